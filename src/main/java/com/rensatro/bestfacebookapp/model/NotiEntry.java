/*
 * A notification or chat entry with public fields. Only title, url, imageUrl, isChat and threadId
 * survive serialization, so a restored entry has null text and bitmap until they are filled again.
 * getKey groups entries by conversation.
 */
package com.rensatro.bestfacebookapp.model;

import android.graphics.Bitmap;
import android.text.SpannableString;

import java.io.Serializable;

/**
 * A notification or chat message to show. For chat messages url is the sender's id and threadId
 * the thread's (null for a one-to-one chat); for notifications url is the target link. Also the
 * key of a chat head, so it is Serializable; its text and bitmap are not saved.
 */
public class NotiEntry implements Serializable {

    public String title;
    public transient SpannableString text;
    public String url;
    public String imageUrl;
    public boolean isChat;
    public String threadId;
    public transient Bitmap bitmap;

    public NotiEntry(String title, SpannableString text, String url, String imageUrl, boolean isChat,
                     String threadId) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.imageUrl = imageUrl;
        this.isChat = isChat;
        this.threadId = threadId;
    }

    /**
     * The conversation this entry belongs to: the thread id, else the url (the sender of a
     * one-to-one message, or the link of a notification).
     */
    public String getKey() {
        // Example: a group message with threadId "t1" from sender "u2" keys as "t1"; a one-to-one
        // message with threadId null from "u2" keys as "u2".
        return threadId != null ? threadId : url;
    }

}
