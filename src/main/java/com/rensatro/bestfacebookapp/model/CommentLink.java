/*
 * A mutable link descriptor. Whoever rebuilds the comment's action line rewrites its start and end
 * offsets, while href is fixed at construction and only the text can be replaced.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * A link inside a comment's action line: its character range, target and text. The range is
 * moved when the line is rebuilt.
 */
public class CommentLink {

    private int start;
    private int end;
    private String href;
    private String text;

    /**
     * Nothing checks that start is at most end or that either lies inside the action line.
     */
    public CommentLink(int start, int end, String href, String text) {
        this.start = start;
        this.end = end;
        this.href = href;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * getUrl and getHref both return the same href, unchanged.
     */
    public String getUrl() {
        return href;
    }

    public String getHref() {
        return href;
    }

    public void setText(String text) {
        this.text = text;
    }

}
