/*
 * Gson target for a photo gallery reply: "story" decodes into a PhotoStory and "recommendedForYou"
 * into a RecommendedForYou, and either one stays null when its key is absent.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class PhotoResponseModel {

    @SerializedName("story")
    private PhotoStory story;

    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    public PhotoStory getStory() {
        return story;
    }

    public void setStory(PhotoStory story) {
        this.story = story;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }
}
