/*
 * Maps one search document whose JSON keys differ from the Java names, such as item_id for storyId
 * and tm_title for storyTitle. Several keys arrive as string lists rather than single values.
 * Title, category name and primary tag name are each held as a list that starts empty. Only
 * getStoryCategory turns null into ""; the other string getters return null when their key is
 * absent.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchDoc {
    @SerializedName("item_id")
    private String storyId;
    @SerializedName("tm_title")
    private List<String> storyTitle = new ArrayList<>();
    @SerializedName("ss_field_story_subtype")
    private String storySubType;
    @SerializedName("ss_type")
    private String storyCategory;
    @SerializedName("ss_field_story_type")
    private String storyType;
    /**
     * The key contains a dollar sign, which Gson uses as a literal part of the name. The JSON
     * value must be a number to fill this int, and it stays 0 when the key is missing.
     */
    @SerializedName("is_field_story_category$tid")
    private int categoryId;
    @SerializedName("tm_field_story_category$name")
    private List<String> categoryName = new ArrayList<>();
    @SerializedName("tm_field_primary_tag$name")
    private List<String> primaryCategoryName = new ArrayList<>();

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public List<String> getStoryTitle() {
        return storyTitle;
    }

    /**
     * Adds the given title to the existing list, so each call grows it by one entry and keeps
     * earlier entries. It does not replace the list.
     */
    public void setStoryTitle(String title) {
        storyTitle.add(title);
    }

    public String getStorySubType() {
        return storySubType;
    }

    public String getStoryType() {
        return storyType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setStorySubType(String storySubType) {
        this.storySubType = storySubType;
    }

    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getStoryCategory() {
        return TextUtils.isEmpty(storyCategory) ? "" : storyCategory;
    }

    public void setStoryCategory(String storyCategory) {
        this.storyCategory = storyCategory;
    }

    public List<String> getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(List<String> categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getPrimaryCategoryName() {
        return primaryCategoryName;
    }

    public void setPrimaryCategoryName(List<String> primaryCategoryName) {
        this.primaryCategoryName = primaryCategoryName;
    }
}
