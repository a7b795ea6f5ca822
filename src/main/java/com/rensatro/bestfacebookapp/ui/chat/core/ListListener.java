package com.rensatro.bestfacebookapp.ui.chat.core;

/**
 * Callbacks from a ViewListAdapter when its bubbles change.
 */
@SuppressWarnings("rawtypes")
public interface ListListener {

    /** The bubble with this key left the list. */
    void onRemoved(Object id);

    /** The holder that places the bubbles was replaced. */
    void onSwapped(ChatItemHolder oldHolder, ChatItemHolder newHolder);

    /** The chat view of this bubble was shown. */
    void onAttached(ChatAdapterCore adapter);

    /** The chat view of this bubble was hidden. */
    void onDetached(ChatAdapterCore adapter);

    /** The bubble view with this key dropped its drawable, so the drawable's data may be freed. */
    void onRecycled(Object id, boolean byUser);
}
