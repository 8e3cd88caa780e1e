/*
 * Pairs a user id and a celebrity id with a follow flag, as Gson reads or writes them in JSON.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class FollowCeleb {

    @SerializedName("userId")
    private String userid;

    @SerializedName("celebId")
    private int celebid;

    /**
     * No annotation, so Gson uses the field name "startfollowing" as its key. The value is an int,
     * read through isStartFollowing.
     */
    private int startfollowing;

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userid) {
        this.userid = userid;
    }

    public int getCelebId() {
        return celebid;
    }

    public void setCelebId(int celebid) {
        this.celebid = celebid;
    }

    public int isStartFollowing() {
        return startfollowing;
    }

    public void setStartFollowing(int startfollowing) {
        this.startfollowing = startfollowing;
    }
}
