/*
 * Immutable once built: the constructor fixes all four values and nothing changes them afterward.
 */
package com.rensatro.bestfacebookapp.model.page;

import com.rensatro.bestfacebookapp.model.MediaItem;

/**
 * The cover block of a page: cover and avatar pictures, the first line under them (shown as the
 * name) and the text of the last line.
 */
public class PageCover {

    private MediaItem coverPhoto;
    private MediaItem avatarPhoto;
    private String name;
    private String link;

    /**
     * The order is cover, then avatar, then the two strings; swapping the two MediaItem arguments
     * would swap the pictures with no error.
     */
    public PageCover(MediaItem coverPhoto, MediaItem avatarPhoto, String name, String link) {
        this.coverPhoto = coverPhoto;
        this.avatarPhoto = avatarPhoto;
        this.name = name;
        this.link = link;
    }

    public MediaItem getCoverPhoto() {
        return coverPhoto;
    }

    public MediaItem getAvatarPhoto() {
        return avatarPhoto;
    }

    public String getName() {
        return name;
    }

}
