package com.rensatro.bestfacebookapp.ui.view.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The base implementation of a notification badge.
 * Override this class to customize the shape, color, and text of your notification badge.
 */
public abstract class AbstractBadge {
    // The view bounds (passed in during layout).
    private Rect bounds;
    // The Paint used to fill the circle.
    protected final Paint fillPaint;
    // The Paint used for the text.
    protected final Paint textPaint;
    // The text to display in the badge (set via setText).
    protected String text;
    // The angle to position the badge (in radians, measured counter-clockwise from the 3 o'clock
    // position, set via setAngle).
    protected double angle;
    // The padding between the text and the edge of the badge.
    protected float padding;
    // The x and y position of the center of the badge.
    private float centerX;
    private float centerY;
    // The Rect used to measure text.
    protected Rect textBounds;

    /**
     * Defaults: red fill, white centered text, angle .785 rad, about 45° (upper right).
     */
    public AbstractBadge() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.RED);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(90f);
        textPaint.setLinearText(true);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        angle = .785;
        textBounds = new Rect();
    }

    /**
     * Sets the text to display on the badge.
     *
     * @param text The text.
     * @return The AbstractBadge.
     */
    public AbstractBadge setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Sets the angle to position the badge (in degrees, measured counter-clockwise from the 3 o'clock
     * position).
     *
     * @param degrees The angle in degrees (measured counter-clockwise from the three o'clock
     *                position).
     * @return The AbstractBadge.
     */
    public AbstractBadge setAngle(int degrees) {
        // Example: 90 degrees gives 1.57 radians.
        this.angle = 3.14 * degrees / 180.0;
        return this;
    }

    /**
     * Sets the color of the badge and text, as ARGB int colors.
     *
     * @param textColor The color for the text (an int in the format 0xaarrggbb)
     * @param fillColor The color for the badge (an int in the format 0xaarrggbb)
     * @return The AbstractBadge.
     */
    public AbstractBadge setColors(int textColor, int fillColor) {
        fillPaint.setColor(fillColor);
        textPaint.setColor(textColor);
        return this;
    }

    /**
     * Draws the badge on the canvas.
     *
     * @param canvas The canvas to draw on
     */
    public void render(Canvas canvas) {
        // Uses the position from the last layout; before any layout, bounds is null.
        draw(canvas, bounds, centerX, centerY);
    }

    public abstract void draw(Canvas canvas, Rect bounds, float centerX, float centerY);

    /**
     * Sets the view bounds and lays out the badge.
     *
     * @param bounds         The view bounds (in pixels)
     * @param textSizePixels The inset taken off the top and bottom of the bounds when sizing the
     *                       text, in pixels
     */
    public void layout(Rect bounds, float textSizePixels) {
        // setText must be called first, or text.length() throws. Text size is set before padding
        // and measuring because both derive from it.
        this.bounds = bounds;
        // Calculate the text size, then the center x and y position from the angle.
        textPaint.setTextSize((((bounds.height() - (2*textSizePixels)) * 0.4f) * 0.65f));
        padding = textPaint.getTextSize() * 0.3f;
        int length = text.length();
        final float textSize = textPaint.getTextSize();
        textPaint.getTextBounds(text, 0, length, textBounds);
        // Half the width (integer division) is the radius for both x and y.
        centerX = (float) (bounds.centerX() + (bounds.width() / 2) * Math.cos(angle));
        float width = textBounds.width() + (2 * padding);
        // Keeps the badge, text plus padding, inside bounds horizontally; y is clamped only when
        // drawn.
        if (centerX + width/2f > bounds.right ) {
            centerX = bounds.right - width/2f;
        } else if (centerX - width/2f < bounds.left) {
            centerX = bounds.left + width/2f;
        }
        // Minus because screen y grows downward, so positive angles move the badge up.
        centerY = (float) (bounds.centerY() - (bounds.width() / 2) * Math.sin(angle));
    }
}
