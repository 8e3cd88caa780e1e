/*
 * A write-only request body that Gson serializes for a comment post: a subject, a nested
 * CommentBody under "comment_body", a user id and an integer nid. It has setters only and no
 * getters.
 */
package com.galrivik.zoom.model;

import com.google.gson.annotations.SerializedName;

public class PostCommentModel {

    @SerializedName("subject")
    private String subject;

    @SerializedName("comment_body")
    private CommentBody commentBody;

    @SerializedName("userId")
    private String userId;

    /**
     * nid is a primitive int, so an unset nid is written as 0 rather than left out.
     */
    @SerializedName("nid")
    private int nid;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCommentBody(CommentBody commentBody) {
        this.commentBody = commentBody;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }
}
