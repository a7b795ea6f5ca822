package com.rensatro.bestfacebookapp.d.a;

/**
 * A story of a feed: its id, header, body and footer. Plain holder; the no-argument constructor
 * leaves every field null, and the fields are public, so callers may assign them directly.
 */
public class Post {

    public String id;
    public Banner header;
    public Conversation body;
    public Summary footer;

    /**
     * The arguments come in field order: the entity id, the story header, the story body and the
     * footer with its reaction bar.
     */
    public Post(String id, Banner header, Conversation body, Summary footer) {
        this.id = id;
        this.header = header;
        this.body = body;
        this.footer = footer;
    }

    public Post(){
    }

    public String getId() {
        return id;
    }

    public Banner getHeader() {
        return header;
    }

    public Conversation getBody() {
        return body;
    }

    public Summary getFooter() {
        return footer;
    }
}
