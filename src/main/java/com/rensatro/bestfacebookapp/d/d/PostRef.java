package com.rensatro.bestfacebookapp.d.d;

/**
 * A chat message with its sender's id. The sender and post are fixed at construction; the thread
 * id starts null and selected starts false.
 */
public class PostRef {

    private String senderId;
    private FeedPost post;
    private String threadId;
    private boolean selected;

    public PostRef(String senderId, FeedPost post) {
        this.senderId = senderId;
        this.post = post;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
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
        return senderId;
    }

}
