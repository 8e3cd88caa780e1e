/*
 * Holds a page of social posts under resultItems, along with a resultCount. The list starts empty.
 * resultCount is a boxed Integer, so it reads as null, not 0, when the key is missing.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Social {

    @SerializedName("resultItems")
    private List<SocialModel> resultItems = new ArrayList<>();
    @SerializedName("resultCount")
    private Integer resultCount;

    public List<SocialModel> getResultItems() {
        return resultItems;
    }

    public void setResultItems(List<SocialModel> resultItems) {
        this.resultItems = resultItems;
    }

    public Integer getResultCount() {
        return resultCount;
    }

    public void setResultCount(Integer resultCount) {
        this.resultCount = resultCount;
    }

}
