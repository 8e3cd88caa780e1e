/*
 * Write-only device registration payload: each setter fills one field, which Gson writes under the
 * key of the same name. Every value is a String, so versions and identifiers go out exactly as the
 * caller formats them. Under Gson's default null handling, any field left unset is left out of the
 * JSON.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("imei")
    private String imei;

    @SerializedName("osVersion")
    private String osVersion;

    @SerializedName("deviceToken")
    private String deviceToken;

    @SerializedName("deviceOs")
    private String deviceOs;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }
}
