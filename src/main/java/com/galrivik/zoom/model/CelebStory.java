/*
 * Carries one celebrity story as parsed by Gson: identifiers, numeric type codes, a category,
 * summary text, gallery images and action buttons. The text getters turn null or empty strings
 * into "". Both lists start empty, so a story whose JSON omits them still yields an empty list
 * rather than null, unless a setter or an explicit JSON null replaces it.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CelebStory {

    @SerializedName("celebId")
    private int celebId;

    /**
     * Has no annotation, so Gson matches it by the field name "celebTitle" under its default
     * naming.
     */
    private String celebTitle;

    @SerializedName("type")
    private int type;

    @SerializedName("category")
    private CategoryModel category;

    @SerializedName("subType")
    private int subType;

    @SerializedName("summary")
    private String summary;

    /**
     * Package-private, unlike the other fields, and its getter returns it as is, so a null set
     * here reaches callers.
     */
    @SerializedName("galleryImages")
    List<GalleryImage> galleryImages = new ArrayList<>();

    @SerializedName("buttons")
    private ArrayList<ButtonOptions> buttonList = new ArrayList<>();

    public int getCelebId() {
        return celebId;
    }

    public void setCelebId(int celebId) {
        this.celebId = celebId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSummary() {
        return TextUtils.isEmpty(summary) ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<GalleryImage> getGalleryImages() {
        return galleryImages;
    }

    public void setGalleryImages(List<GalleryImage> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public ArrayList<ButtonOptions> getButtonList() {
        return buttonList;
    }

    public void setButtonList(ArrayList<ButtonOptions> buttonList) {
        this.buttonList = buttonList;
    }

    public String getCelebTitle() {
        return TextUtils.isEmpty(celebTitle) ? "" : celebTitle;
    }

    public void setCelebTitle(String celebTitle) {
        this.celebTitle = celebTitle;
    }

    public CategoryModel getCategory() {
        return category;
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }
}
