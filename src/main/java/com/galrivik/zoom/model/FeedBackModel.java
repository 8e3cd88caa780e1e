/*
 * Write-only feedback payload carrying the user's contact details, message and device details,
 * each set separately and written by Gson under its annotated key. All nine fields are Strings, so
 * the mobile number keeps any leading zeros or plus sign as typed. Under Gson's default null
 * handling, any field never set is dropped from the JSON.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class FeedBackModel {

    @SerializedName("name")
    private String name;

    @SerializedName("mobNo")
    private String mobNo;

    @SerializedName("email")
    private String email;

    @SerializedName("feedback")
    private String feedback;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceOs")
    private String deviceOs;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("userId")
    private String userId;

    @SerializedName("network")
    private String network;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
