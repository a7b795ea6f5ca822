package com.rensatro.bestfacebookapp.d.d;

/**
 * Public mutable fields with no null checks; either value may be null.
 */
public class Link {

    public String id;
    public String type;

    public Link(String url, String label) {
        this.id = url;
        this.type = label;
    }

}
