/*
 * Top-level Gson target for a movie details reply. "movieDetails" decodes into story, while
 * "recommendedForYou" and "trailers" both decode into the same RecommendedForYou shape. A key
 * missing from the JSON leaves its field null, and the getters return it unchanged.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class MovieResponse {

    @SerializedName("movieDetails")
    private MovieStory story;

    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    @SerializedName("trailers")
    private RecommendedForYou trailers;

    public MovieStory getStory() {
        return story;
    }

    public void setStory(MovieStory story) {
        this.story = story;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }

    public RecommendedForYou getTrailers() {
        return trailers;
    }

    public void setTrailers(RecommendedForYou trailers) {
        this.trailers = trailers;
    }
}
