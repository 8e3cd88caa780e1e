/*
 * A read-only settings entry from a response: key, name, integer status and a nested SubCat list
 * under "subCat". Unlike Setting, it carries sub-categories and has getters only.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingResultItems {

    @SerializedName("key")
    private String key;

    @SerializedName("name")
    private String name;

    @SerializedName("status")
    private int status;

    @SerializedName("subCat")
    private List<SubCat> subCat;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public List<SubCat> getSubCat() {
        return subCat;
    }
}
