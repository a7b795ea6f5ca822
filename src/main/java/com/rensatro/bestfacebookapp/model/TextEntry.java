package com.rensatro.bestfacebookapp.model;

/**
 * One About row of a title and a text.
 */
public class TextEntry {

    private CharSequence title;
    private CharSequence text;

    public TextEntry(CharSequence t, CharSequence x) {
        title = t;
        text = x;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getText() {
        return text;
    }

}
