/*
 * Bundles a live TV page: the stream URL, a list of live TV stories, popular shows and videos,
 * comments, and whether comments are allowed. Only getLiveTvUrl replaces null or empty text with
 * "". The list, collection and comments getters return null when their keys are missing.
 * allowComments reads as false and questionId as 0 when nothing sets them.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TvDataModel {
    @SerializedName("liveTvUrl")
    private String liveTvUrl;
    @SerializedName("liveTv")
    private ArrayList<TvStoryModel> tvStoryModel;
    /**
     * Popular shows are read from popularShows into a field named shows. It shares the
     * RecommendedForYou type with popularVideos.
     */
    @SerializedName("popularShows")
    private RecommendedForYou shows;
    @SerializedName("popularVideos")
    private RecommendedForYou popularVideos;
    @SerializedName("comments")
    private Comments comments;
    @SerializedName("commentsAllowed")
    private boolean allowComments;
    private int questionId;

    public ArrayList<TvStoryModel> getTvStoryModel() {
        return tvStoryModel;
    }

    public void setTvStoryModel(ArrayList<TvStoryModel> tvStoryModel) {
        this.tvStoryModel = tvStoryModel;
    }

    public String getLiveTvUrl() {
        return TextUtils.isEmpty(liveTvUrl) ? "" : liveTvUrl;
    }

    public void setLiveTvUrl(String liveTvUrl) {
        this.liveTvUrl = liveTvUrl;
    }

    public RecommendedForYou getShows() {
        return shows;
    }

    public void setShows(RecommendedForYou shows) {
        this.shows = shows;
    }

    public RecommendedForYou getPopularVideos() {
        return popularVideos;
    }

    public void setPopularVideos(RecommendedForYou popularVideos) {
        this.popularVideos = popularVideos;
    }

    public Comments getComments() {
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
