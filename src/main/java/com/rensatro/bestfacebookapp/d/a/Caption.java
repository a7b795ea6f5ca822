package com.rensatro.bestfacebookapp.d.a;

import android.text.SpannableString;

/**
 * A touchable section of a story: its picture, styled title, the profile picture shown behind it
 * and its link.
 */
public class Caption {

    private String url;
    private String backgroundUrl;
    private String link;
    private SpannableString title;

    /**
     * The title comes second and the background picture URL third.
     */
    public Caption(String url, SpannableString title, String backgroundUrl, String link) {
        this.url = url;
        this.title = title;
        this.backgroundUrl = backgroundUrl;
        this.link = link;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getUrl() {
        return url;
    }

    public SpannableString getTitle() {
        return title;
    }

}
