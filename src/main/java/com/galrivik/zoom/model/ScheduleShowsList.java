/*
 * Describes one scheduled show as read from JSON: identifier, type, title, description, duration,
 * start and end time, and a list of buttons. The string getters turn null or empty values into "",
 * so callers can use them without null checks. The numeric fields read as 0 when their keys are
 * absent. It implements IDataModel, so it can be passed wherever that type is expected.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleShowsList implements IDataModel {

    /**
     * Stored as id but read from the JSON key showId.
     */
    @SerializedName("showId")
    private int id;
    @SerializedName("showType")
    private int showType;
    @SerializedName("description")
    private String description;
    @SerializedName("title")
    private String title;
    @SerializedName("duration")
    private String duration;
    @SerializedName("startTime")
    private long startTime;
    @SerializedName("endTime")
    private long endTime;
    /**
     * Filled from the JSON key buttons. It starts empty, so a missing key leaves an empty list
     * rather than null.
     */
    @SerializedName("buttons")
    private List<ButtonOptions> catBottomOptions = new ArrayList<>();
    private boolean isLike;

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDuration() {
        return TextUtils.isEmpty(duration) ? "" : duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public List<ButtonOptions> getCatBottomOptions() {
        return catBottomOptions;
    }

    public void setCatBottomOptions(List<ButtonOptions> catBottomOptions) {
        this.catBottomOptions = catBottomOptions;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }
}
