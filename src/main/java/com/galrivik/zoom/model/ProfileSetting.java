/*
 * Holds a user id and a user name set through setters. The fields have no SerializedName, so Gson
 * uses the field names as keys.
 */
package com.galrivik.zoom.model;

public class ProfileSetting {
    private String userId;
    private String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
