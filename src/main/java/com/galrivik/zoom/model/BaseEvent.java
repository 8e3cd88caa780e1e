/*
 * Groups an event reply: participants, event details, highlights, recommendations and comments,
 * each read from its own JSON key.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class BaseEvent {

    @SerializedName("participants")
    private CelebsFollowed participants;

    /**
     * Filled from the "eventDetails" key even though the field is named eventStoryModel.
     */
    @SerializedName("eventDetails")
    private EventDetailModel eventStoryModel;

    /**
     * Highlights and recommendations share the RecommendedForYou type and differ only by JSON key.
     */
    @SerializedName("highlights")
    private RecommendedForYou highlights;

    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    @SerializedName("comments")
    private Comments comments;

    public EventDetailModel getEventStoryModel(){
        return eventStoryModel;
    }

    public Comments getComments() {
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    public CelebsFollowed getParticipants() {
        return participants;
    }

    public RecommendedForYou getHighlights() {
        return highlights;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }
}
