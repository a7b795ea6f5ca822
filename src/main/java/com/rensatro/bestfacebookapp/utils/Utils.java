package com.rensatro.bestfacebookapp.utils;

import android.content.Context;

public class Utils {

    /** The key of the app's hidden strings, held by the native library "security". */
    public static native String getCipherKey(Context context);

    public static String getDecryptKey(Context context) {
        return getCipherKey(context);
    }

    public static String getSessionSecret(Context context) {
        return getCipherKey(context);
    }

    public static String getMainUrl(Context context) {
        return getCipherKey(context);
    }
}
