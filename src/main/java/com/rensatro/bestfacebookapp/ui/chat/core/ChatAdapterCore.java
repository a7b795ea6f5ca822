/*
 * An ImageView that also carries a final key of type T, fixed at construction, which identifies
 * the bubble's chat.
 */
package com.rensatro.bestfacebookapp.ui.chat.core;

import android.content.Context;
import android.widget.ImageView;

/**
 * One chat bubble: a view on the window showing its key's drawable.
 */
public class ChatAdapterCore<T> extends ImageView {

    private final T key;

    public ChatAdapterCore(Context context, T key) {
        super(context);
        this.key = key;
    }

    public T getKey() {
        return key;
    }
}
