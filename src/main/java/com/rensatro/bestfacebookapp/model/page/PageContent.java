/*
 * Holds a page's parsed info tab as three lists. Each inner list of actionItems is one info box
 * and each inner list of mediaItems one horizontal strip, so the outer list sizes give how many of
 * each block there are.
 */
package com.rensatro.bestfacebookapp.model.page;

import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;

/**
 * The blocks of a page's info tab: info boxes, horizontal photo strips and posts.
 */
public class PageContent {

    private ArrayList<ArrayList<ActionItem>> actionItems;
    private ArrayList<ArrayList<MediaItem>> mediaItems;
    private ArrayList<Post> posts;

    /**
     * Stores the three lists as given, so null or empty lists pass straight through to the
     * getters.
     */
    public PageContent(ArrayList<ArrayList<ActionItem>> actionItems,
                       ArrayList<ArrayList<MediaItem>> mediaItems, ArrayList<Post> posts) {
        this.actionItems = actionItems;
        this.mediaItems = mediaItems;
        this.posts = posts;
    }

    public ArrayList<ArrayList<ActionItem>> getActionItems() {
        return actionItems;
    }

    public ArrayList<ArrayList<MediaItem>> getMediaItems() {
        return mediaItems;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

}
