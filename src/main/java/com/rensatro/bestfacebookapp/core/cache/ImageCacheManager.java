/*
 * Holds one small in-memory bitmap cache for the whole process; init creates the single instance,
 * and getInstance returns it, or null before init.
 */
package com.rensatro.bestfacebookapp.core.cache;

import android.content.Context;
import android.util.LruCache;

import com.rensatro.bestfacebookapp.core.cache.model.CachedBitmap;

/**
 * The in-memory cache of decoded emoticon bitmaps, keyed by their [img...] tag.
 */
public class ImageCacheManager {
    private static ImageCacheManager instance;
    private final Cache cache = new Cache();

    public static synchronized void init(Context context, String directory) {
        if (instance == null) instance = new ImageCacheManager();
    }

    public static ImageCacheManager getInstance() {
        return instance;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * getCache and getMemoryCache hand out the same Cache object.
     */
    public Cache getMemoryCache() {
        return cache;
    }

    public static class Cache {
        /**
         * This LruCache counts entries, not bytes, so it keeps the 200 most recently used bitmaps.
         */
        private final LruCache<String, CachedBitmap> bitmaps = new LruCache<>(200);

        // Every caller passes a null group.
        public CachedBitmap get(String key, String group) {
            // Only the key selects the entry.
            return bitmaps.get(key);
        }

        public void put(String key, String group, CachedBitmap bitmap) {
            bitmaps.put(key, bitmap);
        }
    }
}
