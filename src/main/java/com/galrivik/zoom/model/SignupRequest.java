/*
 * Filled through the setm setters and sent by AuthRepository.signUp. Gson writes each m-prefixed
 * field under its plain key. The four int fields are primitives, so any left unset go out as 0,
 * while unset strings stay null.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for email sign-up.
 */
public class SignupRequest {
    /**
     * The fields are package-private, so code in this package can set them directly without the
     * setters.
     */
    @SerializedName("source")
    int mSource;
    @SerializedName("fullName")
    String mFullName;
    @SerializedName("email")
    String mEmail;
    @SerializedName("password")
    String mPassword;
    /**
     * The key is spelled "countryCode", while the field and its setter use mCountrycode.
     */
    @SerializedName("countryCode")
    String mCountrycode;
    @SerializedName("gender")
    int mGender;
    @SerializedName("media")
    int mMedia;
    @SerializedName("platform")
    int mPlatform;
    @SerializedName("phone")
    String mPhone;

    public void setmSource(int mSource) {
        this.mSource = mSource;
    }

    public void setmFullName(String mFullName) {
        this.mFullName = mFullName;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public void setmCountrycode(String mCountrycode) {
        this.mCountrycode = mCountrycode;
    }

    public void setmGender(int mGender) {
        this.mGender = mGender;
    }

    public void setmMedia(int mMedia) {
        this.mMedia = mMedia;
    }

    public void setmPlatform(int mPlatform) {
        this.mPlatform = mPlatform;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }
}
