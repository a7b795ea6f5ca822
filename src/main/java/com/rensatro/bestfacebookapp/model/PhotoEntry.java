/*
 * Immutable once built: the constructor stores the image and text as given, null included, and the
 * getters return those same references.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * One About row with an image (its URL and the page it links to) and a text.
 */
public class PhotoEntry {

    private MediaItem image;
    private CharSequence text;

    public PhotoEntry(MediaItem image, CharSequence text) {
        this.image = image;
        this.text = text;
    }

    public MediaItem getImage() {
        return image;
    }

    public CharSequence getText() {
        return text;
    }

}
