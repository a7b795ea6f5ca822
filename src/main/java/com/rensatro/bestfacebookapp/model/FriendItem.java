/*
 * An immutable pair of a MediaItem, whose url and link give the picture and the profile target,
 * and a styled name; both are returned as the same objects passed in.
 */
package com.rensatro.bestfacebookapp.model;

import android.text.SpannableString;

/**
 * One friend tile of a profile: the friend's picture and profile link, and a styled name with its
 * detail line.
 */
public class FriendItem {

    private MediaItem profile;
    private SpannableString name;

    public FriendItem(MediaItem profile, SpannableString name) {
        this.profile = profile;
        this.name = name;
    }

    public MediaItem getProfile() {
        return profile;
    }

    public SpannableString getName() {
        return name;
    }

}
