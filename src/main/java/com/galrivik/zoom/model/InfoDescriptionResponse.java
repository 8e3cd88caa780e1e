/*
 * Holds a title and a description read from the "title" and "description" keys.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class InfoDescriptionResponse {

    @SerializedName("title")
    private String mTittle;

    @SerializedName("description")
    private String mDescription;

    /**
     * Returns the title as stored, possibly null, while getmDescription turns null or empty into
     * "".
     */
    public String getmTittle() {
        return mTittle;
    }

    public void setmTittle(String mTittle) {
        this.mTittle = mTittle;
    }

    public String getmDescription() {
        return TextUtils.isEmpty(mDescription) ? "" : mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }
}
