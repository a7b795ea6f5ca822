package com.rensatro.bestfacebookapp.d.b;

import com.rensatro.bestfacebookapp.d.d.PostRef;

/**
 * A chat message from someone else, as the message poller posts it. Wraps a single PostRef that is
 * fixed at construction.
 */
public class ShareItem {

    private PostRef item;

    public ShareItem(PostRef item) {
        this.item = item;
    }

    public PostRef getItem() {
        return item;
    }

}
