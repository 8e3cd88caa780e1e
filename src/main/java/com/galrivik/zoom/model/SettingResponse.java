/*
 * Wraps the settings payload found under the resultItems key. getResultItems returns null if that
 * key is absent from the JSON.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class SettingResponse {
    @SerializedName("resultItems")
    private SettingResultItems resultItems;

    public SettingResultItems getResultItems() {
        return resultItems;
    }

    public void setResultItems(SettingResultItems resultItems) {
        this.resultItems = resultItems;
    }
}
