package com.rensatro.bestfacebookapp.model;

import java.util.ArrayList;

/**
 * A block of the About screen whose rows each have an image and a text.
 */
public class PhotoSection {

    private CharSequence title;
    private ArrayList<PhotoEntry> entries;

    /**
     * Keeps the caller's list itself, not a copy, so rows added to that list later show up here
     * too.
     */
    public PhotoSection(CharSequence title, ArrayList<PhotoEntry> entries) {
        this.title = title;
        this.entries = entries;
    }

    public CharSequence getTitle() {
        return title;
    }

    public ArrayList<PhotoEntry> getEntries() {
        return entries;
    }

}
