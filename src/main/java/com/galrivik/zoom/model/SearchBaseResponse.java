/*
 * Outer wrapper whose single response key holds the search filter result. getResponse returns null
 * when that key is absent.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class SearchBaseResponse {
    @SerializedName("response")
    private SearchFilterResponse response;

    public SearchFilterResponse getResponse() {
        return response;
    }

    public void setResponse(SearchFilterResponse response) {
        this.response = response;
    }

}
