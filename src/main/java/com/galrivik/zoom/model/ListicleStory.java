/*
 * Adds a list of gallery images to the story fields of BaseStoryModel.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListicleStory extends BaseStoryModel {

    @SerializedName("galleryImages")
    private List<GalleryImage> galleryImages = new ArrayList<>();

    public List<GalleryImage> getGalleryImages() {
        // When the field is null, this returns a fresh empty list on each call, so items added to
        // that list are not stored.
        return galleryImages == null ? new ArrayList<>() : galleryImages;
    }

    public void setGalleryImages(List<GalleryImage> galleryImages) {
        this.galleryImages = galleryImages;
    }

}
