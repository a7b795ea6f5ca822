package com.rensatro.bestfacebookapp.d.d;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * A chat message: its time, whether it is unread, its body with links made clickable, and its
 * attachments (uploaded links when sent, media and files when received).
 */
public class FeedPost {

    private String time;
    private SpannableString linkedText;
    private boolean unread;
    private ArrayList<Link> attachments;
    private ArrayList<Attachment> media;
    private ArrayList<Attachment> files;

    public boolean expanded = false;
    public boolean hidden = false;
    public boolean hasLinks = false;

    /**
     * time is stored as is; only message is scanned for links. A null or empty message leaves
     * linkedText null, not empty.
     */
    public FeedPost(String time, boolean unread, String message) {
        this.time = time;
        this.unread = unread;
        hasLinks = false;
        if (TextUtils.isEmpty(message)) {
            linkedText = null;
        } else {
            SpannableString spanText = new SpannableString(message);
            Pattern pattern = Pattern.compile("(http|https)://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|]");
            Linkify.addLinks(spanText, pattern, "outsizefb://");
            // Set by a plain, case-sensitive substring test, not by whether the pattern produced
            // any span.
            if (message.contains("http://") || message.contains("https://")) {
                hasLinks = true;
            }
            linkedText = spanText;
        }
    }

    /**
     * linkedText is an empty span here, not null; time and both attachment lists stay null.
     */
    public FeedPost(ArrayList<Link> attachments) {

        linkedText = new SpannableString("");
        this.attachments = attachments;
    }

    /**
     * Copies everything except attachments, which keep this object's own value. Lists and spans
     * are shared, not duplicated.
     */
    public void copyFrom(FeedPost post) {

        time = post.getTime();
        unread = post.isUnread();
        linkedText = post.getLinkedText();
        expanded = post.expanded;
        hidden = post.hidden;
        hasLinks = post.hasLinks;
        media = post.getMedia();
        files = post.getFiles();

    }

    public ArrayList<Link> getAttachments() {
        return attachments;
    }

    public String getTime() {
        return time;
    }

    public boolean isUnread() {
        return unread;
    }

    public SpannableString getLinkedText() {
        return linkedText;
    }

    public ArrayList<Attachment> getMedia() {
        return media;
    }

    public void setMedia(ArrayList<Attachment> media) {
        this.media = media;
    }

    public ArrayList<Attachment> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<Attachment> files) {
        this.files = files;
    }

}
