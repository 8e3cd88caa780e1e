/*
 * Gson target for a quiz reply, holding the Quiz, a list of CategoryColor entries and the
 * recommended items. categoryColor starts as an empty list, but its getter has no null fallback,
 * so an explicit JSON null gives callers a null list.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizResponse {

    /**
     * Null when the reply has no quiz key; nothing in this class checks for that.
     */
    @SerializedName("quiz")
    private Quiz quiz;

    @SerializedName("categoryColor")
    private List<CategoryColor> categoryColor = new ArrayList<>();

    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    @SerializedName("categoryColor")
    public List<CategoryColor> getCategoryColor() {
        return categoryColor;
    }

    @SerializedName("categoryColor")
    public void setCategoryColor(List<CategoryColor> categoryColor) {
        this.categoryColor = categoryColor;
    }

    @SerializedName("recommendedForYou")
    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    @SerializedName("recommendedForYou")
    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }
}
