/*
 * Extends Comment with a reply list and a thread id, both null until their setters run; the copy
 * constructor turns a parsed Comment into the head of a thread.
 */
package com.rensatro.bestfacebookapp.model;

import java.util.ArrayList;

/**
 * A top-level comment with its replies. The reply list is raw: it mixes Comment, MoreReplies and
 * the trailing ExpandableCommentItem placeholder. The thread id is what replies are posted to.
 */
public class CommentThread extends Comment {

    private ArrayList replies;
    private String threadId;

    public CommentThread() {
    }

    public CommentThread(Comment comment) {
        // Shares the source comment's fields, so later changes to its spans or link list show in
        // both objects.
        super(comment);
    }

    public ArrayList getReplies() {
        return replies;
    }

    public void setReplies(ArrayList replies) {
        this.replies = replies;
    }

    public String getReplyId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

}
