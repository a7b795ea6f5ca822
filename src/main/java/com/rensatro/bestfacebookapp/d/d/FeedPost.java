package com.rensatro.bestfacebookapp.d.d;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Keeps the raw text apart from a linkified copy built from a separate string.
 */
public class FeedPost {

    private String text;
    private SpannableString linkedText;
    private boolean sponsored;
    private ArrayList<Link> attachments;
    private ArrayList<Attachment> comments;
    private ArrayList<Attachment> replies;

    public boolean expanded = false;
    public boolean hidden = false;
    public boolean hasLinks = false;

    /**
     * t is stored as is; only l is scanned for links. A null or empty l leaves linkedText null,
     * not empty.
     */
    public FeedPost(String t, boolean s, String l) {
        text = t;
        sponsored = s;
        hasLinks = false;
        if (TextUtils.isEmpty(l)) {
            linkedText = null;
        } else {
            SpannableString spanText = new SpannableString(l);
            Pattern pattern = Pattern.compile("(http|https)://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|]");
            Linkify.addLinks(spanText, pattern, "outsizefb://");
            // Set by a plain, case-sensitive substring test, not by whether the pattern produced
            // any span.
            if (l.contains("http://") || l.contains("https://")) {
                hasLinks = true;
            }
            linkedText = spanText;
        }
    }

    /**
     * linkedText is an empty span here, not null; text and both lists stay null.
     */
    public FeedPost(ArrayList<Link> l) {

        linkedText = new SpannableString("");
        attachments = l;
    }

    /**
     * Copies everything except attachments, which keep this object's own value. Lists and spans
     * are shared, not duplicated.
     */
    public void copyFrom(FeedPost p) {

        text = p.getTime();
        sponsored = p.isUnread();
        linkedText = p.getLinkedText();
        expanded = p.expanded;
        hidden = p.hidden;
        hasLinks = p.hasLinks;
        comments = p.getMedia();
        replies = p.getFiles();

    }

    public ArrayList<Link> getAttachments() {
        return attachments;
    }

    public String getTime() {
        return text;
    }

    public boolean isUnread() {
        return sponsored;
    }

    public SpannableString getLinkedText() {
        return linkedText;
    }

    public ArrayList<Attachment> getMedia() {
        return comments;
    }

    public void setMedia(ArrayList<Attachment> comments) {
        this.comments = comments;
    }

    public ArrayList<Attachment> getFiles() {
        return replies;
    }

    public void setFiles(ArrayList<Attachment> replies) {
        this.replies = replies;
    }

}
