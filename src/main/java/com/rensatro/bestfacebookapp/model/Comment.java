/*
 * A mutable comment record that parsers build either in one constructor call or field by field
 * through setters, and that views read back. Several setters differ in name from their getters:
 * setContent feeds getBody, setCommentId getId, setAuthorName getName, setAttachment getPhoto and
 * setContentImage getSticker. The protected copy constructor lets CommentThread take over an
 * already parsed comment without rebuilding it.
 */
package com.rensatro.bestfacebookapp.model;

import android.text.SpannableString;

import java.util.ArrayList;

/**
 * One comment: author avatar, body (a span, or a string still to be styled), the action line
 * ("Like · Reply ...") with the links found in it, and an attached photo or sticker. Everything
 * but the avatar and body starts null until its setter runs.
 */
public class Comment {

    private MediaItem avatar;
    /**
     * Typed Object because it holds either a SpannableString or a String not yet styled; readers
     * must check its type before using it.
     */
    private Object body;
    private SpannableString actionText;
    /**
     * The ranges in these links index into actionText, so replacing the action line without moving
     * the ranges leaves them on the wrong characters.
     */
    private ArrayList<CommentLink> links;
    private String id;
    private String name;
    private String reaction;
    private String reactionUrl;
    private MediaItem photo;
    private MediaItem sticker;

    /**
     * Leaves every field null, for callers that fill the comment through setters.
     */
    public Comment() {
    }

    public Comment(MediaItem avatar, SpannableString body) {
        this.avatar = avatar;
        this.body = body;
    }

    /**
     * The action line comes second and the body third.
     */
    public Comment(MediaItem avatar, SpannableString actionText, Object body) {
        this.avatar = avatar;
        this.actionText = actionText;
        this.body = body;
    }

    /**
     * Copies every field, sharing the spans, lists and media.
     */
    protected Comment(Comment other) {
        avatar = other.avatar;
        body = other.body;
        actionText = other.actionText;
        // The list itself is shared, not copied, so adding a link to the copy also adds it to the
        // original.
        links = other.links;
        id = other.id;
        name = other.name;
        reaction = other.reaction;
        reactionUrl = other.reactionUrl;
        photo = other.photo;
        sticker = other.sticker;
    }

    public MediaItem getAvatar() {
        return avatar;
    }

    public void setAvatar(MediaItem avatar) {
        this.avatar = avatar;
    }

    public Object getBody() {
        return body;
    }

    public void setContent(Object body) {
        this.body = body;
    }

    public SpannableString getActionText() {
        return actionText;
    }

    public void setActionText(SpannableString actionText) {
        this.actionText = actionText;
    }

    /**
     * Writes the same field as setActionText; either call replaces the action line.
     */
    public void setActions(SpannableString actionText) {
        this.actionText = actionText;
    }

    public ArrayList<CommentLink> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<CommentLink> links) {
        this.links = links;
    }

    public String getId() {
        return id;
    }

    public void setCommentId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setAuthorName(String name) {
        this.name = name;
    }

    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    /**
     * The reaction link last tapped on this comment; its viewer_reaction value is swapped to send
     * a new reaction.
     */
    public String getReactionUrl() {
        return reactionUrl;
    }

    public void setReactionLink(String reactionUrl) {
        this.reactionUrl = reactionUrl;
    }

    public MediaItem getPhoto() {
        return photo;
    }

    /**
     * Fills the photo field read by getPhoto, kept apart from the sticker that setContentImage
     * sets.
     */
    public void setAttachment(MediaItem photo) {
        this.photo = photo;
    }

    public MediaItem getSticker() {
        return sticker;
    }

    public void setContentImage(MediaItem sticker) {
        this.sticker = sticker;
    }

}
