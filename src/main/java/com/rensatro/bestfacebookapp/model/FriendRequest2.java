/*
 * One messenger thread row, filled field by field through setters and cached whole, since none of
 * its fields is transient. Several getters read a field under another name: getUserId returns
 * threadId, getMemberIds participantIds and getMessage the snippet.
 */
package com.rensatro.bestfacebookapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One messenger thread of the thread list, cached with ObjectOutputStream. For a one-to-one
 * thread the thread id is the other user's id.
 */
public class FriendRequest2 implements Serializable {

    private String threadId;
    private String color;
    private String likeIcon;
    private String name;
    /**
     * isGroup is a separate flag set on its own by setGroup, so the two are not kept in step here.
     */
    private ArrayList<String> participantIds;
    private boolean group;
    private String snippet;
    /**
     * Stored as the text given; no parsing or time arithmetic happens here.
     */
    private String time;
    private boolean unread;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    /**
     * Same value as getThreadId; it is a user id only for a one-to-one thread, where the two ids
     * coincide.
     */
    public String getUserId() {
        return threadId;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLikeIcon(String likeIcon) {
        this.likeIcon = likeIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No second name is kept, so this is null.
     */
    public String getAlternateName() {
        return null;
    }

    /**
     * Up to three member ids of a group thread; null for a one-to-one thread.
     */
    public ArrayList<String> getMemberIds() {
        return participantIds;
    }

    public void setParticipantIds(ArrayList<String> participantIds) {
        this.participantIds = participantIds;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getMessage() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

}
