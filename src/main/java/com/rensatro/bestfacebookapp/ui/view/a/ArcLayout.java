/*
 * Holds only the ArcPosition enum. Every position reports section 1, so code that picks a part of
 * the circle by position always gets the first part.
 */
package com.rensatro.bestfacebookapp.ui.view.a;

/**
 * Where a picture sits inside a round avatar: the whole circle, a half or a quarter of it.
 * ImageMatrixBuilder places the picture by this position and its section.
 */
public class ArcLayout {

    public enum ArcPosition {
        FULL_CIRCLE, HALF_CIRCLE, QUARTER_CIRCLE;

        /**
         * The part of the circle the picture fills; the app draws one picture per avatar, so it
         * is always the first: the left half or the top-left quarter.
         */
        public int getSection() {
            return 1;
        }
    }
}
