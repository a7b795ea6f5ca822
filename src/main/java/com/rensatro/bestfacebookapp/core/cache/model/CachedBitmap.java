package com.rensatro.bestfacebookapp.core.cache.model;

import android.graphics.Bitmap;

public class CachedBitmap {
    private final Bitmap bitmap;
    private final String key;

    public CachedBitmap(Bitmap bitmap, String key) {
        this.bitmap = bitmap;
        this.key = key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
