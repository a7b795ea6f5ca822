/*
 * Wraps one decoded bitmap as it is kept in the emoticon cache; only the bitmap is stored.
 */
package com.rensatro.bestfacebookapp.core.cache.model;

import android.graphics.Bitmap;

public class CachedBitmap {
    private final Bitmap bitmap;

    public CachedBitmap(Bitmap bitmap, String key) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
