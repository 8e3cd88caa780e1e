/*
 * Gson model for one quiz on top of ImageModel: title, summary, right and wrong answer images,
 * question count, type and subtype, category, score scale, questions, buttons and result text.
 * Only the quiz title and summary getters turn null into ""; every other getter returns the stored
 * value. So the lists may be null after a JSON null or a null setter, and the objects are null
 * when their key is absent. quizId, primaryTag and cardType have no SerializedName, so under
 * Gson's default naming they match keys of the same name, and code can also fill them through
 * their setters.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Quiz extends ImageModel {

    private int quizId;

    @SerializedName("quizTitle")
    private String quizTitle;

    /**
     * The JSON key is storyContent while the field is summary, so the annotation value, not the
     * field name, is what decoding depends on.
     */
    @SerializedName("storyContent")
    private String summary;

    /**
     * Holds a single ImageModel decoded from the wrongImage key; correctImageList below does the
     * same for correctImage.
     */
    @SerializedName("wrongImage")
    private ImageModel wrongImageList;

    @SerializedName("correctImage")
    private ImageModel correctImageList;

    @SerializedName("hasImage")
    private boolean hasImage;

    @SerializedName("imgTitle")
    private String imgTitle;

    @SerializedName("source")
    private String source;

    @SerializedName("noOfQuestions")
    private int noOfQuestions;

    @SerializedName("quizType")
    private int quizType;

    @SerializedName("subType")
    private int subType;

    @SerializedName("category")
    private Category category;

    /**
     * The lists start empty, but a JSON null or a null passed to a setter replaces them, and their
     * getters have no fallback.
     */
    @SerializedName("scoreScale")
    private List<ScoreScale> scoreScale = new ArrayList<>();

    @SerializedName("quizQuestions")
    private List<QuizQuestionForAll> quizQuestions = new ArrayList<>();

    @SerializedName("buttons")
    private List<ButtonOptions> buttons = new ArrayList<>();

    @SerializedName("resultText")
    private ResultText resultText;

    private String primaryTag;
    private String cardType;

    public int getQuizId() {
        return quizId;
    }

    /**
     * Takes a boxed Integer and unboxes it into the int field, so passing null throws
     * NullPointerException.
     */
    public void setQuizId(Integer quizId) {
        this.quizId = quizId;
    }

    /**
     * isEmpty covers both null and "", so the title read here is never null.
     */
    public String getQuizTitle() {
        return TextUtils.isEmpty(quizTitle) ? "" : quizTitle;
    }

    public void setQuizTitle(String quizTitle) {
        this.quizTitle = quizTitle;
    }

    @SerializedName("quizType")
    public int getQuizType() {
        return quizType;
    }

    public void setQuizType(int quizType) {
        this.quizType = quizType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSummary() {
        return TextUtils.isEmpty(summary) ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returned as stored, so unlike the title and summary this can be null.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImgTitle() {
        return imgTitle;
    }

    public void setImgTitle(String imgTitle) {
        this.imgTitle = imgTitle;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    /**
     * This count is decoded separately from quizQuestions, and nothing here checks that it matches
     * the list's size.
     */
    public int getNoOfQuestions() {
        return noOfQuestions;
    }

    public void setNoOfQuestions(int noOfQuestions) {
        this.noOfQuestions = noOfQuestions;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * No null fallback here, unlike getQuizTitle, so callers must handle a null list.
     */
    public List<ScoreScale> getScoreScale() {
        return scoreScale;
    }

    public void setScoreScale(List<ScoreScale> scoreScale) {
        this.scoreScale = scoreScale;
    }

    public List<QuizQuestionForAll> getQuizQuestions() {
        return quizQuestions;
    }

    public void setQuizQuestions(List<QuizQuestionForAll> quizQuestions) {
        this.quizQuestions = quizQuestions;
    }


    public List<ButtonOptions> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonOptions> buttons) {
        this.buttons = buttons;
    }

    public ResultText getResultText() {
        return resultText;
    }

    public void setResultText(ResultText resultText) {
        this.resultText = resultText;
    }

    public String getPrimaryTag() {
        return primaryTag;
    }

    public void setPrimaryTag(String primaryTag) {
        this.primaryTag = primaryTag;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }

    public ImageModel getCorrectImageList() {
        return correctImageList;
    }

    public void setCorrectImageList(ImageModel correctImageList) {
        this.correctImageList = correctImageList;
    }

    public ImageModel getWrongImageList() {
        return wrongImageList;
    }

    public void setWrongImageList(ImageModel wrongImageList) {
        this.wrongImageList = wrongImageList;
    }
}
