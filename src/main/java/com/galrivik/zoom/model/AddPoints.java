/*
 * Request body for an action's points. Gson writes actionId and userId, and under its default
 * settings it omits a null userId.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class AddPoints {

    @SerializedName("actionId")
    private int actionId;

    @SerializedName("userId")
    private String userId;

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
