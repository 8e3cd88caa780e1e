/*
 * Holds one string id that Gson reads from and writes to the JSON key "id".
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class PageHit {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
