/*
 * Draws the badge as a filled circle with the text centred on it, clamped so the circle stays
 * inside the view bounds. It uses the centre and text measurements computed by layout, so layout
 * must run before render.
 */
package com.rensatro.bestfacebookapp.ui.view.a.a;

import android.graphics.Canvas;
import android.graphics.Rect;

public class CircleBadge extends AbstractBadge {
    /**
     * When set, this holds half the diameter, and getDiameter doubles it.
     */
    private Float diameter;

    private Float textSize;

    @Override
    public void draw(Canvas canvas, Rect bounds, float x, float y) {
        // With null bounds nothing is drawn, for example when render is called before layout.
        if (bounds != null) {
            float diameter = getDiameter();

            // If the circle is taller than the bounds, the top clamp wins and the circle overflows
            // at the bottom.
            if (y - (diameter / 2f) < bounds.top) {
                y = bounds.top + (diameter / 2f);
            } else if (y + (diameter / 2f) > bounds.bottom) {
                y = bounds.bottom - (diameter / 2f);
            }

            if (x + (diameter / 2f) > bounds.right) {
                x = bounds.right - (diameter / 2f);
            }  else if (x - (diameter / 2f) < bounds.left) {
                x = bounds.left + (diameter / 2f);
            }

            canvas.drawCircle(x, y, diameter / 2f, fillPaint);

            // Center the text on the badge.
            applyTextSize();
            // ascent is negative, so moving the baseline down by half of (ascent + descent)
            // centres the glyphs vertically on y.
            canvas.drawText(text, 0, text.length(), x,
                    y - ((textPaint.ascent() + textPaint.descent()) / 2), textPaint);
        }
    }

    private void applyTextSize() {
        if (textSize != null) {
            textPaint.setTextSize(textSize);
        }
    }

    private float getDiameter() {
        if (diameter == null) {
            return textBounds.width() + 2 * padding;
        }
        return diameter * 2;
    }
}
