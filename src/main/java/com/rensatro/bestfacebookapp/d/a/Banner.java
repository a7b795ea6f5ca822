package com.rensatro.bestfacebookapp.d.a;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.MediaItem;

/**
 * The headline, body and owner are fixed at construction; the highlight, subheading, footer and
 * note start null until their setters run.
 */
public class Banner {

    private SpannableString body;
    private SpannableString headline;
    private SpannableString highlight;
    private MediaItem owner;
    private String subheading;
    private String footer;
    private String note;

    /**
     * The headline is the first argument and the body the second, both of the same type, so their
     * order matters.
     */
    public Banner(SpannableString h, SpannableString b, MediaItem o) {
        headline = h;
        owner = o;
        body = b;
    }

    public SpannableString getSubtitle() {
        return body;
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

    public void setObjectIds(String subheading) {
        this.subheading = subheading;
    }

    public void setFeedContext(String footer) {
        this.footer = footer;
    }

    public void setActionNodeId(String note) {
        this.note = note;
    }
}
