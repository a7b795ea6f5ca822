/*
 * Holds two preview blocks of a profile side by side: for photos and for friends alike, a tab
 * item, the preview list and a link to the full list. The constructor stores the six values as
 * given and the getters only read them back, so a null argument comes back as null and each block
 * must be checked on its own.
 */
package com.rensatro.bestfacebookapp.model.profile;

import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FriendItem;
import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;

/**
 * The photo and friend blocks of a user profile: photo tab, photos, all-photos link, friend tab,
 * friend tiles, all-friends link. Any may be null.
 */
public class AboutSections {

    private ActionItem photoTab;
    private ArrayList<MediaItem> photos;
    private ActionItem allPhotos;
    private ActionItem friendTab;
    private ArrayList<FriendItem> friends;
    private ActionItem allFriends;

    /**
     * The order is photo tab, photos, all photos, then friend tab, friends, all friends; both
     * triples use ActionItem for tab and link, so a swapped argument still compiles.
     */
    public AboutSections(ActionItem photoTab, ArrayList<MediaItem> photos, ActionItem allPhotos,
                         ActionItem friendTab, ArrayList<FriendItem> friends,
                         ActionItem allFriends) {
        this.photoTab = photoTab;
        this.photos = photos;
        this.allPhotos = allPhotos;
        this.friendTab = friendTab;
        this.friends = friends;
        this.allFriends = allFriends;
    }

    public ActionItem getPhotoTab() {
        return photoTab;
    }

    public ArrayList<MediaItem> getPhotos() {
        return photos;
    }

    public ActionItem getAllPhotos() {
        return allPhotos;
    }

    public ActionItem getFriendTab() {
        return friendTab;
    }

    public ArrayList<FriendItem> getFriends() {
        return friends;
    }

    public ActionItem getAllFriends() {
        return allFriends;
    }

}
