/*
 * A tag with an integer id and a name read by Gson, usable where an IDataModel is expected. It has
 * no setters.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class Tag implements IDataModel {

    @SerializedName("tagId")
    private int tagId;

    @SerializedName("tagName")
    private String tagName;

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
