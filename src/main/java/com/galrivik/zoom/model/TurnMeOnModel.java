/*
 * Aggregates several sections of one response: recommended items, celeb updates, followed celebs,
 * user details, favourites, a promotion message and a tip of the day. Recommendations, celeb
 * updates and favourites share the RecommendedForYou type and are told apart only by their JSON
 * keys. Each section getter returns null when its key is absent, so callers must check before use.
 * Only getPromotionMessage substitutes "" for null or empty text.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TurnMeOnModel {
    @SerializedName("recommendedForYou")
    private RecommendedForYou recommendedForYou;

    @SerializedName("celebUpdates")
    private RecommendedForYou celebUpdates;

    @SerializedName("followedCelebs")
    private CelebsFollowed followedCelebs;

    @SerializedName("userDetails")
    private UserProfile userDetails;


    @SerializedName("favourites")
    private RecommendedForYou favourites;

    /**
     * Read from the JSON key message, though the Java name is promotionMessage.
     */
    @SerializedName("message")
    private String promotionMessage;

    @SerializedName("tipOfTheDay")
    private TipOfTheDay tipOfTheDay;

    public UserProfile getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserProfile userDetails) {
        this.userDetails = userDetails;
    }

    public CelebsFollowed getFollowedCelebs() {
        return followedCelebs;
    }

    public void setFollowedCelebs(CelebsFollowed followedCelebs) {
        this.followedCelebs = followedCelebs;
    }

    public RecommendedForYou getCelebUpdates() {
        return celebUpdates;
    }

    public void setCelebUpdates(RecommendedForYou celebUpdates) {
        this.celebUpdates = celebUpdates;
    }

    public RecommendedForYou getRecommendedForYou() {
        return recommendedForYou;
    }

    public void setRecommendedForYou(RecommendedForYou recommendedForYou) {
        this.recommendedForYou = recommendedForYou;
    }

    public RecommendedForYou getFavourites() {
        return favourites;
    }

    public void setFavourites(RecommendedForYou favourites) {
        this.favourites = favourites;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either yields "".
     */
    public String getPromotionMessage() {
        return TextUtils.isEmpty(promotionMessage) ? "" : promotionMessage;
    }

    public void setPromotionMessage(String promotionMessage) {
        this.promotionMessage = promotionMessage;
    }

    public TipOfTheDay getTipOfTheDay() {
        return tipOfTheDay;
    }

    public void setTipOfTheDay(TipOfTheDay tipOfTheDay) {
        this.tipOfTheDay = tipOfTheDay;
    }
}
