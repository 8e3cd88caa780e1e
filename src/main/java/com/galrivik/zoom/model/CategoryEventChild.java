/*
 * Holds one event tag's id and on/off status, filled from "tagId" and "tagStatus".
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class CategoryEventChild {

    @SerializedName("tagId")
    private int tagId;

    @SerializedName("tagStatus")
    private boolean tagStatus;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    /**
     * False when "tagStatus" is absent.
     */
    public boolean getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(boolean tagStatus) {
        this.tagStatus = tagStatus;
    }
}
