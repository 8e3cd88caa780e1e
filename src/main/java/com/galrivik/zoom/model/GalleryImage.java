/*
 * Describes one gallery image: text fields such as description, caption, source, credit and title,
 * plus a download link, a background color string, a dimension number and a download flag, on top
 * of ImageModel's links. Every String getter here turns null or empty into "", so callers never
 * receive null from them. Only imgDimension and canDownloadPhoto are primitives, and they default
 * to 0 and false when absent.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GalleryImage extends ImageModel {

    @SerializedName("description")
    private String description;

    @SerializedName("caption")
    private String caption;

    @SerializedName("source")
    private String source;

    @SerializedName("downloadPhotoUrl")
    private String downloadPhotoUrl;

    @SerializedName("photoCredit")
    private String photoCredit;

    /**
     * An int read from "imgDimension"; a missing key leaves 0.
     */
    @SerializedName("imgDimension")
    private int imgDimension;

    @SerializedName("imgTitle")
    private String imgTitle;

    /**
     * This class does not parse it into a color value, and getImgBgColor returns "" when it is
     * missing.
     */
    @SerializedName("imgBgColor")
    private String imgBgColor;

    /**
     * Defaults to false when absent, independent of whether downloadPhotoUrl is empty.
     */
    @SerializedName("canDownloadPhoto")
    private boolean canDownloadPhoto;

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCaption() {
        return TextUtils.isEmpty(caption) ? "" : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSource() {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns "" rather than null, so one isEmpty check covers both a missing and a blank link.
     */
    public String getDownloadPhotoUrl() {
        return TextUtils.isEmpty(downloadPhotoUrl) ? "" : downloadPhotoUrl;
    }

    public void setDownloadPhotoUrl(String downloadPhotoUrl) {
        this.downloadPhotoUrl = downloadPhotoUrl;
    }

    public String getPhotoCredit() {
        return TextUtils.isEmpty(photoCredit) ? "" : photoCredit;
    }

    public void setPhotoCredit(String photoCredit) {
        this.photoCredit = photoCredit;
    }

    public int getImgDimension() {
        return imgDimension;
    }

    public void setImgDimension(int imgDimension) {
        this.imgDimension = imgDimension;
    }

    public String getImgTitle() {
        return TextUtils.isEmpty(imgTitle) ? "" : imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public String getImgBgColor() {
        return TextUtils.isEmpty(imgBgColor) ? "" : imgBgColor;
    }

    public void setImgBgColor(String imgBgColor) {
        this.imgBgColor = imgBgColor;
    }

    public boolean isCanDownloadPhoto() {
        return canDownloadPhoto;
    }

    public void setCanDownloadPhoto(boolean canDownloadPhoto) {
        this.canDownloadPhoto = canDownloadPhoto;
    }
}
