package com.rensatro.bestfacebookapp.ui.chat.core;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the views of a ViewListAdapter: the chat view that a bubble opens, and the bubble's
 * drawable.
 */
@SuppressWarnings("rawtypes")
public interface ViewFactory {

    /** Adds the chat view of the bubble with this key to parent and returns it. */
    View showView(Object key, ChatAdapterCore adapter, ViewGroup parent);

    /** Removes the chat view of a bubble that is gone; it is not shown again. */
    void destroyView(Object key, ChatAdapterCore adapter, ViewGroup parent);

    /** Removes the chat view from parent; showView may add it again. */
    void hideView(Object key, ChatAdapterCore adapter, ViewGroup parent);

    /** The picture of the bubble with this key. */
    Drawable getDrawable(Object key);
}
