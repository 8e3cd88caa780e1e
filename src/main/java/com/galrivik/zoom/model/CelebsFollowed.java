/*
 * Holds one page of followed celebrities: a total count read from "totalCelebs" and the entries
 * read from "resultItems".
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CelebsFollowed {

    /**
     * Taken from the payload rather than counted from celebDetails, so the two can differ.
     */
    @SerializedName("totalCelebs")
    private int totalCelebs;

    @SerializedName("resultItems")
    private ArrayList<CelebParticipant> celebDetails = new ArrayList<>();

    public int getTotalCelebs() {
        return totalCelebs;
    }

    public void setTotalCelebs(int totalCelebs) {
        this.totalCelebs = totalCelebs;
    }

    public ArrayList<CelebParticipant> getCelebDetails() {
        return celebDetails;
    }

    public void setCelebDetails(ArrayList<CelebParticipant> celebDetails) {
        this.celebDetails = celebDetails;
    }
}
