/*
 * Holds the parsed top of a profile. Every value except the composer flag comes through the
 * constructor and is only read afterward; hasComposer starts false and changes only through
 * setHasComposer. The action map's values are typed Object, so a reader has to check or cast each
 * one according to its key.
 */
package com.rensatro.bestfacebookapp.model.profile;

import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The top of a user profile: whether the viewer can post, cover, avatar, name, the
 * about/photos/friends tabs, the action buttons by key (key 1 an ActionGroup, the others
 * ActionItems) and the user id.
 */
public class ProfileHeader {

    private boolean hasComposer;
    private MediaItem cover;
    private MediaItem avatar;
    private String name;
    private ArrayList<ActionItem> tabs;
    private LinkedHashMap<Integer, Object> actions;
    private String userId;

    /**
     * Note the order: actions comes before tabs here, unlike the field order, and both are stored
     * without copying.
     */
    public ProfileHeader(MediaItem cover, MediaItem avatar, String name,
                         LinkedHashMap<Integer, Object> actions, ArrayList<ActionItem> tabs,
                         String userId) {
        this.cover = cover;
        this.avatar = avatar;
        this.name = name;
        this.actions = actions;
        this.tabs = tabs;
        this.userId = userId;
    }

    public void setHasComposer(boolean hasComposer) {
        this.hasComposer = hasComposer;
    }

    public boolean hasComposer() {
        return hasComposer;
    }

    public MediaItem getCover() {
        return cover;
    }

    public MediaItem getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ActionItem> getTabs() {
        return tabs;
    }

    /**
     * A LinkedHashMap, so iterating it yields the buttons in the order they were put.
     */
    public LinkedHashMap<Integer, Object> getActions() {
        return actions;
    }

    public String getUserId() {
        return userId;
    }

}
