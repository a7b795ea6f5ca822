/*
 * Read-only view of an image's URL and pixel size as mapped from JSON; the getters return the
 * mapped values unchanged, with no checks on them.
 */
package com.rensatro.bestfacebookapp.d.e;

/**
 * No setter or constructor here; filled by Gson, so url starts null and the sizes 0.
 */
public class Metric {

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
