/*
 * Gives PressableColorSpan links a pressed look while they are touched. A down touch marks the
 * span under the finger as pressed and selects its range, and moving off that span cancels the
 * press. An up or cancel clears the press and passes the event to LinkMovementMethod only while a
 * span is still pressed, so lifting the finger on the span triggers its click.
 */
package com.rensatro.bestfacebookapp.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class PressableLinkMovementMethod extends LinkMovementMethod {

    /**
     * The span pressed by the current gesture, or null.
     */
    private PressableColorSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            PressableColorSpan moveSpan = findSpanAt(widget, buffer, event);
            if (pressedSpan != null && moveSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            pressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every touch is reported as handled, including touches outside any span.
        return true;
    }

    /**
     * Maps the touch to a character offset the same way as LongPressLinkMovementMethod, and
     * returns the first PressableColorSpan at that offset, or null.
     */
    private PressableColorSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        PressableColorSpan[] spans = buffer.getSpans(offset, offset, PressableColorSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
