package com.rensatro.bestfacebookapp.d.c;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FeedSource;
import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The constructor used decides which fields are filled; getters for the other fields return null.
 */
public class Timeline {

    private LinkedHashMap<Integer, Object> extras;
    private MediaItem author;
    private FeedSource status;
    private ArrayList<ActionItem> rows;
    private SpannableString message;

    /**
     * Takes a raw map, so key and value types are not checked here. Being a LinkedHashMap, it
     * keeps insertion order. The status stays null.
     */
    public Timeline(MediaItem a, SpannableString m, LinkedHashMap e, ArrayList<ActionItem> r) {
        author = a;
        message = m;
        extras = e;
        rows = r;

    }

    /**
     * Only the status is set; author, message, extras and rows stay null.
     */
    public Timeline(FeedSource f) {
        status = f;
    }

    public FeedSource getSource() {
        return status;
    }

    public ArrayList<ActionItem> getRows() {
        return rows;
    }

    public MediaItem getCover() {
        return author;
    }

    public SpannableString getMessage() {
        return message;
    }

    public LinkedHashMap<Integer, Object> getExtras() {
        return extras;
    }

}
