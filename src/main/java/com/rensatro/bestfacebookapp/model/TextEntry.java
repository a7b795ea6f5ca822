/*
 * Immutable title and text pair; CharSequence lets either be styled text rather than a plain
 * String, and nothing rejects null.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * One About row of a title and a text.
 */
public class TextEntry {

    private CharSequence title;
    private CharSequence text;

    public TextEntry(CharSequence title, CharSequence text) {
        this.title = title;
        this.text = text;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getText() {
        return text;
    }

}
