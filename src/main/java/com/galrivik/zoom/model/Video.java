/*
 * Plain in-memory record of one video: text and link fields, a status code, a download id and the
 * owning story id. It has no JSON annotations, and no accessor has logic.
 */
package com.galrivik.zoom.model;

public class Video {

    private  String mVideoDescription;
    private  String mVideoTitle;
    /**
     * Stored and read apart from mVideoUri; the two strings are set independently.
     */
    private  String mVideoUrl;
    private  String mVideoId;
    private  String mVideoThumbUrl;
    private  String mVideoUri;
    /**
     * A numeric status with no meaning defined in this class; it defaults to 0.
     */
    private  int mStatus;
    private long mDownloadId;
    /**
     * Defaults to 0 until setStoryId is called.
     */
    private int mStoryId;

    public int getStoryId() {
        return mStoryId;
    }

    public void setStoryId(int storyId) {
        this.mStoryId = storyId;
    }

    public String getVideoDescription() {
        return mVideoDescription;
    }

    public void setVideoDescription(String videoDescription) {
        this.mVideoDescription = videoDescription;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.mVideoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
       this.mVideoUrl = videoUrl;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(long downloadId) {
        this.mDownloadId = downloadId;
    }

    /**
     * The accessor names drop the b of Thumb, but they read and write mVideoThumbUrl.
     */
    public String getVideoThumUrl() {
        return mVideoThumbUrl;
    }

    public void setVideoThumUrl(String videoThumUrl) {
        this.mVideoThumbUrl = videoThumUrl;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public String getVideoUri() {
        return mVideoUri;
    }

    public void setVideoUri(String videoUri) {
        this.mVideoUri = videoUri;
    }
}
