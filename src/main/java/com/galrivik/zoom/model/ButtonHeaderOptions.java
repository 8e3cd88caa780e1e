/*
 * Parsed group of buttons under one id. buttons has no default, so it is null when the key is
 * absent.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ButtonHeaderOptions {

    @SerializedName("id")
    private int id;

    @SerializedName("buttons")
    private ArrayList<ButtonOptions> buttons;

    public int getId() {
        return id;
    }

    public ArrayList<ButtonOptions> getButtons() {
        return buttons;
    }
}
