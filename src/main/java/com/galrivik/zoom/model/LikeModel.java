/*
 * Request body for a like on a story. storyId and like are ints, so each goes out as 0 when never
 * set.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class LikeModel {

    @SerializedName("userId")
    private String userId;

    @SerializedName("storyId")
    private int storyId;

    @SerializedName("like")
    private int like;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public void setLike(int like) {
        this.like = like;
    }
}
