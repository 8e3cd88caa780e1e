/*
 * Holds the signed-in user's profile as one shared object that Gson can also fill from JSON using
 * the SerializedName keys. getInstance creates the shared object on first use. copyUserProfile
 * moves identity fields from a parsed profile into it. clearInstance wipes it and resets the
 * stored identity in PrefStore. The getters for user id, email and user name fall back to
 * PrefStore when their field is empty, so these three can still be answered from stored
 * preferences.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galrivik.zoom.Common.ZoomApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefStore;

public class UserProfile  {


    @SerializedName("userId")
    private  String mUserId;
    @SerializedName("sessionToken")
    private  String mSessionToken;
    /**
     * There is no SerializedName here, so Gson matches the JSON key emailId by the field name
     * itself.
     */
    private  String emailId;
    @SerializedName("profilePic")
    private  String profilePic;
    @SerializedName("userName")
    private  String userName;
    @SerializedName("userLevel")
    private  String userLevel;
    @SerializedName("userPoints")
    private  String userPoints;
    @SerializedName("userTitle")
    private  String userTitle;

    @SerializedName("imageThumb")
    private  String imageThumb;
    @SerializedName("levelDesc")
    private String levelName;
    @SerializedName("fullName")
    private String fullName;

    /**
     * Starts as an empty list, and JSON without a buttons key leaves it that way; clearInstance
     * sets it to null.
     */
    @SerializedName("buttons")
    private List<ButtonOptions> buttonList = new ArrayList<>();


    /**
     * Gson matches this field under its own name, movieRating; it stays 0 until set, and
     * clearInstance sets it to -1.
     */
    private float movieRating;

    /**
     * Sets the stored userId to "-1" and the stored email and user name to empty strings. It then
     * drops the shared reference, so the next getInstance builds a new object. The fields of this
     * object are nulled for callers still holding it, but imageThumb, levelName and fullName are
     * left as they are. buttonList ends as null, so getButtonList returns null until setButtonList
     * is called.
     */
    public void clearInstance(){
        PrefStore prefernce = PrefStore.getInstance(ZoomApplication.getAppContext());
        prefernce.putString("userId","-1");
        prefernce.putString("useremail","");
        prefernce.putString("username","");

        sUserProfile = null;
        emailId = null;
        mSessionToken = null;
        mUserId = null;
        profilePic=null;
        userName=null;
        userTitle=null;
        userLevel=null;
        userPoints = null;
        // Clearing the list before dropping it also empties that same list for any other holder of
        // it.
        buttonList.clear();
        buttonList = null;
        movieRating = -1f;

    }
    /**
     * This is null until the first getInstance call, and null again after clearInstance.
     */
    static private UserProfile sUserProfile;

    /**
     * Creates the shared profile on the first call and returns that same object on later calls.
     */
    static public UserProfile getInstance(){
        if(sUserProfile == null) {
            sUserProfile = new UserProfile();
        }
        return sUserProfile;
    }

    /**
     * Writes into the shared instance rather than into this object, so getInstance must have run
     * first. The user name is taken from the full name of up, not its user name. Other fields of
     * up, such as the profile pic or level, are not copied.
     */
    public void copyUserProfile(UserProfile up){
        sUserProfile.setEmailId(up.getEmailId());
        sUserProfile.setSessionToken(up.getSessionToken());
        sUserProfile.setUserId(up.getUserId());
        sUserProfile.setUserName(up.getFullName());
    }

    /**
     * A null or empty field falls back to the stored userId, which defaults to "-1". Right after
     * clearInstance the stored value is "-1", so this returns "-1".
     */
    public String getUserId() {
        if(TextUtils.isEmpty(mUserId)){
            PrefStore prefernce = PrefStore.getInstance(ZoomApplication.getAppContext());
            return prefernce.getString("userId", "-1");
        }else{
            return mUserId;
        }
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * Null maps to an empty string; unlike the id, email and name, the token has no stored
     * fallback.
     */
    public String getSessionToken() {
        if(TextUtils.isEmpty(mSessionToken)){
            return "";
        }else{
            return mSessionToken;
        }
    }

    public void setSessionToken(String sessionData) {
        this.mSessionToken = sessionData;
    }

    /**
     * Same fallback as getUserId, but the default is an empty string when nothing is stored.
     */
    public String getEmailId() {
        if(TextUtils.isEmpty(emailId)){
            PrefStore prefernce = PrefStore.getInstance(ZoomApplication.getAppContext());
            return prefernce.getString("useremail", "");
        }else{
            return emailId;
        }
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getProfilePic() {
        if(TextUtils.isEmpty(profilePic)){
            return "";
        }else{
            return profilePic;
        }
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getUserName() {
        if(TextUtils.isEmpty(userName)){
            PrefStore prefernce = PrefStore.getInstance(ZoomApplication.getAppContext());
            return prefernce.getString("username", "");
        }else{
            return userName;
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLevel() {
        if(TextUtils.isEmpty(userLevel)){
            return "";
        }else{
            return userLevel;
        }
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserPoints() {
        if(TextUtils.isEmpty(userPoints)){
            return "";
        }else{
            return userPoints;
        }
    }

    public void setUserPoints(String userPoints) {
        this.userPoints = userPoints;
    }

    public String getUserTitle() {
        if(TextUtils.isEmpty(userTitle)){
            return "";
        }else{
            return userTitle;
        }
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }


    public List<ButtonOptions> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<ButtonOptions> buttonList) {
        this.buttonList = buttonList;
    }

    public float getMovieRating() {
        return movieRating;
    }

    public void setMovieRating(float movieRating) {
        this.movieRating = movieRating;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getFullName(){
        return fullName;
    }

    public void setFullName(String fullName){
        this.fullName = fullName;
    }




}
