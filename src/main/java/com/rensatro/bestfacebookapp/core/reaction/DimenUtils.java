/*
 * Converts density-independent sizes to whole pixels for drawing code.
 */
package com.rensatro.bestfacebookapp.core.reaction;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    // Example: 8 dp on a density of 2 gives 16 px.
    public static int dpToPx(float dp, Context context) {
        // The cast drops the fraction: 2.5 dp at a density of 1.5 is 3.75 px, which is returned as
        // 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
