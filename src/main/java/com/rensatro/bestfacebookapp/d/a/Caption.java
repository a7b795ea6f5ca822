package com.rensatro.bestfacebookapp.d.a;

import android.text.SpannableString;

/**
 * A touchable section of a story: its picture, styled title, the profile picture shown behind it
 * and its link.
 */
public class Caption {

    private String url;
    private String backgroundUrl;
    private String source;
    private SpannableString title;

    /**
     * The title comes second and the background picture URL third.
     */
    public Caption(String u, SpannableString t, String p, String s) {
        url = u;
        title = t;
        backgroundUrl = p;
        source = s;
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
