/*
 * Request body for posting a question on an event. Gson sends an unset eventId as 0 and, by
 * default, omits unset strings.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class CommentModel {

    @SerializedName("userId")
    private String userId;

    @SerializedName("eventId")
    private int eventId;

    @SerializedName("question")
    private String question;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
