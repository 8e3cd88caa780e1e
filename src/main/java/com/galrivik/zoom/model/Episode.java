/*
 * Describes one video episode: id, name, alt text, video link, duration and description, on top of
 * the image links from ImageModel. Unlike many models here, its string getters return the stored
 * value unchanged, so each may be null when the key is missing.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class Episode extends ImageModel {

    @SerializedName("altText")
    private String mAltText;

    @SerializedName("episodeId")
    private String mEpisodeId;

    @SerializedName("episodeName")
    private String mEpisodeName;

    @SerializedName("videoUrl")
    private String mVideoUrl;

    /**
     * Kept as the raw string from the payload; this class does no number conversion.
     */
    @SerializedName("duration")
    private String mDuration;

    @SerializedName("description")
    private String mDescription;

    public String getAltText() {
        return mAltText;
    }

    public void setAltText(String mAltText) {
        this.mAltText = mAltText;
    }

    public String getEpisodeId() {
        return mEpisodeId;
    }

    public void setEpisodeId(String mEpisodeId) {
        this.mEpisodeId = mEpisodeId;
    }

    public String getEpisodeName() {
        return mEpisodeName;
    }

    /**
     * The setters for the name and the video link keep the m prefix in their names, unlike the
     * other setters.
     */
    public void setmEpisodeName(String mEpisodeName) {
        this.mEpisodeName = mEpisodeName;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setmVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }
}
