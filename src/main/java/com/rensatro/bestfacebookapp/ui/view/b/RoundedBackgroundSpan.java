/*
 * Replaces a text range with the same text drawn over a rounded rectangle in the given colours.
 * Its reported width is the measured text width, so layout spacing is unchanged.
 */
package com.rensatro.bestfacebookapp.ui.view.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
    private static int cornerRadius = 30;
    private static float defaultSpacing = 0.0f;
    private final int textColor, backgroundColor;
    private final int margin;

    public RoundedBackgroundSpan(int margin, int textColor, int backgroundColor) {
        super();
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.margin = margin;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the line height stays the font's own.
        return Math.round(paint.measureText(text, start, end));

    }


    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, final Paint paint) {
        int marginBottom = 5;

        Rect bounds = new Rect();
        int height = 0;
        // The bounds are taken over the whole text, not just start to end. The box height
        // therefore follows the tallest ink in the full text, plus a fixed 5 pixel bottom margin
        // measured down from the line top.
        paint.getTextBounds(text.toString(), 0, text.length(), bounds);
        height = bounds.height();
        final RectF rect = new RectF(x, top, measureTextRange(paint, text, start, end) + x,
                height + top + marginBottom);
        // The shared paint is recoloured for the box and then for the text, and it is left set to
        // the text colour when this returns.
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x, y, paint);
    }

    private float measureTextRange(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }
}
