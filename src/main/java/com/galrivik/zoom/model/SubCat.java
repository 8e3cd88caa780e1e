/*
 * A sub-category entry nested in SettingResultItems: key, name, a status held as a string rather
 * than an int, and an isSelected flag that stays false when absent.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class SubCat {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private String status;

    @SerializedName("isSelected")
    private boolean isSelected;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
