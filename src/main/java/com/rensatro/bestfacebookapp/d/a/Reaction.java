package com.rensatro.bestfacebookapp.d.a;

/**
 * Pairs one Banner with one Conversation; both are fixed at construction and may be null.
 */
public class Reaction {

    private Banner banner;
    private Conversation conversation;

    public Reaction(Banner b, Conversation c) {
        banner = b;
        conversation = c;
    }

    public Banner getBanner() {
        return banner;
    }

    public Conversation getConversation() {
        return conversation;
    }

}
