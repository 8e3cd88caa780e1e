/*
 * Groups the tags attached to a story: general tags, plus celeb, movie-detail and event tags read
 * from the keys celebs, movieDetails and events.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoryTags {
    @SerializedName("tags")
    private ArrayList<Tag> tag;
    @SerializedName("celebs")
    private ArrayList<BaseTag> celebs;
    @SerializedName("movieDetails")
    private ArrayList<BaseTag> movieDetailsTag;
    @SerializedName("events")
    private ArrayList<BaseTag> eventsTag;

    /**
     * Returns a new empty list when the key was absent. That list is not stored, so adding to it
     * does not change this object. The movie-detail and event getters work the same way.
     */
    public ArrayList<BaseTag> getCelebs() {
        return celebs == null ? new ArrayList<BaseTag>() : celebs;
    }

    public void setCelebs(ArrayList<BaseTag> celebs) {
        this.celebs = celebs;
    }

    public ArrayList<BaseTag> getMovieDetailsTag() {
        return movieDetailsTag == null ? new ArrayList<BaseTag>() : movieDetailsTag;
    }

    public void setMovieDetailsTag(ArrayList<BaseTag> movieDetailsTag) {
        this.movieDetailsTag = movieDetailsTag;
    }

    public ArrayList<BaseTag> getEventsTag() {
        return eventsTag == null ? new ArrayList<BaseTag>() : eventsTag;
    }

    public void setEventsTag(ArrayList<BaseTag> eventsTag) {
        this.eventsTag = eventsTag;
    }

    /**
     * Unlike the other three getters, returns null when the tags key was absent.
     */
    public ArrayList<Tag> getTag() {
        return tag;
    }

    public void setTag(ArrayList<Tag> tag) {
        this.tag = tag;
    }

}
