/*
 * Resizes a bitmap to a target height while keeping its aspect ratio.
 */
package com.rensatro.bestfacebookapp.utils;

import android.graphics.Bitmap;

public class BitmapScaler {
    /** Scales the bitmap to the given height, keeping its aspect; the same bitmap when it has that height. */
    public static Bitmap scale(Bitmap bitmap, int height) {
        if (bitmap.getHeight() == height || bitmap.getHeight() == 0) return bitmap;
        // A 200 by 100 bitmap scaled to height 50 gets width 100; at least one pixel of width is
        // kept.
        int width = Math.max(1, Math.round(bitmap.getWidth() * (float) height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
