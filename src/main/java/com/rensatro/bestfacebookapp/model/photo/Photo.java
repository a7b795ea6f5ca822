/*
 * Immutable album entry: a CharSequence title, which may therefore be styled, and a URL string,
 * both fixed at construction.
 */
package com.rensatro.bestfacebookapp.model.photo;

/**
 * A photo album of a user: its title and the URL of its photo list.
 */
public class Photo {

    private CharSequence title;
    private String url;

    public Photo(CharSequence title, String url) {
        this.title = title;
        this.url = url;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
