/*
 * Wraps the single collection read from the JSON key trending. getTrending returns null when that
 * key is absent.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class TrendingCelebResponse {
    @SerializedName("trending")
    private RecommendedForYou trending;

    public RecommendedForYou getTrending() {
        return trending;
    }

    public void setTrending(RecommendedForYou trending) {
        this.trending = trending;
    }
}
