/*
 * Serves as a page header in two phases, told apart by which getters return null. getSource is
 * non-null only for the loading placeholder, while getOverview, getCover, getActionButtons,
 * getActions, getId and getIntro are set only for the parsed header.
 */
package com.rensatro.bestfacebookapp.model.page;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FeedSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The header of a page. Made from a FeedSource alone while the page loads (every other field
 * null), else from the parsed page with the source null.
 */
public class PageData {

    private FeedSource source;
    private PageOverview overview;
    private PageCover cover;
    private ArrayList<ActionItem> actionButtons;
    /**
     * Values are typed Object because they mix ActionItem and ActionGroup, so a reader must check
     * the type, for example with instanceof, before casting.
     */
    private LinkedHashMap<Integer, Object> actions;
    private String id;
    private SpannableString intro;

    public PageData(FeedSource source) {
        this.source = source;
    }

    /**
     * actions maps a button key to an ActionItem, or to an ActionGroup for like (8) and save (9).
     */
    public PageData(PageOverview overview, PageCover cover, ArrayList<ActionItem> actionButtons,
                    LinkedHashMap<Integer, Object> actions, String id, SpannableString intro) {
        this.overview = overview;
        this.cover = cover;
        this.actionButtons = actionButtons;
        this.actions = actions;
        this.id = id;
        this.intro = intro;
    }

    public FeedSource getSource() {
        return source;
    }

    public PageOverview getOverview() {
        return overview;
    }

    public PageCover getCover() {
        return cover;
    }

    public ArrayList<ActionItem> getActionButtons() {
        return actionButtons;
    }

    /**
     * The same map passed in; as a LinkedHashMap it iterates in insertion order, so the buttons
     * keep the order in which they were put.
     */
    public LinkedHashMap<Integer, Object> getActions() {
        return actions;
    }

    public String getId() {
        return id;
    }

    public SpannableString getIntro() {
        return intro;
    }

}
