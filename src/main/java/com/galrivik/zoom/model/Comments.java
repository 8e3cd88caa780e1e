/*
 * Parsed page of comments. commentList starts empty, so a response without resultItems still
 * yields a list rather than null.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Comments {

    @SerializedName("resultCount")
    private int resultCount;

    @SerializedName("resultItems")
    private ArrayList<Comment> commentList = new ArrayList<>();

    public int getResultCount() {
        return resultCount;
    }

    public ArrayList<Comment> getCommentList() {
        return commentList;
    }
}
