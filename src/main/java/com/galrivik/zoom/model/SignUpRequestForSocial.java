/*
 * Request body for signing up with a social account, carrying contact details, gender, social
 * identifiers, platform and profile picture under the JSON keys shown on each field. Every field
 * is package-private and plain, filled through the setters or directly from the same package and
 * then serialized by Gson. Unset String fields stay null. Unset int fields (source, gender, media
 * and platform) stay 0. With Gson's default settings, null fields are left out of the output.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class SignUpRequestForSocial {
    @SerializedName("email")
    String mEmail;
    @SerializedName("fullName")
    String mFullName;
    @SerializedName("countryCode")
    String mCountrycode;
    @SerializedName("phone")
    String mPhone;
    @SerializedName("source")
    int mSource;
    /**
     * Serialized under gender and reached through setMgender and getMgender.
     */
    @SerializedName("gender")
    int mgender;
    @SerializedName("socialMediaToken")
    String msocialMediaToken;
    @SerializedName("socialMediaId")
    String mSocialMediaId;
    @SerializedName("media")
    int mMedia;
    @SerializedName("platform")
    int mPlatform;
    @SerializedName("profilePic")
    String mProfilePic;

    public void setMgender(int mgender) {
        this.mgender = mgender;
    }

    public void setmSource(int mSource) {
        this.mSource = mSource;
    }

    public int getmSource() {
        return mSource;
    }

    public String getmFullName() {
        return mFullName;
    }

    public void setmFullName(String mFullName) {
        this.mFullName = mFullName;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmCountrycode() {
        return mCountrycode;
    }

    public void setmCountrycode(String mCountrycode) {
        this.mCountrycode = mCountrycode;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public int getMgender() {
        return mgender;
    }

    public String getMsocialMediaToken() {
        return msocialMediaToken;
    }

    public void setMsocialMediaToken(String msocialMediaToken) {
        this.msocialMediaToken = msocialMediaToken;
    }

    public String getmSocialMediaId() {
        return mSocialMediaId;
    }

    public void setmSocialMediaId(String mSocialMediaId) {
        this.mSocialMediaId = mSocialMediaId;
    }

    public int getmMedia() {
        return mMedia;
    }

    public void setmMedia(int mMedia) {
        this.mMedia = mMedia;
    }

    /**
     * Reads mPlatform, which Gson writes under the key platform. getprofilePic and setprofilePic
     * likewise read and write mProfilePic under profilePic.
     */
    public int getplatform() {
        return mPlatform;
    }

    public void setplatform(int platform) {
        this.mPlatform = platform;
    }

    public String getprofilePic() {
        return mProfilePic;
    }

    public void setprofilePic(String profilePic) {
        this.mProfilePic = profilePic;
    }

}
