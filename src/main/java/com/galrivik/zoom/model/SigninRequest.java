/*
 * Request body for signing in with email and password, sent as the JSON keys email, password,
 * source, platform and media. The class is a plain holder with no validation, so empty or null
 * credentials pass through to serialization unchanged. Ints left unset are sent as 0.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class SigninRequest {
    @SerializedName("email")
    String mEmail;
    @SerializedName("password")
    String mPassword;
    @SerializedName("source")
    int mSource;
    @SerializedName("platform")
    int mPlatform;
    @SerializedName("media")
    int mMedia;

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public int getmSource() {
        return mSource;
    }

    public void setmSource(int mSource) {
        this.mSource = mSource;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public int getmMedia() {
        return mMedia;
    }

    public void setmMedia(int mMedia) {
        this.mMedia = mMedia;
    }

    public int getmPlatform() {
        return mPlatform;
    }

    public void setmPlatform(int mPlatform) {
        this.mPlatform = mPlatform;
    }
}
