/*
 * Carries three string values mapped to the JSON keys firstNumber, secondNumber and resultvalue.
 * The class does no parsing or arithmetic of its own. Each getter returns exactly what was stored
 * or read, and returns null when its key was absent or its setter was never called.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class ResultText {
    @SerializedName("firstNumber")
    private String firstNumber;
    @SerializedName("secondNumber")
    private String secondNumber;
    @SerializedName("resultvalue")
    private String resultvalue;

    @SerializedName("firstNumber")
    public String getFirstNumber() {
        return firstNumber;
    }

    @SerializedName("firstNumber")
    public void setFirstNumber(String firstNumber) {
        this.firstNumber = firstNumber;
    }

    @SerializedName("secondNumber")
    public String getSecondNumber() {
        return secondNumber;
    }

    @SerializedName("secondNumber")
    public void setSecondNumber(String secondNumber) {
        this.secondNumber = secondNumber;
    }

    @SerializedName("resultvalue")
    public String getResultvalue() {
        return resultvalue;
    }

    @SerializedName("resultvalue")
    public void setResultvalue(String resultvalue) {
        this.resultvalue = resultvalue;
    }
}
