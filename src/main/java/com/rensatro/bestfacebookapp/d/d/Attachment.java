/*
 * A read-only value object for one chat attachment, built in a single constructor call with all
 * seven values and read back through getters that return them unchanged. No value is checked, so
 * whatever the caller passes, 0 sizes or null URLs included, comes back as given.
 */
package com.rensatro.bestfacebookapp.d.d;

/**
 * One chat attachment, fixed at construction. File attachments carry only type, name and url; the
 * others also a preview with its size and a thumbnail.
 */
public class Attachment {

    private String type;
    private String previewUrl;
    /**
     * Pixel size of the preview; plain ints with no range check.
     */
    private int width;
    private int height;
    private String thumbUrl;
    private String name;
    private String url;

    public Attachment(String type, String previewUrl, int width, int height, String thumbUrl,
                      String name, String url) {
        this.type = type;
        this.previewUrl = previewUrl;
        this.width = width;
        this.height = height;
        this.thumbUrl = thumbUrl;
        this.name = name;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}
