/*
 * Holds the parsed payload for a celebrity page: the celebrity's story, three story lists of the
 * same RecommendedForYou type, a quiz and a highlighted fan. Gson fills each one from the JSON key
 * in its annotation. A key missing from the payload leaves its field null, so callers check each
 * section before using it.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class CelebResponse {

    @SerializedName("celeb")
    private CelebStory celebStory;

    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    /**
     * The "movies" and "latest" sections reuse RecommendedForYou, so they share one list shape and
     * differ only by their key.
     */
    @SerializedName("movies")
    private RecommendedForYou movies;

    @SerializedName("latest")
    private RecommendedForYou latest;

    @SerializedName("quiz")
    private Quiz quizCeleb;

    @SerializedName("crazyFan")
    private CraziestFan craziestFan;

    public CelebStory getCelebStory() {
        return celebStory;
    }

    public void setCelebStory(CelebStory celebStory) {
        this.celebStory = celebStory;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }

    public RecommendedForYou getMovies() {
        return movies;
    }

    public void setMovies(RecommendedForYou movies) {
        this.movies = movies;
    }

    public RecommendedForYou getLatest() {
        return latest;
    }

    public void setLatest(RecommendedForYou latest) {
        this.latest = latest;
    }

    public Quiz getQuizCeleb() {
        return quizCeleb;
    }

    public void setQuizCeleb(Quiz quizCeleb) {
        this.quizCeleb = quizCeleb;
    }

    public CraziestFan getCraziestFan() {
        return craziestFan;
    }

    public void setCraziestFan(CraziestFan craziestFan) {
        this.craziestFan = craziestFan;
    }
}
