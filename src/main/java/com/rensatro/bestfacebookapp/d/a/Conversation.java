package com.rensatro.bestfacebookapp.d.a;

import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;

/**
 * The body of a story: its text (the payload), and the shared post, shared link, video, image,
 * photos and caption shown with it. Only the payload and name are fixed at construction; every
 * other field stays null until its setter runs.
 */
public class Conversation {

    private Object payload;
    private String name;
    private Reaction sharedPost;
    private EventInfo sharedLink;
    private MediaItem video;
    private MediaItem image;
    private ArrayList<MediaItem> media;
    private Caption caption;

    public MediaItem getVideo() {
        return video;
    }

    public void setVideo(MediaItem video) {
        this.video = video;
    }

    public Caption getCaption() {
        return caption;
    }

    public void setCaption(Caption caption) {
        this.caption = caption;
    }

    public Reaction getSharedPost() {
        return sharedPost;
    }

    public void setSharedPost(Reaction sharedPost) {
        this.sharedPost = sharedPost;
    }

    public EventInfo getSharedLink() {
        return sharedLink;
    }

    public MediaItem getImage() {
        return image;
    }

    public void setImage(MediaItem image) {
        this.image = image;
    }

    public void setSharedLink(EventInfo sharedLink) {
        this.sharedLink = sharedLink;
    }

    /**
     * The name has no getter in this class, so once given it is only kept.
     */
    public Conversation(Object payload, String name) {
        this.payload = payload;
        this.name = name;
    }

    public Object getPayload() {
        return payload;
    }

    public ArrayList<MediaItem> getMedia() {
        return media;
    }

    /**
     * The list is stored as given, so later changes by the caller show through getMedia.
     */
    public void setMedia(ArrayList<MediaItem> media) {
        this.media = media;
    }
}
