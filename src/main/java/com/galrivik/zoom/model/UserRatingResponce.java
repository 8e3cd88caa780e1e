/*
 * Gson target for a rating response: the nested items under resultItems and their count under
 * resultCount, which stays 0 when that key is absent.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class UserRatingResponce {


    @SerializedName("resultItems")
    private ResultItems resultItems;

    @SerializedName("resultCount")
    private int resultCount;

    public ResultItems getResultItems() {
        return resultItems;
    }

    public void setResultItems(ResultItems resultItems) {
        this.resultItems = resultItems;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }


}
