/*
 * A response with two tip strings, conditional and general, read by Gson under their own keys.
 * Either is null when its key is absent.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class TipOfTheDay {

    @SerializedName("conditionalTip")
    private String conditionalTip;

    @SerializedName("generalTip")
    private String generalTip;

    public String getConditionalTip() {
        return conditionalTip;
    }

    public String getGeneralTip() {
        return generalTip;
    }
}
