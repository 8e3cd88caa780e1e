/*
 * Request body setting a story's favourite state for a user. favourite is an int, so leaving it
 * unset sends 0 rather than omitting it.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class FavoriteModel {

    @SerializedName("userId")
    private String userId;

    @SerializedName("storyId")
    private int storyId;

    @SerializedName("favourite")
    private int favourite;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }
}
