/*
 * Adds a gallery image list and a photo count to BaseStoryModel for Gson decoding.
 * getGalleryImages returns a new, unstored empty list for null, and getPhotoCount returns "" for
 * null or empty, so readers need no null checks.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PhotoStory extends BaseStoryModel {

    @SerializedName("galleryImages")
    private List<GalleryImage> galleryImages = new ArrayList<>();

    @SerializedName("photoCount")
    private String photoCount;

    public List<GalleryImage> getGalleryImages() {
        return galleryImages == null ? new ArrayList<>() : galleryImages;
    }

    public void setGalleryImages(List<GalleryImage> galleryImages) {
        this.galleryImages = galleryImages;
    }

    public String getPhotoCount() {
        return TextUtils.isEmpty(photoCount) ? "" : photoCount;
    }

    public void setPhotoCount(String photoCount) {
        this.photoCount = photoCount;
    }

}
