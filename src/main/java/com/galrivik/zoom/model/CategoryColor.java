/*
 * Holds the category colour exactly as the JSON string gives it, unparsed.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class CategoryColor {

    @SerializedName("categoryColor")
    private String categoryColor;

    public String getCategoryColor() {
        return categoryColor;
    }
}
