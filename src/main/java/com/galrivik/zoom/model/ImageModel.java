/*
 * Base for models that carry images: a main link, a thumbnail, a tablet link and one link per
 * Android screen density bucket, each mapped from a hyphenated JSON key. Implementing IDataModel
 * makes it and its subclasses Serializable. Most getters map null or empty to "", so a caller can
 * pick a density link and fall back to imageUri when it comes back empty.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ImageModel implements IDataModel {

    @SerializedName("imageUri")
    private String imageUri;

    /**
     * Keys such as "imgUri-HDPI" contain a hyphen, which a Java name cannot hold, so each of these
     * fields needs the annotation.
     */
    @SerializedName("imgUri-HDPI")
    private String imageUriHdpi;

    @SerializedName("imgUri-MDPI")
    private String imageUriMdpi;

    @SerializedName("imgUri-XHDPI")
    private String imageUriXhdpi;

    @SerializedName("imgUri-XXHDPI")
    private String imageUriXXhdpi;

    @SerializedName("imgUri-XXXHDPI")
    private String imageUriXXXHdpi;

    /**
     * The tablet link has its own key, separate from the density links.
     */
    @SerializedName("imgUri-TAB")
    private String imageUriTab;

    @SerializedName("imageThumb")
    private String imageThumb;

    public String getImageUri() {
        return TextUtils.isEmpty(imageUri) ? "" : imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageThumb() {
        return TextUtils.isEmpty(imageThumb) ? "" : imageThumb;
    }


    /**
     * Returns the stored value unchanged, so unlike the other link getters it can return null.
     */
    public String getImageUriXhdpi() {
        return imageUriXhdpi;
    }

    public void setImageUriXhdpi(String imageUriXhdpi) {
        this.imageUriXhdpi = imageUriXhdpi;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getImageUriMdpi() {
        return TextUtils.isEmpty(imageUriMdpi) ? "" : imageUriMdpi;
    }

    public void setImageUriMdpi(String imageUriMdpi) {
        this.imageUriMdpi = imageUriMdpi;
    }

    public String getImageUriHdpi() {
        return TextUtils.isEmpty(imageUriHdpi) ? "" : imageUriHdpi;
    }

    public void setImageUriHdpi(String imageUriHdpi) {
        this.imageUriHdpi = imageUriHdpi;
    }

    public String getImageUriXXhdpi() {
        return TextUtils.isEmpty(imageUriXXhdpi) ? "" : imageUriXXhdpi;
    }

    public void setImageUriXXhdpi(String imageUriXXhdpi) {
        this.imageUriXXhdpi = imageUriXXhdpi;
    }

    public String getImageUriXXXHdpi() {
        return TextUtils.isEmpty(imageUriXXXHdpi) ? "" : imageUriXXXHdpi;
    }

    public void setImageUriXXXHdpi(String imageUriXXXHdpi) {
        this.imageUriXXXHdpi = imageUriXXXHdpi;
    }

    public String getImageUriTab() {
        return TextUtils.isEmpty(imageUriTab) ? "" : imageUriTab;
    }

    public void setImageUriTab(String imageUriTab) {
        this.imageUriTab = imageUriTab;
    }
}
