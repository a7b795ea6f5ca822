package com.rensatro.bestfacebookapp.ui.chat.core;

/**
 * Places the bubbles of a ViewListAdapter on the screen. A subclass is registered by class with
 * ViewListAdapter.registerHandler, so it needs a public constructor without arguments.
 */
public abstract class ChatItemHolder {

    /** The window position {x, y} in pixels of the bubble at index, for bubbles of size pixels. */
    public abstract int[] position(int index, int size);
}
