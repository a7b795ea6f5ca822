package com.rensatro.bestfacebookapp.d.b;

import java.util.ArrayList;

/**
 * The paths of the files or photos just picked. The list is stored and returned as the same
 * reference, so edits by either side show through.
 */
public class TagList {

    private ArrayList<String> paths;

    public TagList(ArrayList<String> paths) {
        this.paths = paths;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

}
