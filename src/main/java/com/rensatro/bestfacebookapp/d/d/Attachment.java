package com.rensatro.bestfacebookapp.d.d;

/**
 * One chat attachment, fixed at construction. File attachments carry only type, name and url; the
 * others also a preview with its size and a thumbnail.
 */
public class Attachment {

    private String type;
    private String previewUrl;
    private int width;
    private int height;
    private String thumbUrl;
    private String name;
    private String url;

    public Attachment(String t, String p, int w, int h, String th, String n, String u) {
        type = t;
        previewUrl = p;
        width = w;
        height = h;
        thumbUrl = th;
        name = n;
        url = u;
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
