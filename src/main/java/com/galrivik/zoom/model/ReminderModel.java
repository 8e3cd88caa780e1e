/*
 * A reminder request body built through setters and serialized by Gson. Node id, time, email id,
 * user id and type are all strings under their field-named keys.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ReminderModel {

    @SerializedName("nodeId")
    private String nodeId;

    /**
     * The time is carried as a string, so the caller decides its format.
     */
    @SerializedName("time")
    private String time;

    @SerializedName("emailId")
    private String emailId;

    @SerializedName("userId")
    private String userId;

    @SerializedName("type")
    private String type;

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
