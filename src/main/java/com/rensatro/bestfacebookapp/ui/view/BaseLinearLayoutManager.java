/*
 * Adds no behaviour of its own: both constructors pass straight to LinearLayoutManager, the second
 * with an orientation and a reverse-layout flag.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout manager that the app's lists share.
 */
public class BaseLinearLayoutManager extends LinearLayoutManager {

    public BaseLinearLayoutManager(Context context) {
        super(context);
    }

    public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
