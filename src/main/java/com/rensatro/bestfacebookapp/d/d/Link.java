package com.rensatro.bestfacebookapp.d.d;

/**
 * An uploaded attachment: the id the upload returned and its type (PHOTO, VIDEO, AUDIO, FILE and
 * the like). Public mutable fields with no null checks; either value may be null.
 */
public class Link {

    public String id;
    public String type;

    public Link(String id, String type) {
        this.id = id;
        this.type = type;
    }

}
