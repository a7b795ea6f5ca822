package com.rensatro.bestfacebookapp.d.a;

/**
 * Plain holder; the no-argument constructor leaves every field null, and the fields are public, so
 * callers may assign them directly.
 */
public class Post {

    public Banner header;
    public Conversation thread;
    public Summary summary;

    public String title;

    /**
     * The argument order (title first) differs from the field order, so swapping arguments of the
     * same type is easy to miss.
     */
    public Post(String t, Banner b, Conversation c, Summary s) {
        header = b;
        thread = c;
        summary = s;
        title = t;
    }

    public Post(){
    }

    public String getTitle() {
        return title;
    }

    public Banner getHeader() {
        return header;
    }

    public Conversation getThread() {
        return thread;
    }

    public Summary getSummary() {
        return summary;
    }
}
