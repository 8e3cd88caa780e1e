/*
 * Describes one action button of a story: id, name, short and full links, selection state, a count
 * and rating strings. Getters give "" for an empty name or link and "0" for an empty count. setter
 * copies most state from another instance.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ButtonOptions {

    @SerializedName("buttonId")
    private int buttonId;

    @SerializedName("buttonName")
    private String buttonName;

    @SerializedName("shortUrl")
    private String shortUrl;

    @SerializedName("fullUrl")
    private String fullUrl;

    /**
     * Read from the "isSelected" JSON key and exposed through isSelected() and setSelected().
     */
    @SerializedName("isSelected")
    private boolean isSelected;

    /**
     * Kept as a string; getCount turns null or "" into "0".
     */
    @SerializedName("count")
    private String count ;

    @SerializedName("currentRating")
    private String currentRating ;

    @SerializedName("totalRating")
    private String totalRating ;


    /**
     * Copies six values through the other object's getters, so empty strings arrive as "" and an
     * empty count arrives as "0". For example, a source with count null leaves this one with "0".
     * currentRating and totalRating are not copied and keep their own values.
     */
    public void setter(ButtonOptions buttonOption){
        setSelected(buttonOption.isSelected());
        setButtonName(buttonOption.getButtonName());
        setButtonId(buttonOption.getButtonId());
        setCount(buttonOption.getCount());
        setShortUrl(buttonOption.getShortUrl());
        setFullUrl(buttonOption.getFullUrl());
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public String getButtonName() {
        return TextUtils.isEmpty(buttonName) ? "" : buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getCount() {
        // The fallback is "0" rather than "", so callers always get a number-like string.
        return TextUtils.isEmpty(count) ? "0" : count ;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getShortUrl() {
        return TextUtils.isEmpty(shortUrl) ? "" : shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getFullUrl() {
        return TextUtils.isEmpty(fullUrl) ? "" : fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    /**
     * Returned raw, without the fallback the other strings get, so it can be null.
     */
    public String getCurrentRating() {
        return currentRating;
    }

    public void setCurrentRating(String currentRating) {
        this.currentRating = currentRating;
    }

    public String getTotalRating() {
        return totalRating;
    }

    public void setTotalRating(String totalRating) {
        this.totalRating = totalRating;
    }
}
