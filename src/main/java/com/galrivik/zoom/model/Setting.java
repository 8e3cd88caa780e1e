/*
 * One setting with a key, a display name and an integer status, read and written by Gson.
 * PostNotification sends a list of these, and key has a setter but no getter.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class Setting {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private int status;

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
