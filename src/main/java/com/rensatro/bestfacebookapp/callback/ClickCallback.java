/*
 * The class is abstract but has no abstract methods, so a listener overrides either hook, and an
 * empty subclass ignores every pick.
 */
package com.rensatro.bestfacebookapp.callback;

import com.rensatro.bestfacebookapp.model.ReactionItem;

/**
 * Receives the reaction picked in the reaction bar. The bar calls onSelected; unless it is
 * overridden, that hands the item on to onItemClick, so a caller overrides whichever it needs.
 */
public abstract class ClickCallback {
    public void onItemClick(ReactionItem item) {
    }

    public void onSelected(ReactionItem item) {
        onItemClick(item);
    }
}
