package com.rensatro.bestfacebookapp.d.a;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.MediaItem;

/**
 * The header of a story. The headline, subtitle and owner are fixed at construction; the
 * highlight, object ids, feed context and action node id start null until their setters run.
 */
public class Banner {

    private SpannableString subtitle;
    private SpannableString headline;
    private SpannableString highlight;
    private MediaItem owner;
    private String objectIds;
    private String feedContext;
    private String actionNodeId;

    /**
     * The headline is the first argument and the subtitle the second, both of the same type, so
     * their order matters.
     */
    public Banner(SpannableString headline, SpannableString subtitle, MediaItem owner) {
        this.headline = headline;
        this.owner = owner;
        this.subtitle = subtitle;
    }

    public SpannableString getSubtitle() {
        return subtitle;
    }

    public SpannableString getHighlight() {
        return highlight;
    }

    /**
     * Until this is called, getHighlight returns null.
     */
    public void setHighlight(SpannableString highlight) {
        this.highlight = highlight;
    }

    public SpannableString getHeadline() {
        return headline;
    }

    public MediaItem getOwner() {
        return owner;
    }

    /**
     * The owner again, under the name the share dialog reads.
     */
    public MediaItem getUser() {
        return owner;
    }

    public void setObjectIds(String objectIds) {
        this.objectIds = objectIds;
    }

    public void setFeedContext(String feedContext) {
        this.feedContext = feedContext;
    }

    public void setActionNodeId(String actionNodeId) {
        this.actionNodeId = actionNodeId;
    }
}
