/*
 * Reads the JSON key description into the field called httpStatusMessage.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class GenericModel {

    @SerializedName("description")
    private String httpStatusMessage;

    public String getHttpStatusMessage() {
        return httpStatusMessage;
    }
}
