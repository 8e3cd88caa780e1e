/*
 * A Gson response wrapper whose only content is the Quiz list under "quiz".
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuizCeleb {

    @SerializedName("quiz")
    private List<Quiz> quiz;

    public List<Quiz> getQuiz() {
        return quiz;
    }
}
