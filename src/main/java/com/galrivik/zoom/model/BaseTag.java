/*
 * Read-only tag parsed from JSON. Keys missing from the response leave id and subType at 0 and
 * name null.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class BaseTag {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("subType")
    private int subType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSubType() {
        return subType;
    }
}
