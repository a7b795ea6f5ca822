package com.rensatro.bestfacebookapp.d.b;

/**
 * A typing notice from the message poller: who is typing and whether they are. Both are fixed at
 * construction; there are no setters.
 */
public class FlagState {

    private String senderId;
    private boolean typing;

    public FlagState(String senderId, boolean typing) {
        this.senderId = senderId;
        this.typing = typing;
    }

    public boolean isTyping() {
        return typing;
    }

    public String getSenderId() {
        return senderId;
    }

}
