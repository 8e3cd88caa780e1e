/*
 * Gson model for one quiz question: its id, choice count, question text, a rightAnswer number,
 * answer choices, and image credit, alt text, title and background colour. It also holds an
 * isAnswered flag with no SerializedName, read and written through isAnswered and setAnswered. The
 * getters return boxed Integer values read from int fields, so they never return null and an unset
 * value reads as 0. The setters take an Integer and unbox it, so a null argument throws
 * NullPointerException.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizQuestionForAll extends ImageModel {

    @SerializedName("questionId")
    private int questionId;

    /**
     * noOfChoices is decoded on its own, and nothing here ties it to the size of answerChoices.
     */
    @SerializedName("noOfChoices")
    private int noOfChoices;

    @SerializedName("question")
    private String question;

    @SerializedName("rightAnswer")
    private int rightAnswer;

    @SerializedName("photoCredit")
    private String photoCredit;

    @SerializedName("altText")
    private String altText;

    @SerializedName("imgTitle")
    private String imgTitle;

    @SerializedName("imgBgColor")
    private String imgBgColor;

    private boolean isAnswered;

    @SerializedName("answerChoices")
    private List<AnswerChoice> answerChoices = new ArrayList<>();

    /**
     * Autoboxes the int field on return, so the result is a non-null Integer, 0 when unset.
     */
    @SerializedName("noOfChoices")
    public Integer getNoOfChoices() {
        return noOfChoices;
    }

    /**
     * Unboxing the argument means null throws NullPointerException; setQuestionId and
     * setRightAnswer behave the same.
     */
    @SerializedName("noOfChoices")
    public void setNoOfChoices(Integer noOfChoices) {
        this.noOfChoices = noOfChoices;
    }

    @SerializedName("questionId")
    public Integer getQuestionId() {
        return questionId;
    }

    @SerializedName("questionId")
    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    @SerializedName("question")
    public String getQuestion() {
        return question;
    }

    @SerializedName("question")
    public void setQuestion(String question) {
        this.question = question;
    }

    @SerializedName("rightAnswer")
    public Integer getRightAnswer() {
        return rightAnswer;
    }

    @SerializedName("rightAnswer")
    public void setRightAnswer(Integer rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    @SerializedName("altText")
    public String getAltText() {
        return altText;
    }

    @SerializedName("altText")
    public void setAltText(String altText) {
        this.altText = altText;
    }

    @SerializedName("imgTitle")
    public String getImgTitle() {
        return imgTitle;
    }

    @SerializedName("imgTitle")
    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    @SerializedName("photoCredit")
    public String getPhotoCredit() {
        return photoCredit;
    }

    @SerializedName("photoCredit")
    public void setPhotoCredit(String photoCredit) {
        this.photoCredit = photoCredit;
    }

    /**
     * Returns the stored list as is; it starts empty, but a JSON null or setAnswerChoices(null)
     * leaves it null.
     */
    @SerializedName("answerChoices")
    public List<AnswerChoice> getAnswerChoices() {
        return answerChoices;
    }

    @SerializedName("answerChoices")
    public void setAnswerChoices(List<AnswerChoice> answerChoices) {
        this.answerChoices = answerChoices;
    }

    /**
     * This is the only getter in the class that turns null or empty into ""; question, altText,
     * imgTitle and photoCredit can come back null.
     */
    public String getImgBgColor() {
        return TextUtils.isEmpty(imgBgColor) ? "" : imgBgColor;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }
}
