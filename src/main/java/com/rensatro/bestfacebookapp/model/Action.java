/*
 * A mutable holder filled through setters and read through getters whose names differ from the
 * setters': setEventId feeds getPostId, setCommentLink feeds getCommentUrl and setShareId feeds
 * getShareUrl. Each getter returns its field untouched, so nothing is validated or defaulted.
 */
package com.rensatro.bestfacebookapp.model;

import java.util.ArrayList;

/**
 * The like, comment and share bar of a post or photo: entity id, reaction, comment link and share
 * id, filled by the feed parser and the photo loader; the photo loader also sets the comments'
 * HTML. Every field starts null.
 */
public class Action {

    private String eventId;
    private String reaction;
    private String commentLink;
    private String shareId;
    private String commentSource;

    public String getPostId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * "-1" when the post cannot be liked, "0" when not reacted, else the reaction code.
     */
    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public String getCommentUrl() {
        return commentLink;
    }

    public void setCommentLink(String commentLink) {
        this.commentLink = commentLink;
    }

    /**
     * Returns the value stored by setShareId as is; no URL is built from it here.
     */
    public String getShareUrl() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * The HTML of comments already on the page, or null when they have to be fetched.
     */
    public String getCommentSource() {
        return commentSource;
    }

    public void setCommentSource(String html) {
        this.commentSource = html;
    }

    /**
     * No comments are handed over in advance, so the comment list loads them.
     */
    public ArrayList getCommentExtra() {
        return null;
    }

}
