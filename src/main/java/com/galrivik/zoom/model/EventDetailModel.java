/*
 * Carries the detail of one event as parsed by Gson: id, category, title, summary, publish date,
 * ticket and live links, tags, byline, source, start and end times, and action buttons. It also
 * holds flags that switch features such as comments, reminders and ticket booking, and it extends
 * ImageModel for the image links. The title, summary and live link getters map null or empty to
 * "", while ticketUrl, source and byline come back as stored and may be null.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventDetailModel extends ImageModel {

    @SerializedName("eventId")
    private int eventId;

    @SerializedName("category")
    private CategoryModel category;

    @SerializedName("title")
    private String title;

    @SerializedName("summary")
    private String summary;

    /**
     * Held as a long, so values past the int range of about 2.1 billion parse without overflow.
     */
    @SerializedName("pubDate")
    private long pubDate;

    @SerializedName("ticketUrl")
    private String ticketUrl;

    /**
     * Starts null, unlike buttonList, so getStoryTags returns null when the key is absent.
     */
    @SerializedName("tags")
    private ArrayList<Tag> storyTags;

    /**
     * Like the other boolean flags, stays false when its key is absent, which is the Java default
     * for an unset boolean field.
     */
    @SerializedName("allowComments")
    private boolean allowComments;

    @SerializedName("socialComments")
    private boolean socialComments;

    @SerializedName("postYourQuestion")
    private boolean postYourQuestion;

    /**
     * The JSON key is "allowSetReminder". The setter can assign without this. because its
     * parameter name differs from the field.
     */
    @SerializedName("allowSetReminder")
    private boolean isAllowSetReminder;

    @SerializedName("canBookTicket")
    private boolean canBookTicket;

    @SerializedName("liveUrl")
    private String liveUrl;

    @SerializedName("byline")
    private String byline;

    @SerializedName("source")
    private String source;

    /**
     * startTime and endTime have no annotation, so Gson reads them by field name. Because they are
     * ints, a JSON number with a fraction or beyond the int range fails parsing.
     */
    private int startTime;

    private int endTime;

    /**
     * Starts as an empty list, so a payload without "buttons" still gives an empty list.
     */
    @SerializedName("buttons")
    private ArrayList<ButtonOptions> buttonList = new ArrayList<>();

    public CategoryModel getCategory() {
        return category;
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return TextUtils.isEmpty(summary) ? "" : summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ArrayList<ButtonOptions> getButtonList() {
        return buttonList;
    }

    public void setButtonList(ArrayList<ButtonOptions> buttonList) {
        this.buttonList = buttonList;
    }

    /**
     * Returns "" for a missing link, so callers can test with isEmpty instead of a null check.
     */
    public String getLiveUrl() {
        return TextUtils.isEmpty(liveUrl) ? "" : liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public boolean isAllowSetReminder() {
        return isAllowSetReminder;
    }

    public void setAllowSetReminder(boolean allowSetReminder) {
        isAllowSetReminder = allowSetReminder;
    }

    public boolean isCanBookTicket() {
        return canBookTicket;
    }

    public void setCanBookTicket(boolean canBookTicket) {
        this.canBookTicket = canBookTicket;
    }

    public boolean isPostYourQuestion() {
        return postYourQuestion;
    }

    public void setPostYourQuestion(boolean postYourQuestion) {
        this.postYourQuestion = postYourQuestion;
    }


    public ArrayList<Tag> getStoryTags() {
        return storyTags;
    }

    public void setStoryTags(ArrayList<Tag> storyTags) {
        this.storyTags = storyTags;
    }

    public boolean isAllowComments() {
        return allowComments;
    }

    public void setAllowComments(boolean allowComments) {
        this.allowComments = allowComments;
    }

    public boolean isSocialComments() {
        return socialComments;
    }

    public void setSocialComments(boolean socialComments) {
        this.socialComments = socialComments;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Returned unchanged, so it is null when the payload has no "ticketUrl".
     */
    public String getTicketUrl() {
        return ticketUrl;
    }

    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getByline() {
        return byline;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }
}
