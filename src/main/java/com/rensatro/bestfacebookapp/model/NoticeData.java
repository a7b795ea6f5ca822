/*
 * An immutable pair of styled header text and a post link, returned by its getters as the same
 * objects given to the constructor.
 */
package com.rensatro.bestfacebookapp.model;

import android.text.SpannableString;

/**
 * The header of a reply notification: its styled text and the link of the commented post.
 */
public class NoticeData {

    private SpannableString text;
    private String link;

    /**
     * The first argument is not kept; its only caller passes null.
     */
    public NoticeData(Object o, SpannableString text, String link) {
        this.text = text;
        this.link = link;
    }

    public SpannableString getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

}
