package com.rensatro.bestfacebookapp.d.a;

import android.text.SpannableString;

/**
 * Holds both a plain and a styled form of the same caption; they are set separately and nothing
 * keeps them in step.
 */
public class Caption {

    private String url;
    private String plainText;
    private String source;
    private SpannableString styledText;

    /**
     * The styled text comes second and the plain text third.
     */
    public Caption(String u, SpannableString t, String p, String s) {
        url = u;
        styledText = t;
        plainText = p;
        source = s;
    }

    public String getPlainText() {
        return plainText;
    }

    public String getUrl() {
        return url;
    }

    public SpannableString getStyledText() {
        return styledText;
    }

}
