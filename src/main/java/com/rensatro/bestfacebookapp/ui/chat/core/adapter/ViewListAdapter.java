/*
 * Keeps an ordered list of ChatAdapterCore bubbles and mirrors it onto the ChatStorage. insert
 * places a new bubble at the slot the ChatItemHolder gives for its index, and remove takes one out
 * and calls arrange so the rest close up. At most one bubble is open at a time, tracked by shown;
 * showAt and hide add or remove the one shared panel and tell the ViewFactory, then the
 * ListListener. setViewFactory must be called before insert, and setListener before any show,
 * hide, remove or handler swap, since those calls use both directly.
 */
package com.rensatro.bestfacebookapp.ui.chat.core.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rensatro.bestfacebookapp.ui.chat.core.ChatAdapterCore;
import com.rensatro.bestfacebookapp.ui.chat.core.ChatHandler;
import com.rensatro.bestfacebookapp.ui.chat.core.ChatItemHolder;
import com.rensatro.bestfacebookapp.ui.chat.core.ListListener;
import com.rensatro.bestfacebookapp.ui.chat.core.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of chat bubbles, keyed by T, that a ChatStorage holds on the window. Tapping a bubble
 * opens its chat view (made by the ViewFactory) in a panel below the bubbles, tapping it again
 * closes it, and a long press removes a bubble that is not sticky.
 */
public class ViewListAdapter<T> {

    private final Context context;
    private final ChatStorage storage;
    /**
     * Order matters: a bubble's index here is what the holder turns into its place on screen.
     */
    private final ArrayList<ChatAdapterCore<T>> items = new ArrayList<ChatAdapterCore<T>>();
    // parent of the chat view that is open
    private final FrameLayout panel;
    // bubble width and height in pixels
    private final int size;
    private ListListener listener;
    private ViewFactory viewFactory;
    /**
     * ChatHandler places the bubbles until registerHandler swaps in another holder.
     */
    private ChatItemHolder holder = new ChatHandler();
    /**
     * Null while no chat view is open; otherwise one of the entries in items.
     */
    private ChatAdapterCore<T> shown;

    public ViewListAdapter(Context context, ChatStorage storage) {
        this.context = context;
        this.storage = storage;
        panel = new FrameLayout(context);
        // 56 density-independent pixels; at a density of 3.0 this is 168 pixels.
        size = (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(ListListener listener) {
        this.listener = listener;
    }

    public void setViewFactory(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    /**
     * Makes a new holder of the given class place the bubbles. The extras are for the holder's
     * options; ChatHandler takes none.
     */
    public void registerHandler(Class<? extends ChatItemHolder> type, Object extras) {
        // Kept so the listener is told which holder was replaced.
        ChatItemHolder oldHolder = holder;
        try {
            // Needs a public no-argument constructor; any reflective failure surfaces as
            // IllegalArgumentException naming the class, and the old holder stays in place.
            holder = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        // Every bubble moves at once to where the new holder puts it.
        arrange();
        listener.onSwapped(oldHolder, holder);
    }

    public List<ChatAdapterCore<T>> getItems() {
        return items;
    }

    /** Adds a bubble for key at the end of the list. A sticky bubble can't be removed by a long press. */
    public void insert(T key, final boolean sticky, boolean animated) {
        final ChatAdapterCore<T> item = new ChatAdapterCore<T>(context, key);
        item.setImageDrawable(viewFactory.getDrawable(key));
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Compared by identity. The index is looked up at tap time, because removals shift
                // the bubbles after it.
                if (shown == item)
                    hide();
                else
                    showAt(items.indexOf(item));
            }
        });
        item.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (!sticky)
                    remove(item);
                // Returning true consumes the long press even for a sticky bubble, so it never
                // turns into a click.
                return true;
            }
        });
        items.add(item);
        // The new bubble is last, so its slot is index size - 1; the first bubble gets
        // holder.position(0, size).
        int[] at = holder.position(items.size() - 1, size);
        storage.addView(item, at[0], at[1], size, size, false);
        if (animated) {
            item.setAlpha(0f);
            item.animate().alpha(1f);
        }
    }

    /** Opens the chat view of the bubble at index, closing the one that is open. */
    public void showAt(int index) {
        // Throws IndexOutOfBoundsException for an index outside the list.
        ChatAdapterCore<T> item = items.get(index);
        if (shown == item)
            return;
        // Closing first means the ViewFactory and listener see the old view detached before the
        // new one is attached.
        if (shown != null)
            hide();
        shown = item;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The panel starts one bubble height down and is the screen height less two bubble
        // heights: with size 168 on a 1920-pixel screen it is 1752 pixels tall.
        storage.addView(panel, 0, size, ViewGroup.LayoutParams.MATCH_PARENT, metrics.heightPixels - 2 * size, true);
        viewFactory.showView(item.getKey(), item, panel);
        listener.onAttached(item);
    }

    /**
     * Matches by equals on the key and returns the first match, or -1 when no bubble has that key.
     */
    public int indexOf(T key) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getKey().equals(key))
                return i;
        }
        return -1;
    }

    private void hide() {
        ChatAdapterCore<T> item = shown;
        // Cleared before the callbacks run, so a callback that reads shown already sees nothing
        // open.
        shown = null;
        viewFactory.hideView(item.getKey(), item, panel);
        storage.removeView(panel);
        listener.onDetached(item);
    }

    private void remove(ChatAdapterCore<T> item) {
        // The bubble's view is closed before it is destroyed, so hideView always comes before
        // destroyView.
        if (shown == item)
            hide();
        viewFactory.destroyView(item.getKey(), item, panel);
        storage.removeView(item);
        items.remove(item);
        listener.onRemoved(item.getKey());
        // The drawable is dropped before onRecycled is sent.
        item.setImageDrawable(null);
        listener.onRecycled(item.getKey(), true);
        // Runs after the list shrank, so the bubbles after the removed one each move up one slot.
        arrange();
    }

    // puts every bubble where the holder says
    private void arrange() {
        for (int i = 0; i < items.size(); i++) {
            int[] at = holder.position(i, size);
            storage.moveView(items.get(i), at[0], at[1]);
        }
    }
}
