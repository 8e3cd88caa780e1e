/*
 * Request body holding the email address for a password reset, sent under the key "email".
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordRequest {

    @SerializedName(value = "email")
    String mEmail;

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }
}
