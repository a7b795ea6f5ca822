package com.rensatro.bestfacebookapp.d.d;

/**
 * The key and post are fixed at construction; the hint starts null and selected starts false.
 */
public class PostRef {

    private String key;
    private FeedPost post;
    private String hint;
    private boolean selected;

    public PostRef(String k, FeedPost p) {
        key = k;
        post = p;
    }

    public String getThreadId() {
        return hint;
    }

    public void setThreadId(String hint) {
        this.hint = hint;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * Only a flag is kept here; nothing in this class keeps selection unique across refs.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public FeedPost getPost() {
        return post;
    }

    public String getSenderId() {
        return key;
    }

}
