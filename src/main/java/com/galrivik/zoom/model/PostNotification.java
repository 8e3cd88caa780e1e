/*
 * A request body with a device id and a list of Setting entries, written by Gson under "deviceId"
 * and "settings". Both are filled through setters.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostNotification {

    @SerializedName("settings")
    private List<Setting> settings;

    @SerializedName("deviceId")
    private String deviceId;

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
