/*
 * Holds the list of footer menu entries read from the "footer" key.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InfoTabResponse {

    /**
     * Starts empty, so a reply without "footer" yields an empty list rather than null.
     */
    @SerializedName("footer")
    private List<InfoFooterModel> infoFooterResponses = new ArrayList<>();

    public List<InfoFooterModel> getInfoFooterResponses() {
        return infoFooterResponses;
    }

    public void setInfoFooterResponses(List<InfoFooterModel> infoFooterResponses) {
        this.infoFooterResponses = infoFooterResponses;
    }

}
