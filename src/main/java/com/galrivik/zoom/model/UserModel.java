/*
 * A request body holding just the user id, sent by Gson under "userId".
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    @SerializedName("userId")
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
