/*
 * Detects short and long presses on ActionSpan ranges in a TextView. A down touch on a span
 * selects it, records the time and schedules a check after 500 ms. That check fires onLongClick if
 * the finger is still down within 10 pixels of where it landed. An up touch within 500 ms fires
 * onClick instead, as long as no long press has fired. The fields carry touch state between events
 * and into the delayed check.
 */
package com.rensatro.bestfacebookapp.utils;

import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rensatro.bestfacebookapp.span.ActionSpan;

public class LongPressLinkMovementMethod extends LinkMovementMethod {
    private Long lastDownTime = 0L;
    private int downX = 0;
    private int downY = 0;
    // The latest touch, copied: the platform reuses an event object once it has been dispatched.
    private int lastAction = MotionEvent.ACTION_CANCEL;
    private int lastX = 0;
    private int lastY = 0;
    private boolean longPressFired = false;
    private boolean clicked = false;

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int action = event.getAction();
        // Updated on every action, moves included, so the delayed check sees where the finger is
        // now.
        lastAction = action;
        lastX = (int) event.getX();
        lastY = (int) event.getY();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Also set on an up event, but the long-press check then fails anyway because
            // lastAction is no longer down or move.
            downX = x;
            downY = y;

            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so the character offset under the finger can be found.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);

            final ActionSpan[] links = buffer.getSpans(offset, offset, ActionSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Short click
                    if (System.currentTimeMillis() - lastDownTime < 500
                            && !longPressFired) {
                        clicked = true;
                        links[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                    lastDownTime = System.currentTimeMillis();
                    longPressFired = false;
                    clicked = false;
                    // Long click
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((lastAction == MotionEvent.ACTION_DOWN || lastAction == MotionEvent.ACTION_MOVE)
                                    && Math.abs(lastX - downX) < 10
                                    && Math.abs(lastY - downY) < 10
                                    && !clicked) {
                                longPressFired = true;
                                links[0].onLongClick(widget);
                            }
                        }
                    }, 500);
                }

                // Touches on an ActionSpan are consumed here; any other touch goes to
                // LinkMovementMethod, which handles scrolling and its own clicks.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
