package com.rensatro.bestfacebookapp.d.b;

import com.rensatro.bestfacebookapp.d.d.PostRef;

/**
 * A chat message the account sent, as the message poller posts it. Wraps a single PostRef that is
 * fixed at construction.
 */
public class ReplyItem {

    private PostRef item;

    public ReplyItem(PostRef item) {
        this.item = item;
    }

    public PostRef getItem() {
        return item;
    }

}
