/*
 * A request body pairing a user id with an integer quiz id. The primitive quizId is sent as 0 if
 * it is never set.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class SubmitQuiz {

    @SerializedName("userId")
    private String userId;

    @SerializedName("quizId")
    private int quizId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }
}
