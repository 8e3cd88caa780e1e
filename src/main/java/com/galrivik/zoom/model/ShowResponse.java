/*
 * Groups the parts of a show response: the show's details plus three video collections. The
 * recommended, popular and latest collections share one type, RecommendedForYou. They are told
 * apart only by their JSON keys: recommendedForYou, popularVideos and latestVideos. None of the
 * getters guards against null, so a section missing from the payload reads back as null.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ShowResponse {
    @SerializedName("showDetails")
    private ShowDetails showDetails;

    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    @SerializedName("popularVideos")
    private RecommendedForYou popular;

    @SerializedName("latestVideos")
    private RecommendedForYou latest;


    public ShowDetails getShowDetails() {
        return showDetails;
    }

    public void setShowDetails(ShowDetails showDetails) {
        this.showDetails = showDetails;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }

    public RecommendedForYou getPopular() {
        return popular;
    }

    public void setPopular(RecommendedForYou popular) {
        this.popular = popular;
    }

    public RecommendedForYou getLatest() {
        return latest;
    }

    public void setLatest(RecommendedForYou latest) {
        this.latest = latest;
    }
}
