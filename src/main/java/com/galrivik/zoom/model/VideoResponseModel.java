/*
 * Gson target for a video story response: the story under the story key and the recommendations
 * under recommendedForYou. Either one stays null when its key is missing.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class VideoResponseModel {
    @SerializedName("story")
    private VideoStoryModel story;


    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    public VideoStoryModel getStory() {
        return story;
    }

    public void setStory(VideoStoryModel story) {
        this.story = story;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }
}
