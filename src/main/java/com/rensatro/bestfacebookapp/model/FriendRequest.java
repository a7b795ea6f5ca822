/*
 * Mutable request record in which id, link and name stay fixed, while setStatus replaces the
 * notice and setHandled marks the row done. The two are separate fields, so setting one leaves the
 * other as it was.
 */
package com.rensatro.bestfacebookapp.model;

import com.rensatro.bestfacebookapp.utils.Utils;

/**
 * An incoming friend request. The notice line starts as the page's text and is replaced by the
 * result once the request is confirmed or deleted, which also marks it handled.
 */
public class FriendRequest {

    private String id;
    private String link;
    private String name;
    private String notice;
    private boolean handled;

    public FriendRequest(String id, String link, String name, String notice) {
        this.id = id;
        this.link = link;
        this.name = name;
        this.notice = notice;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    /**
     * Built on each call from the id by Utils.getAvatarUrl rather than stored, so it always
     * follows the id given at construction.
     */
    public String getAvatar() {
        return Utils.getAvatarUrl(id);
    }

    public String getNotice() {
        return notice;
    }

    public void setStatus(String notice) {
        this.notice = notice;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

}
