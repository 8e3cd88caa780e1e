/*
 * Wraps a JSON reply whose "response" array becomes AdsConfig objects, with "status" and "code"
 * stored as strings.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdsConfigResponse {

    @SerializedName("status")
    private String httpStatusCode;

    @SerializedName("code")
    private String code;

    /**
     * Gson leaves this null when the JSON has no "response" key, and the getter returns it
     * unchanged.
     */
    @SerializedName("response")
    private ArrayList<AdsConfig> adsConfigs;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<AdsConfig> getAdsConfigs() {
        return adsConfigs;
    }

    public void setAdsConfigs(ArrayList<AdsConfig> adsConfigs) {
        this.adsConfigs = adsConfigs;
    }
}
