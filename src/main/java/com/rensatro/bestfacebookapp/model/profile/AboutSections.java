package com.rensatro.bestfacebookapp.model.profile;

import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FriendItem;
import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;

/**
 * The photo and friend blocks of a user profile, read back with a() to f() in constructor order:
 * photo tab, photos, all-photos link, friend tab, friend tiles, all-friends link. Any may be null.
 */
public class AboutSections {

    private ActionItem photoTab;
    private ArrayList<MediaItem> photos;
    private ActionItem allPhotos;
    private ActionItem friendTab;
    private ArrayList<FriendItem> friends;
    private ActionItem allFriends;

    public AboutSections(ActionItem pt, ArrayList<MediaItem> p, ActionItem ap, ActionItem ft,
                         ArrayList<FriendItem> f, ActionItem af) {
        photoTab = pt;
        photos = p;
        allPhotos = ap;
        friendTab = ft;
        friends = f;
        allFriends = af;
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
