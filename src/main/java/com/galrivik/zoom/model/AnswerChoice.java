/*
 * Describes one answer option of a question, with an id, text and integer weight, plus a selection
 * flag that callers toggle.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class AnswerChoice {

    @SerializedName("choiceId")
    private int choiceId;

    @SerializedName("answer")
    private String answer;

    @SerializedName("weight")
    private int weight;

    /**
     * Defaults to false; setSelected changes it on this instance only.
     */
    private boolean selected;

    @SerializedName("choiceId")

    public int getChoiceId() {
        return choiceId;
    }

    @SerializedName("answer")
    public String getAnswer() {
        return answer;
    }

    @SerializedName("weight")
    public int getWeight() {
        return weight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
