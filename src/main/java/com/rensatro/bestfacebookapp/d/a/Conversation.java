package com.rensatro.bestfacebookapp.d.a;

import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;

/**
 * Only the payload and name are fixed at construction; every other field stays null until its
 * setter runs.
 */
public class Conversation {

    private Object payload;
    private String name;
    private Reaction reaction;
    private EventInfo reactions;
    private MediaItem author;
    private MediaItem receiver;
    private ArrayList<MediaItem> participants;
    private Caption caption;

    public MediaItem getVideo() {
        return author;
    }

    public void setVideo(MediaItem author) {
        this.author = author;
    }

    public Caption getCaption() {
        return caption;
    }

    public void setCaption(Caption caption) {
        this.caption = caption;
    }

    public Reaction getSharedPost() {
        return reaction;
    }

    public void setSharedPost(Reaction reaction) {
        this.reaction = reaction;
    }

    public EventInfo getSharedLink() {
        return reactions;
    }

    public MediaItem getImage() {
        return receiver;
    }

    public void setImage(MediaItem receiver) {
        this.receiver = receiver;
    }

    public void setSharedLink(EventInfo reactions) {
        this.reactions = reactions;
    }

    /**
     * The name has no getter in this class, so once given it is only kept.
     */
    public Conversation(Object o, String n) {
        payload = o;
        name = n;
    }

    public Object getPayload() {
        return payload;
    }

    public ArrayList<MediaItem> getMedia() {
        return participants;
    }

    /**
     * The list is stored as given, so later changes by the caller show through getMedia.
     */
    public void setMedia(ArrayList<MediaItem> media) {
        this.participants = media;
    }
}
