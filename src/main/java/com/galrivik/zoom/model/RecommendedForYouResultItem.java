/*
 * Gson model for one item in a result list, with fields for several kinds of content: type and
 * subType numbers, title, description, date, category, video and live links, duration, photo
 * count, an embedded Quiz, tags and buttons. Fields with SerializedName are filled from the JSON.
 * The rest, such as label, the times, primaryTag, categoryTag, isFrom, the ids, cardType and url,
 * have no annotation, so under Gson's default naming they match keys of the same name, and code
 * can also set them. Most String getters turn null or empty into "". getCategory returns a new
 * CategoryModel for null and getButtonList a new empty list, and neither is stored back.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendedForYouResultItem extends ImageModel implements IDataModel {

    @SerializedName("category")
    private CategoryModel category;

    /**
     * The JSON keys videourl and liveurl are lower case while the fields are camel case; only the
     * annotations link them.
     */
    @SerializedName("videourl")
    private String videoUrl;

    @SerializedName("duration")
    private String duration;

    @SerializedName("title")
    private String title;

    @SerializedName("liveurl")
    private String liveUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("buttons")
    private ArrayList<ButtonOptions> buttonList=new ArrayList<>();

    @SerializedName("type")
    private int type;

    /**
     * The field subtype maps to the JSON key subType, and its accessors are named getSubtype and
     * setSubtype.
     */
    @SerializedName("subType")
    private int subtype;

    @SerializedName("date")
    private String date;

    @SerializedName("storyId")
    private int storyId;

    /**
     * Decoded here as an int, while PhotoStory keeps its photoCount as a String, so the same key
     * is read differently in the two models.
     */
    @SerializedName("photoCount")
    private int photocount;

    @SerializedName("quiz")
    private Quiz quiz;

    /**
     * The JSON key is tags, but it decodes into a single Tag, read through getHomeTag.
     */
    @SerializedName("tags")
    private Tag homeTag;

    private String label;
    /**
     * These are plain longs; no unit or ordering between start, end and current time is enforced
     * here, and an unset value reads as 0.
     */
    private long startTime;
    private long endTime;
    private long currentTime;
    private String primaryTag;
    private String categoryTag;
    private String isFrom;

    /**
     * Unlike the fields around it, showType is annotated, so it is read from the showType key.
     */
    @SerializedName("showType")
    private int showType;
    private long downloadRefId;
    private int imgDimension;
    private String cardType;
    private String url;
    /**
     * Starts at 0, so getTagId returns 0 until setTagId or a tagId key sets it.
     */
    private int tagId = 0;
    private int categoryId;
    private String text;
    private String episodeId;


    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public ArrayList<ButtonOptions> getButtonList() {
        return buttonList == null ? new ArrayList<>() : buttonList;
    }

    public void setButtonList(ArrayList<ButtonOptions> buttonList) {
        this.buttonList = buttonList;
    }

    public CategoryModel getCategory() {
        // The CategoryModel returned for a null category is new on each call and not stored, so
        // changes made to it are lost; a caller that needs to keep them must call setCategory.
        return category == null ? new CategoryModel() : category;
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    public String getVideoUrl() {
        return TextUtils.isEmpty(videoUrl) ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDuration() {
        return TextUtils.isEmpty(duration) ? "" : duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * date is kept as a String and returned as "" when missing; nothing here parses it.
     */
    public String getDate() {
        return TextUtils.isEmpty(date) ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    public Tag getHomeTag() {
        return homeTag;
    }

    public void setHomeTag(Tag homeTag) {
        this.homeTag = homeTag;
    }

    public String getLabel() {
        return TextUtils.isEmpty(label) ? "" : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getPrimaryTag() {
        return TextUtils.isEmpty(primaryTag) ? "" : primaryTag;
    }

    public void setPrimaryTag(String primaryTag) {
        this.primaryTag = primaryTag;
    }

    /**
     * Returns the isFrom string, turning null or empty into ""; setIsFrom is its matching setter.
     */
    public String isFrom() {
        return TextUtils.isEmpty(isFrom) ? "" : isFrom;
    }

    public void setIsFrom(String isFrom) {
        this.isFrom = isFrom;
    }

    public String getCategoryTag() {
        return TextUtils.isEmpty(categoryTag) ? "" : categoryTag;
    }

    public void setCategoryTag(String categoryTag) {
        this.categoryTag = categoryTag;
    }

    public long getDownloadRefId() {
        return downloadRefId;
    }

    public void setDownloadRefId(long downloadRefId) {
        this.downloadRefId = downloadRefId;
    }

    public int getImgDimension() {
        return imgDimension;
    }

    public void setImgDimension(int imgDimension) {
        this.imgDimension = imgDimension;
    }

    /**
     * cardType, url and liveUrl are returned as stored, so unlike the text getters above they can
     * return null.
     */
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getPhotocount() {
        return photocount;
    }

    public void setPhotocount(int photocount) {
        this.photocount = photocount;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
