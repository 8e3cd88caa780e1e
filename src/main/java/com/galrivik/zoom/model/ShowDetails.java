/*
 * Show details on top of ImageModel: id, title, description, a long time, a days string, a
 * CategoryModel, ButtonOptions and Episode lists. Gson fills the fields and only getters exist.
 * The list getters return the stored lists themselves, so a caller's edits show in later reads.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShowDetails extends ImageModel {

    @SerializedName("showId")
    private int showId;

    @SerializedName("showTitle")
    private String showTitle;

    @SerializedName("description")
    private String description;

    @SerializedName("time")
    private long time;

    @SerializedName("days")
    private String days;

    @SerializedName("category")
    private CategoryModel category;

    /**
     * The JSON key is "buttons", not the field name buttonList.
     */
    @SerializedName("buttons")
    private ArrayList<ButtonOptions> buttonList;

    @SerializedName("episodes")
    private ArrayList<Episode> episodes;

    public int getShowId() {
        return showId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getDescription() {
        return description;
    }

    public long getTime() {
        return time;
    }

    public String getDays() {
        return days;
    }

    public CategoryModel getCategory() {
        return category;
    }

    public ArrayList<ButtonOptions> getButtonList() {
        return buttonList;
    }

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }
}
