/*
 * Describes a category with image data: id, name, alias, colour and its tags. String getters
 * return "" for null or empty values and the tag getter returns an empty list for null.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryModel extends ImageModel implements IDataModel {

    @SerializedName("categoryId")
    private int categoryId;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("categoryAlias")
    private String categoryAlias;

    @SerializedName("categoryColor")
    private String categoryColor;


    /**
     * Null when "tags" is absent; getTagList covers that case.
     */
    @SerializedName("tags")
    private ArrayList<Tag> tagList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return TextUtils.isEmpty(categoryName) ? "" : categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryAlias() {
        return TextUtils.isEmpty(categoryAlias) ? "" : categoryAlias;
    }

    public void setCategoryAlias(String categoryAlias) {
        this.categoryAlias = categoryAlias;
    }

    public String getCategoryColor() {
        return TextUtils.isEmpty(categoryColor) ? "" : categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public ArrayList<Tag> getTagList() {
        // Returns a new empty list when the field is null. The list is not stored, so items added
        // to it are lost.
        return tagList == null ? new ArrayList<>() : tagList;
    }

    public void setTagList(ArrayList<Tag> tagList) {
        this.tagList = tagList;
    }
}
