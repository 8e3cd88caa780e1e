/*
 * A schedule entry on ImageModel. Show id, type, title, a long start time and the category come
 * from JSON. currentShow is transient, so Gson skips it in both directions: it starts false after
 * every parse and has to be set again.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class TvStoryModel extends ImageModel {

    @SerializedName("showId")
    private int showId;

    @SerializedName("showType")
    private int showType;

    @SerializedName("showTitle")
    private String showTitle;

    @SerializedName("startTime")
    private long startTime;

    @SerializedName("category")
    private CategoryModel category;

    /**
     * Set on the client, not read from JSON.
     */
    private transient boolean currentShow;

    public int getShowId() {
        return showId;
    }

    public int getShowType() {
        return showType;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public CategoryModel getCategory() {
        return category;
    }

    public boolean isCurrentShow() {
        return currentShow;
    }

    public void setCurrentShow(boolean currentShow) {
        this.currentShow = currentShow;
    }
}
