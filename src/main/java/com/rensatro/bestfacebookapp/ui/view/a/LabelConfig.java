/*
 * Holds a label's text and colours, defaulting to white text on a blue background, with the label
 * itself starting as null.
 */
package com.rensatro.bestfacebookapp.ui.view.a;

import android.graphics.Color;

public class LabelConfig {
    private String label;
    private int backgroundColor;
    private int textColor;

    public LabelConfig() {
        backgroundColor = Color.BLUE;
        textColor = Color.WHITE;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getLabel() {
        return label;
    }
}
