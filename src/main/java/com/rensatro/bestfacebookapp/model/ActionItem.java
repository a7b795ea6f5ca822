/*
 * A mutable label-and-link pair reused for several row kinds. getTitle reads the same field as
 * getText and getImageUrl the same as getLink, so setText or setLink changes both names at once.
 */
package com.rensatro.bestfacebookapp.model;

import android.text.SpannableString;

/**
 * A labelled link: a button, a tab or an about row. For image rows the link is the image URL. The
 * position is the follow state (0 not following, 1 following, 2 see first) of a follow button.
 */
public class ActionItem {

    private SpannableString text;
    private String link;
    /**
     * Stays 0 unless setPosition is called, so a follow button built without it reads as not
     * following.
     */
    private int position;

    public ActionItem(SpannableString text, String link) {
        this.text = text;
        this.link = link;
    }

    public SpannableString getText() {
        return text;
    }

    public SpannableString getTitle() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return link;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setText(SpannableString text) {
        this.text = text;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPosition() {
        return position;
    }

}
