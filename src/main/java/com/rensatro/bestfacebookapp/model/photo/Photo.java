package com.rensatro.bestfacebookapp.model.photo;

/**
 * A photo album of a user: its title and the URL of its photo list.
 */
public class Photo {

    private CharSequence title;
    private String url;

    public Photo(CharSequence t, String u) {
        title = t;
        url = u;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
