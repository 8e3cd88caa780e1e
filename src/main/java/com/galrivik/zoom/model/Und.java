/*
 * Wraps one string under "value", set only through its setter for serialization.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class Und {

    @SerializedName("value")
    private String value;

    public void setValue(String value) {
        this.value = value;
    }
}
