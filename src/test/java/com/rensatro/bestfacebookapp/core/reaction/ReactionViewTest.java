/*
 * Drives ReactionView with synthetic touch events to check which reaction a tap or a lifted long
 * press picks. layOut puts the bar in a 600-pixel-wide frame, with offsetY pixels of space above
 * one row that is one cell high. x() turns a position counted in cells into pixels, taking six
 * square icons centred across the width. A pick logs "finish" from the ReactionCallback before the
 * item from the ClickCallback, and the events list keeps that order.
 */
package com.rensatro.bestfacebookapp.core.reaction;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.callback.ClickCallback;
import com.rensatro.bestfacebookapp.model.ReactionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReactionViewTest {
    private static final int WIDTH = 600;
    private final Context context = RuntimeEnvironment.getApplication();
    private final ReactionView bar = new ReactionView(context);
    private final List<String> events = new ArrayList<>();
    private int cell;

    @Before
    public void layOut() {
        // The dialog height serves as both the row height and the icon width, since x() treats
        // every icon as a square cell.
        cell = context.getResources().getDimensionPixelSize(R.dimen.reaction_dialog_height);
        bar.offsetY = 40;
        // The bar is exactly offsetY plus one cell tall, so any y below offsetY falls in the space
        // above the icons.
        bar.layout(0, 0, WIDTH, bar.offsetY + cell);
        bar.setmListener(new ClickCallback() {
            @Override
            public void onItemClick(ReactionItem item) {
                events.add(item.value + ":" + item.label);
            }
        });
        bar.setReactionCallback(new ReactionCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
    }

    @Test
    public void eachIconPicksTheReactionItShowsAndATapBesideThemClosesTheBar() {
        // The codes ReActionLayout shows with these labels.
        String[] expected = {"1:" + label(R.string.like), "2:" + label(R.string.love), "4:" + label(R.string.haha),
                "3:" + label(R.string.wow), "7:" + label(R.string.sad), "8:" + label(R.string.angry)};
        for (int i = 0; i < expected.length; i++) {
            events.clear();
            // i + 0.5 aims at the centre of icon i, and the y value is the middle of the icon row.
            tap(bar, x(i + 0.5f), bar.offsetY + cell / 2f);
            assertEquals("[finish, " + expected[i] + "]", events.toString());
        }
        // The height above the bar counts for the icon below it.
        events.clear();
        // x(5.9) lies just inside the right edge of the sixth icon, and y = 1 lies well above the
        // row.
        tap(bar, x(5.9f), 1);
        assertEquals("[finish, " + expected[5] + "]", events.toString());
        events.clear();
        // x(-0.1) is left of the first icon and x(6) sits exactly on the last icon's right edge;
        // both count as outside, so each tap only closes the bar.
        tap(bar, x(-0.1f), bar.offsetY + cell / 2f);
        tap(bar, x(6f), bar.offsetY + cell / 2f);
        assertEquals("[finish, finish]", events.toString());
    }

    @Test
    public void theLongPressingFingerPicksOnlyWhenLiftedOverAnIcon() {
        View anchor = new View(context);
        // Binding opens the bar, which logs "start"; from then on, touches on the anchor reach the
        // bar.
        bar.bindAnchor(anchor);
        // Lifted elsewhere: the bar stays open for a tap, and the anchor is let go.
        tap(anchor, x(1.5f), bar.offsetY + cell * 3);
        // This tap lands on an icon but logs nothing, which shows the anchor stopped forwarding
        // touches after the first lift.
        tap(anchor, x(1.5f), bar.offsetY + cell / 2f);
        assertEquals("[start]", events.toString());

        bar.bindAnchor(anchor);
        // Rebinding logs "start" again, and lifting at x(1.5), the centre of the second icon,
        // picks love with code 2.
        tap(anchor, x(1.5f), bar.offsetY + cell / 2f);
        assertEquals("[start, start, finish, 2:" + label(R.string.love) + "]", events.toString());
    }

    private float x(float cells) {
        // The six cells are centred: with a cell of, say, 80 pixels, the left margin is (600 -
        // 480) / 2 = 60, so x(1.5) = 60 + 120 = 180.
        return (WIDTH - 6 * cell) / 2f + cells * cell;
    }

    private String label(int id) {
        return context.getString(id);
    }

    /**
     * A down and an up at the same point and time, with nothing between them, so the view sees no
     * movement; both go through dispatchTouchEvent, the view's normal touch path.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
