/*
 * Holds the fan entry read from the "crazyFan" key of CelebResponse: a user id, an image link, a
 * display name and a description, each under the JSON key in its annotation.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class CraziestFan {

    @SerializedName("userId")
    private String userId;

    /**
     * The JSON key is "imageUri", the same key ImageModel uses. This class does not extend
     * ImageModel, so it has no size variants.
     */
    @SerializedName("imageUri")
    private String imageUrl;

    @SerializedName("userName")
    private String craziestFanName;

    @SerializedName("description")
    private String craziestFanDescription;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCraziestFanName() {
        return craziestFanName;
    }

    public void setCraziestFanName(String craziestFanName) {
        this.craziestFanName = craziestFanName;
    }

    public String getCraziestFanDescription() {
        return craziestFanDescription;
    }

    public void setCraziestFanDescription(String craziestFanDescription) {
        this.craziestFanDescription = craziestFanDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
