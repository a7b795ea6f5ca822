/*
 * Built once from its three parts; getItems returns the very list passed in, not a copy.
 */
package com.rensatro.bestfacebookapp.model.page;

import com.rensatro.bestfacebookapp.model.ActionItem;

import java.util.ArrayList;

/**
 * The about block of a page: its title, its rows (text with an icon URL) and a preview item such
 * as the phone number.
 */
public class AboutSection {

    private String title;
    private ArrayList<ActionItem> items;
    private ActionItem preview;

    /**
     * Any argument may be null, since nothing here checks it.
     */
    public AboutSection(String title, ArrayList<ActionItem> items, ActionItem preview) {
        this.title = title;
        this.items = items;
        this.preview = preview;
    }

    public ArrayList<ActionItem> getItems() {
        return items;
    }

}
