package com.rensatro.bestfacebookapp.d.a;

/**
 * A post shared inside a story: its header (a Banner) and its body (a Conversation). Both are
 * fixed at construction and may be null.
 */
public class Reaction {

    private Banner banner;
    private Conversation conversation;

    public Reaction(Banner banner, Conversation conversation) {
        this.banner = banner;
        this.conversation = conversation;
    }

    public Banner getBanner() {
        return banner;
    }

    public Conversation getConversation() {
        return conversation;
    }

}
