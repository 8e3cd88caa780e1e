/*
 * Describes a celebrity participant with image data, an id, a name, a notifications value and a
 * social tag. Each string getter turns null or empty into "". The id is 0 when absent.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CelebParticipant extends ImageModel{

    @SerializedName("celebId")
    private int celebId;

    @SerializedName("celebName")
    private String celebName;

    /**
     * Kept as a string, so numeric-looking values arrive as text. An empty value reads back as ""
     * rather than "0".
     */
    @SerializedName("notifications")
    private String notifications;

    @SerializedName("celebSocialTag")
    private String celebSocialTag;

    public int getCelebId() {
        return celebId;
    }

    public void setCelebId(int celebId) {
        this.celebId = celebId;
    }

    /**
     * Both null and "" yield "", so callers cannot tell a missing name from an empty one.
     */
    public String getCelebName() {
        return TextUtils.isEmpty(celebName) ? "" : celebName ;
    }

    public void setCelebName(String celebName) {
        this.celebName = celebName;
    }

    public String getNotifications() {
        return TextUtils.isEmpty(notifications) ? "" : notifications ;
    }

    public void setNotifications(String notifications) {
        this.notifications = notifications;
    }

    public String getCelebSocialTag() {
        return TextUtils.isEmpty(celebSocialTag) ? "" : celebSocialTag ;
    }

    public void setCelebSocialTag(String celebSocialTag) {
        this.celebSocialTag = celebSocialTag;
    }
}
