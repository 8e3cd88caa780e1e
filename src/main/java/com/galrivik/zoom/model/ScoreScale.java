/*
 * Describes one band of a score scale: an id, an integer range from minVal to maxVal, and two text
 * fields. The class only stores values and never compares minVal with maxVal. Any ordering between
 * them must be kept by whoever fills it.
 */
package com.galrivik.zoom.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ScoreScale {

    @SerializedName("scaleId")
    private int scaleId;
    @SerializedName("minVal")
    private int minVal;
    @SerializedName("maxVal")
    private int maxVal;
    @SerializedName("scaleRemark")
    private String scaleRemark;
    @SerializedName("scaleStatement")
    private String scaleStatement;

    public int getScaleId() {
        return scaleId;
    }

    public void setScaleId(int scaleId) {
        this.scaleId = scaleId;
    }

    public int getMinVal() {
        return minVal;
    }

    public void setMinVal(int minVal) {
        this.minVal = minVal;
    }

    public int getMaxVal() {
        return maxVal;
    }

    public void setMaxVal(int maxVal) {
        this.maxVal = maxVal;
    }

    /**
     * Returns "" for null or empty text, as getScaleStatement does.
     */
    public String getScaleRemark() {
        return TextUtils.isEmpty(scaleRemark) ? "" : scaleRemark;
    }

    public void setScaleRemark(String scaleRemark) {
        this.scaleRemark = scaleRemark;
    }

    public String getScaleStatement() {
        return TextUtils.isEmpty(scaleStatement) ? "" : scaleStatement;
    }

    public void setScaleStatement(String scaleStatement) {
        this.scaleStatement = scaleStatement;
    }
}
