/*
 * Represents one comment with its id, author, text and publish time, plus the image links
 * inherited from ImageModel.
 */
package com.galrivik.zoom.model;

public class Comment extends ImageModel {

    /**
     * No field here has an annotation, so Gson keys them by field name. The getter and setter for
     * "commentedBy" are named CommentBy.
     */
    private int commentId;
    private String commentedBy;
    private String commentText;
    private long publishDate;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getCommentBy() {
        return commentedBy;
    }

    public void setCommentBy(String commentedBy) {
        this.commentedBy = commentedBy;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }
}
