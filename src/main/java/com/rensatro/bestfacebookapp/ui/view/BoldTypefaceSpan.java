package com.rensatro.bestfacebookapp.ui.view;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class BoldTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    /**
     * -16777216 is 0xFF000000, which is opaque black.
     */
    private int textColor = -16777216;

    public BoldTypefaceSpan(Typeface typeface) {
        super("sans-serif-medium");
        this.typeface = typeface;
    }

    /**
     * Measure and draw set the same typeface, so the text is measured in the face it is drawn
     * with.
     */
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
