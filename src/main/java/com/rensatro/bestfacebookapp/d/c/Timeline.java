package com.rensatro.bestfacebookapp.d.c;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FeedSource;
import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The header of a group: made from a FeedSource while the group loads, else from the parsed page.
 * The constructor used decides which fields are filled; getters for the other fields return null.
 */
public class Timeline {

    private LinkedHashMap<Integer, Object> extras;
    private MediaItem cover;
    private FeedSource source;
    private ArrayList<ActionItem> rows;
    private SpannableString message;

    /**
     * Takes a raw map, so key and value types are not checked here. Being a LinkedHashMap, it
     * keeps insertion order. The source stays null.
     */
    public Timeline(MediaItem cover, SpannableString message, LinkedHashMap extras, ArrayList<ActionItem> rows) {
        this.cover = cover;
        this.message = message;
        this.extras = extras;
        this.rows = rows;

    }

    /**
     * Only the source is set; cover, message, extras and rows stay null.
     */
    public Timeline(FeedSource source) {
        this.source = source;
    }

    public FeedSource getSource() {
        return source;
    }

    public ArrayList<ActionItem> getRows() {
        return rows;
    }

    public MediaItem getCover() {
        return cover;
    }

    public SpannableString getMessage() {
        return message;
    }

    public LinkedHashMap<Integer, Object> getExtras() {
        return extras;
    }

}
