package com.rensatro.bestfacebookapp.d.e;

/**
 * A photo's URL and size, kept under the names Gson reads: label is the URL, count the width and
 * limit the height. The sizes default to 0, and the setters do no range check, so either may be
 * negative.
 */
public class Quota {

    private String label;
    private int count;
    private int limit;

    public void setUrl(String label) {
        this.label = label;
    }

    /**
     * The label, which holds the photo URL.
     */
    public String getUrl() {
        return label;
    }

    public int getWidth() {
        return count;
    }

    public void setWidth(int count) {
        this.count = count;
    }

    public int getHeight() {
        return limit;
    }

    public void setHeight(int limit) {
        this.limit = limit;
    }

}
