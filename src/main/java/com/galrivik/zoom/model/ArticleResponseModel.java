/*
 * Pairs one story with its "recommendedForYou" block from an article JSON reply. Either part is
 * null when its key is absent.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ArticleResponseModel {

    @SerializedName("story")
    private BaseStoryModel story;

    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    public BaseStoryModel getStory() {
        return story;
    }

    public void setStory(BaseStoryModel story) {
        this.story = story;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }
}
