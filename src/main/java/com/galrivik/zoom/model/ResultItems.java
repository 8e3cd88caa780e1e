/*
 * Holds two rating lists read from JSON under the keys myRatings and allRatings. Both lists start
 * empty, so when a key is missing from the payload the getters return an empty list rather than
 * null.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResultItems {
    @SerializedName("myRatings")
    private List<MyRating> myRatings = new ArrayList<>();
    @SerializedName("allRatings")
    private List<AllRating> allRatings = new ArrayList<>();

    public List<MyRating> getMyRatings() {
        return myRatings;
    }

    public void setMyRatings(List<MyRating> myRatings) {
        this.myRatings = myRatings;
    }

    public List<AllRating> getAllRatings() {
        return allRatings;
    }

    public void setAllRatings(List<AllRating> allRatings) {
        this.allRatings = allRatings;
    }
}
