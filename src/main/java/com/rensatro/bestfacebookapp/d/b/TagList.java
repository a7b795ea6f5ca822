package com.rensatro.bestfacebookapp.d.b;

import java.util.ArrayList;

/**
 * The list is stored and returned as the same reference, so edits by either side show through.
 */
public class TagList {

    private ArrayList<String> tags;

    public TagList(ArrayList<String> t) {
        tags = t;
    }

    public ArrayList<String> getPaths() {
        return tags;
    }

}
