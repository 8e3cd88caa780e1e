/*
 * Gson model for a movie's details, adding to ImageModel a category, an id, release and current
 * times, booking and rating flags, text fields, a button list and a cast list. The text getters
 * turn null or empty into "" and the list getters turn null into a new empty list, so callers can
 * read them without null checks. The category and the numeric and boolean fields are returned as
 * stored, so the category can be null.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MovieStory extends ImageModel{

    @SerializedName("category")
    private CategoryModel category;

    @SerializedName("movieId")
    private int movieId;

    @SerializedName("movieName")
    private String movieName;

    @SerializedName("releaseDate")
    private long releaseDate;

    @SerializedName("currentTime")
    private long currentTime;

    @SerializedName("description")
    private String description;

    @SerializedName("canBookTicket")
    private boolean canBookTicket;

    @SerializedName("canRateMovie")
    private boolean canRateMovie;

    @SerializedName("bookTicketUrl")
    private String bookTicketUrl;

    @SerializedName("currentRating")
    private String currentRating;

    @SerializedName("totalRating")
    private String totalRating;

    /**
     * Starts as an empty list, but setButtonList(null) or an explicit JSON null leaves it null,
     * which getButtonList guards against.
     */
    @SerializedName("buttons")
    private ArrayList<ButtonOptions> buttonList=new ArrayList<>();

    @SerializedName("celebs")
    private List<CelebParticipant> celebs = new ArrayList<>();

    public CategoryModel getCategory() {
        return category;
    }

    public void setCategory(CategoryModel category) {
        this.category = category;
    }

    public int getMovieId() {
        return movieId;
    }

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public String getMovieName() {
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty movieName comes back
        // as "" and never as null; the other text getters follow the same rule.
        return TextUtils.isEmpty(movieName) ? "" : movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getDescription() {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCanBookTicket() {
        return canBookTicket;
    }

    public void setCanBookTicket(boolean canBookTicket) {
        this.canBookTicket = canBookTicket;
    }

    public boolean isCanRateMovie() {
        return canRateMovie;
    }

    public void setCanRateMovie(boolean canRateMovie) {
        this.canRateMovie = canRateMovie;
    }

    public String getBookTicketUrl() {
        return TextUtils.isEmpty(bookTicketUrl) ? "" : bookTicketUrl;
    }

    public void setBookTicketUrl(String bookTicketUrl) {
        this.bookTicketUrl = bookTicketUrl;
    }

    public String getCurrentRating() {
        return TextUtils.isEmpty(currentRating) ? "" : currentRating;
    }

    public void setCurrentRating(String currentRating) {
        this.currentRating = currentRating;
    }

    public String getTotalRating() {
        return TextUtils.isEmpty(totalRating) ? "" : totalRating;
    }

    public void setTotalRating(String totalRating) {
        this.totalRating = totalRating;
    }

    public ArrayList<ButtonOptions> getButtonList() {
        // The fallback list is created on each call and not stored, so items added to it while the
        // field is null are lost. When the field is set, the stored list itself is returned and
        // changes to it show up in this object.
        return buttonList == null ? new ArrayList<>() : buttonList;
    }

    public void setButtonList(ArrayList<ButtonOptions> buttonList) {
        this.buttonList = buttonList;
    }

    /**
     * Same null fallback as getButtonList, including that the empty list is not kept.
     */
    public List<CelebParticipant> getCelebs() {
        return celebs == null ? new ArrayList<>() : celebs;
    }
    public void setCelebs(List<CelebParticipant> celebs) {
        this.celebs = celebs;
    }
}
