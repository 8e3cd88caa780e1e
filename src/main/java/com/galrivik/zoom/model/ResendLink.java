/*
 * Request body holding one email under "email". AuthRepository.resendLink posts it.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ResendLink {

    @SerializedName("email")
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
