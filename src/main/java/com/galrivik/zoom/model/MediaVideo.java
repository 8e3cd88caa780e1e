/*
 * Mutable holder for one video's links, title, description, owning story id and download progress.
 * Every field is read and written through a plain getter and setter pair with no checks or
 * defaults. Until they are set, strings stay null, the ints and the download id stay 0, and the
 * started flag stays false.
 */
package com.galrivik.zoom.model;

public class MediaVideo extends BaseModel {

    private String mVideoUrl;
    private String mVideoThumbUrl;
    private String mVideoDescription;
    private String mVideoTitle;
    private String mVideoId;
    private String mVideoUri;
    private int mStoryId;
    private int mStatus;
    /**
     * mDownloadId, mStatus and isDownloadStarted are stored separately and nothing in this class
     * keeps them in step, so a caller that changes one must update the others itself.
     */
    private long mDownloadId;
    private boolean isDownloadStarted;

    public boolean isDownloadStarted() {
        return isDownloadStarted;
    }

    public void setDownloadStarted(boolean downloadStarted) {
        isDownloadStarted = downloadStarted;
    }

    public int getStoryId() {
        return mStoryId;
    }

    public void setStoryId(int storyId) {
        mStoryId = storyId;
    }

    public String getVideoDescription() {
        return mVideoDescription;
    }

    public void setVideoDescription(String VideoDescription) {
        mVideoDescription = VideoDescription;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public void setVideoTitle(String VideoTitle) {
        mVideoTitle = VideoTitle;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }

    /**
     * The getVideoThumUrl and setVideoThumUrl pair reads and writes mVideoThumbUrl; callers must
     * use these accessor names.
     */
    public String getVideoThumUrl() {
        return mVideoThumbUrl;
    }

    public void setVideoThumUrl(String videoThumbUrl) {
        mVideoThumbUrl = videoThumbUrl;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String uvideoid) {
        mVideoId = uvideoid;
    }

    public String getVideoUri() {
        return mVideoUri;
    }

    public void setVideoUri(String vuri) {
        mVideoUri = vuri;
    }
}
