/*
 * Checks that LongPressLinkMovementMethod fires a span's onLongClick only when the finger stays
 * near where it went down. press sends a hand-built down event and, optionally, a move, then moves
 * the main looper's clock 600 ms forward so that any delayed long-press task runs. The span's
 * onLongClick adds to longPresses, which press resets and returns.
 */
package com.rensatro.bestfacebookapp.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rensatro.bestfacebookapp.activity.BaseActivity;
import com.rensatro.bestfacebookapp.span.ActionSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LongPressLinkMovementMethodTest {
    private int longPresses;

    /**
     * Presses the span, moves by dx unless it is 0, and holds past 500 ms. Each touch comes as its
     * own event, since the platform reuses an event object once it has been dispatched.
     */
    private int press(TextView view, LongPressLinkMovementMethod method, int dx) {
        longPresses = 0;
        // The down event lands at (5, 5), which is inside the span because the span covers the
        // whole text.
        method.onTouchEvent(view, (Spannable) view.getText(), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (dx != 0)
            method.onTouchEvent(view, (Spannable) view.getText(), MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 5 + dx, 5, 0));
        // Advancing the main looper's clock by 600 ms runs the tasks that fall due in that time,
        // which reaches past the 500 ms hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return longPresses;
    }

    @Test
    public void holdingStillIsALongPressButADragIsNot() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TextView view = new TextView(activity);
        activity.setContentView(view);
        SpannableString text = new SpannableString("hold this link");
        text.setSpan(new ActionSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void onLongClick(View widget) {
                longPresses++;
            }
        }, 0, text.length(), 0);
        view.setText(text);
        LongPressLinkMovementMethod method = new LongPressLinkMovementMethod();
        view.setMovementMethod(method);
        // Measuring and laying out the view gives it a text layout, without which a touch point
        // cannot be mapped to a character of the span.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 100);

        // A press with no move and a press moved 3 px both count as holding still, while a 60 px
        // drag cancels the long press.
        assertEquals(1, press(view, method, 0));
        assertEquals(1, press(view, method, 3));
        assertEquals(0, press(view, method, 60));
    }
}
