/*
 * Groups text rows under one title and keeps the caller's list itself rather than a copy, so
 * adding to that list later adds rows here.
 */
package com.rensatro.bestfacebookapp.model;

import java.util.ArrayList;

/**
 * A block of the About screen whose rows each have a title and a text.
 */
public class TextSection {

    private CharSequence title;
    private ArrayList<TextEntry> entries;

    public TextSection(CharSequence title, ArrayList<TextEntry> entries) {
        this.title = title;
        this.entries = entries;
    }

    public CharSequence getTitle() {
        return title;
    }

    public ArrayList<TextEntry> getEntries() {
        return entries;
    }

}
