/*
 * A linear layout manager whose smoothScrollToPosition reuses one LinearSmoothScroller subclass.
 * That scroller sets its own speed, takes its direction from the enclosing manager and snaps the
 * target to the start of the list.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class SmoothScrollLinearLayoutManager extends BaseLinearLayoutManager {
    /**
     * One instance per manager, retargeted on each call instead of being rebuilt.
     */
    private RecyclerView.SmoothScroller scroller = null;

    public SmoothScrollLinearLayoutManager(Context context) {
        super(context);
        scroller = new SlowSmoothScroller(context);

    }

    public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        scroller = new SlowSmoothScroller(context);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int
            position) {
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }


    private class SlowSmoothScroller extends LinearSmoothScroller {


        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. Example: at densityDpi 480 this is 0.02 / 480, about
            // 0.0000417 ms, so a 10000-pixel scroll takes about 0.42 ms.
            return 0.02F/displayMetrics.densityDpi;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Takes the direction toward the target from the enclosing manager.
            return SmoothScrollLinearLayoutManager.this.computeScrollVectorForPosition
                    (targetPosition);

        }

        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target's top edge with the top of the list when vertical scrolling ends.
            return SNAP_TO_START;
        }
    }
}
