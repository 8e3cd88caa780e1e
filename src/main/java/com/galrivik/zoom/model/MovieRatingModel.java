/*
 * Request body for a user's rating of a story. ratings travels as a String, while storyId is an
 * int.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class MovieRatingModel {

    @SerializedName("userId")
    private String userId;

    @SerializedName("storyId")
    private int storyId;

    @SerializedName("ratings")
    private String ratings;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }
}
