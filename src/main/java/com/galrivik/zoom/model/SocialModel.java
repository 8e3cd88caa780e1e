/*
 * Describes one social post: author name and picture, account type, post id, times, comment text,
 * image, screen name and media type. Most getters return stored values as they are, null included;
 * only getMediaType maps null or empty to "". Account type and created time are stored as int but
 * pass through some accessors as Integer. They autobox on the way out and unbox on the way in.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SocialModel {
    @SerializedName("name")
    private String name;
    /**
     * The JSON key is spelled profilepPic. The annotation must keep that exact spelling for the
     * value to be read.
     */
    @SerializedName("profilepPic")
    private String profilepPic;
    @SerializedName("accountType")
    private int accountType;
    @SerializedName("postId")
    private String postId;
    @SerializedName("createdTime")
    private int createdTime;
    @SerializedName("comment")
    private String comment;
    @SerializedName("imageUri")
    private String imageUri;
    @SerializedName("screenName")
    private String screenName;

    private String mediaType;

    @SerializedName("postedTime")
    private String postedTime;

    public Integer getAccountType() {
        return accountType;
    }

    /**
     * Unboxes the argument into the int field, so passing null throws NullPointerException.
     * setCreatedTime behaves the same.
     */
    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilepPic() {
        return profilepPic;
    }

    public void setProfilepPic(String profilepPic) {
        this.profilepPic = profilepPic;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Integer createdTime) {
        this.createdTime = createdTime;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getPostedTime() {
        return postedTime;
    }

    public void setPostedTime(String postedTime) {
        this.postedTime = postedTime;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getMediaType() {
        return TextUtils.isEmpty(mediaType) ? "" : mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
