/*
 * Wraps a tag-and-button reply. It has status, description, code and time fields, plus two lists:
 * "eventTags" and the "response" array of ButtonHeaderOptions. Both lists start empty, so an
 * omitted key yields an empty list instead of null.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategoryEventHeader<T> {

    @SerializedName("status")
    private int status;

    @SerializedName("description")
    private String description;

    @SerializedName("code")
    private int code;

    @SerializedName("httpcode")
    private int httpcode;

    /**
     * Stored as an int, so the value must fit in 32 bits.
     */
    @SerializedName("currentTime")
    private int currentTime;

    @SerializedName("eventTags")
    private List<CategoryEventChild> eventTags;


    /**
     * The "response" array is read into this list, not into a separate response object.
     */
    @SerializedName("response")
    private List<ButtonHeaderOptions> buttonHeaderOptions;

    /**
     * Gson uses this constructor, so missing keys keep these empty lists. An explicit JSON null
     * still replaces them with null, which the getters return unchanged.
     */
    public CategoryEventHeader() {
        eventTags = new ArrayList<>();
        buttonHeaderOptions = new ArrayList<>();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<CategoryEventChild> getEventTags() {
        return eventTags;
    }

    public void setEventTags(List<CategoryEventChild> eventTags) {
        this.eventTags = eventTags;
    }

    public List<ButtonHeaderOptions> getButtonHeaderOptions() {
        return buttonHeaderOptions;
    }

    public void setButtonHeaderOptions(List<ButtonHeaderOptions> buttonHeaderOptions) {
        this.buttonHeaderOptions = buttonHeaderOptions;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }
}
