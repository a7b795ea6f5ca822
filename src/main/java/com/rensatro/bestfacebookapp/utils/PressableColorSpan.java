/*
 * A clickable span whose text colour and background switch between a normal state and a pressed
 * state, set from outside with setPressed; subclasses supply onClick.
 */
package com.rensatro.bestfacebookapp.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class PressableColorSpan extends ClickableSpan {

    private boolean pressed = false;
    private int normalColor;
    private int pressedColor;
    private int pressedBgColor;

    public PressableColorSpan(int normal, int pressed, int pressedBgColor) {
        this.normalColor = normal;
        this.pressedColor = pressed;
        this.pressedBgColor = pressedBgColor;
    }

    /**
     * Only flips the flag; the new colours appear the next time the text is drawn.
     */
    public void setPressed(boolean isSelected) {
        pressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        int textColor = pressed ? pressedColor : normalColor;
        // Unpressed text gets a transparent background rather than pressedBgColor.
        int bgColor = pressed ? pressedBgColor : Color.TRANSPARENT;
        textPaint.setColor(textColor);
        textPaint.bgColor = bgColor;
        textPaint.setUnderlineText(false);
    }
}
