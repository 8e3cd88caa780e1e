/*
 * One user's rating, shown by MovieRateFragment as the name and a one-decimal rating.
 */
package com.galrivik.zoom.model;

public class AllRating {
    private String userName;
    private float rating;

    public String getUserName() {
        return userName;
    }

    public float getRating() {
        return rating;
    }
}
