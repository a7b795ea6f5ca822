package com.rensatro.bestfacebookapp.d.b;

/**
 * The label and flag are fixed at construction; there are no setters.
 */
public class FlagState {

    private String label;
    private boolean flagged;

    public FlagState(String s, boolean f) {
        label = s;
        flagged = f;
    }

    public boolean isTyping() {
        return flagged;
    }

    public String getSenderId() {
        return label;
    }

}
