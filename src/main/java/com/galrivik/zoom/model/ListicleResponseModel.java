/*
 * Holds a listicle page reply: the story under "story" and a recommended list under
 * "recommendedForYou", each null if its key is missing.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ListicleResponseModel {

    @SerializedName("story")
    private ListicleStory story;

    /**
     * Uses the same RecommendedForYou shape as the celebrity and home replies.
     */
    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    public ListicleStory getStory() {
        return story;
    }

    public void setStory(ListicleStory story) {
        this.story = story;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }
}
