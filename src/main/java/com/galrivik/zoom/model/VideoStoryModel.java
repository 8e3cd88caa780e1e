/*
 * Adds video fields to BaseStoryModel for Gson parsing: embed, playback and download links, a
 * duration string and a flag for whether download is allowed. Each string getter turns a null or
 * empty value into an empty string, so callers can use the result without a null check.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VideoStoryModel extends BaseStoryModel {


    @SerializedName("embedVideoUrl")
    private String embedVideoUrl;

    @SerializedName("videoUrl")
    private String videoUrl;

    /**
     * Kept as text as received; nothing here parses it into a number.
     */
    @SerializedName("duration")
    private String duration;

    /**
     * Reads the canDownloadVideo field declared further down, which is false when the JSON omits
     * it.
     */
    public boolean isCanDownloadVideo() {
        return canDownloadVideo;
    }

    public void setCanDownloadVideo(boolean canDownloadVideo) {
        this.canDownloadVideo = canDownloadVideo;
    }

    @SerializedName("videoDownloadUrl")
    private String videoDownloadUrl;

    @SerializedName("canDownloadVideo")
    private boolean canDownloadVideo;

    public String getEmbedVideoUrl() {
        if (TextUtils.isEmpty(embedVideoUrl)) {
            return "";
        } else {
            return embedVideoUrl;
        }
    }

    public void setEmbedVideoUrl(String embedVideoUrl) {
        this.embedVideoUrl = embedVideoUrl;
    }

    public String getVideoUrl() {

        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        } else {
            return videoUrl;
        }
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDuration() {
        if (TextUtils.isEmpty(duration)) {
            return "";
        } else {
            return duration;
        }
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideoDownloadUrl() {
        if (TextUtils.isEmpty(videoDownloadUrl)) {
            return "";
        } else {
            return videoDownloadUrl;
        }
    }

    public void setVideoDownloadUrl(String videoDownloadUrl) {
        this.videoDownloadUrl = videoDownloadUrl;
    }
}
