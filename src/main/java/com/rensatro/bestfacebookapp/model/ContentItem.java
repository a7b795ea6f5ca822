/*
 * A notification row that survives a cache write and read. The six constructor values are plain
 * serializable fields, while name and time are transient spans rebuilt after loading through
 * setName and setTime. read is the only saved field with a setter, so marking a row read changes
 * what the next save writes. Pairs of getters return the same field under two names.
 */
package com.rensatro.bestfacebookapp.model;

import android.text.SpannableString;

import java.io.Serializable;

/**
 * One notification row, cached with ObjectOutputStream. The title (with [h1] markers) and the
 * action line (icon marker and time) are kept as text; the styled name and time built from them
 * for display are not saved.
 */
public class ContentItem implements Serializable {

    private boolean read;
    private String id;
    private String avatarUrl;
    private String title;
    private String description;
    private String link;
    /**
     * Transient, so after deserialization both are null until set again, and getName and getTime
     * return null for a freshly loaded row.
     */
    private transient SpannableString name;
    private transient SpannableString time;

    public ContentItem(boolean read, String id, String avatarUrl, String title, String description,
                       String link) {
        this.read = read;
        this.id = id;
        this.avatarUrl = avatarUrl;
        this.title = title;
        this.description = description;
        this.link = link;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Same value as getAvatarUrl; likewise getUrl matches getLink and getBody matches getContent.
     */
    public String getAvatar() {
        return avatarUrl;
    }

    public String getLink() {
        return link;
    }

    public String getUrl() {
        return link;
    }

    public String getContent() {
        return title;
    }

    public String getBody() {
        return title;
    }

    /**
     * Sets the styled title that getName returns.
     */
    public void setName(SpannableString name) {
        this.name = name;
    }

    public CharSequence getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Sets the styled action line that getTime returns.
     */
    public void setTime(SpannableString time) {
        this.time = time;
    }

    public SpannableString getTime() {
        return time;
    }

}
