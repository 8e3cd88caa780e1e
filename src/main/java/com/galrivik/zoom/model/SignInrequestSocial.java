/*
 * Request body for signing in with a social account, serialized to the JSON keys source,
 * socialMediaId, socialMediaToken and media. The fields are package-private, so classes in the
 * same package can set them directly as well as through the setters. Numeric fields stay 0 when
 * never set.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class SignInrequestSocial {
    @SerializedName("source")
    int mSource;
    @SerializedName("socialMediaId")
    String mSocialMediaId;
    @SerializedName("socialMediaToken")
    String mSocialMediaToken;
    @SerializedName("media")
    int mMedia;


    public int getmSource() {
        return mSource;
    }

    public void setmSource(int mSource) {
        this.mSource = mSource;
    }

    public String getmSocialMediaToken() {
        return mSocialMediaToken;
    }

    public void setmSocialMediaToken(String mSocialMediaToken) {
        this.mSocialMediaToken = mSocialMediaToken;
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


}
