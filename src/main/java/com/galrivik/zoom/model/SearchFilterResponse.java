/*
 * A Gson response wrapper exposing the SearchDoc list under "docs". It is null when that key is
 * missing.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchFilterResponse {

    @SerializedName("docs")
    private List<SearchDoc> docs;

    public List<SearchDoc> getDocs() {
        return docs;
    }
}
