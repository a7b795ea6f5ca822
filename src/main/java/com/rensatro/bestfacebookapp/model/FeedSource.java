/*
 * An immutable name-and-avatar pair; getName and getTitle return the same name, and nothing alters
 * either value after construction.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * The name and avatar URL a page is opened with, shown while the page itself loads.
 */
public class FeedSource {

    private String name;
    private String avatarUrl;

    public FeedSource(String name, String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

}
