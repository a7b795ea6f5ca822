/*
 * Keeps one SharedPreferences per name in a static map, so each named store is opened once per
 * process.
 */
package com.rensatro.bestfacebookapp.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named key-value stores of the app ("actions", "settings"), opened once at start.
 */
public class DataStore {
    private static final Map<String, SharedPreferences> stores = new HashMap<>();

    public static synchronized void init(Context context, String name) {
        // A repeated init with the same name is ignored, and each store opens in private mode.
        if (!stores.containsKey(name))
            stores.put(name, context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
