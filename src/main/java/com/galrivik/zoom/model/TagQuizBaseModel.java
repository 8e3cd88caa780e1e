/*
 * A response wrapper holding the Quiz list under "quiz", the same shape as QuizCeleb but typed as
 * ArrayList.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TagQuizBaseModel {

    @SerializedName("quiz")
    private ArrayList<Quiz> quiz;

    public ArrayList<Quiz> getQuiz() {
        return quiz;
    }
}
