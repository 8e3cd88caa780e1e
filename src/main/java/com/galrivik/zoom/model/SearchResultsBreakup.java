/*
 * Gives one entry in a breakdown of search results: a title, a count and an id. The title getter
 * returns "" for null or empty text. The two ints read as 0 when their keys are missing.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SearchResultsBreakup {
    @SerializedName("resultTitle")
    private String resultTitle;
    @SerializedName("resultCount")
    private int resultCount;
    @SerializedName("resultId")
    private int resultId;

    public String getResultTitle() {
        return TextUtils.isEmpty(resultTitle) ? "" : resultTitle;
    }

    public void setResultTitle(String resultTitle) {
        this.resultTitle = resultTitle;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }
}
