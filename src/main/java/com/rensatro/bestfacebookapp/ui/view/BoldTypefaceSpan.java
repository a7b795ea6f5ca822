/*
 * Styles a text span by setting the paint to the platform's default bold typeface and a black
 * color. It does the same when drawing and when measuring, so measured widths match the drawn
 * text.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class BoldTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    private int textColor = Color.BLACK;

    public BoldTypefaceSpan(Typeface typeface) {
        super("sans-serif-medium");
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(textColor);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(textColor);
    }
}
