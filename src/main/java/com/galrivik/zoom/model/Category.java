/*
 * Carries two sets of category data that Gson fills by key: id, name and thumbnail, plus
 * categoryId, name, alias and colour. Getters and setters pass values through unchanged, with no
 * empty-string fallback.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    /**
     * The "id" key fills this primitive, which is 0 when absent. categoryId below is boxed and
     * stays null instead.
     */
    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("imageThumb")
    private String mImageThumb;

    /**
     * An Integer, so an absent "categoryId" is null. Unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("categoryId")
    private Integer categoryId;

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("categoryAlias")
    private String categoryAlias;

    @SerializedName("categoryColor")
    private String categoryColor;

    /**
     * Named with the m prefix after the field; it returns the "name" value.
     */
    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmImageThumb() {
        return mImageThumb;
    }

    public void setmImageThumb(String mImageThumb) {
        this.mImageThumb = mImageThumb;
    }

    @SerializedName("categoryId")
    public Integer getCategoryId() {
        return categoryId;
    }

    @SerializedName("categoryId")
    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    @SerializedName("categoryName")
    public String getCategoryName() {
        return categoryName;
    }

    @SerializedName("categoryName")
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @SerializedName("categoryAlias")
    public String getCategoryAlias() {
        return categoryAlias;
    }

    @SerializedName("categoryAlias")
    public void setCategoryAlias(String categoryAlias) {
        this.categoryAlias = categoryAlias;
    }

    @SerializedName("categoryColor")
    public String getCategoryColor() {
        return categoryColor;
    }

    @SerializedName("categoryColor")
    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }
}
