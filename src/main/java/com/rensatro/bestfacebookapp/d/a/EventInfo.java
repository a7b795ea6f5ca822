/*
 * Holds one shared link's target, picture URL and styled title for display, and the three getters
 * only hand back what the constructor was given.
 */
package com.rensatro.bestfacebookapp.d.a;

import android.text.SpannableString;

/**
 * A shared link under a story: its target, its picture and its styled title, all fixed at
 * construction. The link and image may be null.
 */
public class EventInfo {

    private String link;
    private String imageUrl;
    /**
     * The same span object is returned by getTitle, so styling applied to it later is shared with
     * whoever built it.
     */
    private SpannableString title;

    public EventInfo(String link, String imageUrl, SpannableString title) {
        this.link = link;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public SpannableString getTitle() {
        return title;
    }

}
