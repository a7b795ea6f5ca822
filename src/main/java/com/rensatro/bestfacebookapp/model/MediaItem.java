/*
 * A mutable image or video descriptor built by one of three constructors depending on how much the
 * caller knows; fields a constructor leaves out stay null or 0 until a setter runs. The size and
 * offsets place the media, and the frame size gives the box around it, which two setter pairs
 * write to the same fields. getUrl, getImageUrl and getAvatarUrl all return the same url.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * An image or video: its URL, the link it opens, its size and its place inside a frame, all in
 * pixels. The frame size is set apart from the constructor.
 */
public class MediaItem {

    private String url;
    private String link;
    private int width;
    private int height;
    private int top;
    private int left;
    private int frameWidth;
    private int frameHeight;
    /**
     * False unless setVideo(true) is called, so every constructor yields an image.
     */
    private boolean video;
    private String overlayText;

    /**
     * Link only; size, offsets and frame stay 0.
     */
    public MediaItem(String url, String link) {
        this.url = url;
        this.link = link;
    }

    /**
     * No link, so getLink returns null for items made this way.
     */
    public MediaItem(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * top and left are the media's offsets inside its frame and have no setters, so only this
     * constructor gives them values other than 0.
     */
    public MediaItem(String url, String link, int width, int height, int top, int left) {
        this.url = url;
        this.link = link;
        this.width = width;
        this.height = height;
        this.top = top;
        this.left = left;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return url;
    }

    public String getAvatarUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /**
     * The "+N" text over the last tile of a photo grid.
     */
    public String getCountText() {
        return overlayText;
    }

    public void setOverlayText(String overlayText) {
        this.overlayText = overlayText;
    }

    /**
     * setStyleWidth and setBackgroundWidth write the same field, as do the two height setters, so
     * whichever call comes last wins.
     */
    public void setStyleWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setStyleHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setBackgroundWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setBackgroundHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

}
