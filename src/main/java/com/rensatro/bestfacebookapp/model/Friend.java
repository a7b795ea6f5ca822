/*
 * A mutable contact record that Gson writes and reads through its fields, so renaming a field
 * changes the JSON keys and a previously saved file would no longer map onto it. getAvatar returns
 * the value stored by setThumbnail.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * A messenger contact. Gson writes and reads it in list_friends.json under these field names.
 * Callers turn the id into the profile picture URL (and put it in @[id:name] mentions); getAvatar
 * gives the thumbnail URL.
 */
public class Friend {

    private String id;
    private String name;
    private String thumbnail;
    private boolean online;
    /**
     * Selection state is not transient, so Gson writes it into the JSON with the other fields and
     * a saved list keeps it.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
