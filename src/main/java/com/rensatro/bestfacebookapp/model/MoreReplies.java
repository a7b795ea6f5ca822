/*
 * A mutable pager row: getText returns the link markup and getNextUrl the page to fetch, and both
 * can be replaced after each fetch through their setters.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * The "view more replies" row of a thread: its link markup and the URL of the next page, which is
 * null once every reply is loaded. loading is set while that page is fetched.
 */
public class MoreReplies {

    private String html;
    private String nextUrl;

    /**
     * Public so it can be flipped directly; it starts false and nothing here resets it.
     */
    public boolean loading = false;

    public MoreReplies(String html, String nextUrl) {
        this.html = html;
        this.nextUrl = nextUrl;
    }

    public String getText() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

}
