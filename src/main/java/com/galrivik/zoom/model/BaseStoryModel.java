/*
 * Represents a story on top of ImageModel: ids, type codes with their string forms, titles,
 * content, category, tags and a list of action buttons. Most string getters return "" for null or
 * empty values, so views can bind them without null checks. byline is the one string returned raw.
 * Object fields such as category and storyTags stay null when absent.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BaseStoryModel extends ImageModel {

    @SerializedName("storyId")
    private int storyId;

    @SerializedName("summary")
    private String summary;

    /**
     * Kept as a long, so values beyond the int range fit.
     */
    @SerializedName("pubDate")
    private long pubDate;

    @SerializedName("type")
    private int type;

    @SerializedName("typeString")
    private String typeString;

    @SerializedName("subType")
    private int subType;

    @SerializedName("subTypeString")
    private String subTypeString;

    @SerializedName("storyTitle")
    private String storyTitle;

    @SerializedName("source")
    private String source;

    @SerializedName("category")
    private CategoryModel category;

    @SerializedName("storyTags")
    private StoryTags storyTags;

    @SerializedName("byline")
    private String byline;


    /**
     * False when the JSON omits the key.
     */
    @SerializedName("canRateStory")
    private boolean canRateStory;

    @SerializedName("storyContent")
    private String storyContent;

    @SerializedName("buttons")
    private ArrayList<ButtonOptions> buttonList;

    /**
     * Starts buttonList empty. If the JSON has "buttons": null, the field can still end up null.
     */
    public BaseStoryModel(){
        buttonList =  new ArrayList<>();
    }



    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getSummary() {
        // An empty summary and a missing one both come back as "".
        return TextUtils.isEmpty(summary) ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getPubDate() {
        return pubDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeString() {
        return TextUtils.isEmpty(typeString) ? "" : typeString;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSubTypeString() {
        return TextUtils.isEmpty(subTypeString) ? "" : subTypeString;
    }

    public void setSubTypeString(String subTypeString) {
        this.subTypeString = subTypeString;
    }

    public String getStoryTitle() {
        return TextUtils.isEmpty(storyTitle) ? "" : storyTitle;
    }

    public void setStoryTitle(String storyTitle) {
        this.storyTitle = storyTitle;
    }

    public String getSource() {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStoryContent() {
        return TextUtils.isEmpty(storyContent) ? "" : storyContent;
    }

    public void setStoryContent(String storyContent) {
        this.storyContent = storyContent;
    }

    public ArrayList<ButtonOptions> getButtonList() {
        // Returns a fresh empty list when the field is null. That list is not stored, so items
        // added to it are lost.
        return buttonList == null ? new ArrayList<>() : buttonList;
    }

    public boolean isCanRateStory() {
        return canRateStory;
    }

    public void setButtonList(ArrayList<ButtonOptions> buttonList) {
        this.buttonList = buttonList;
    }

    public CategoryModel getCategory() {
        return category;
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    public StoryTags getStoryTags() {
        return storyTags;
    }

    public void setStoryTags(StoryTags storyTags) {
        this.storyTags = storyTags;
    }

    /**
     * Unlike the other string getters, this one has no "" fallback and can return null.
     */
    public String getByline() {
        return byline;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }
}
