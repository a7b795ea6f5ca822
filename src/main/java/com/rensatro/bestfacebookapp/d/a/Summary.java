package com.rensatro.bestfacebookapp.d.a;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.Comment;

/**
 * The body and subtitle are fixed at construction; the attachment and action start null and can be
 * replaced at any time.
 */
public class Summary {

    private SpannableString body;
    private String subtitle;
    private Comment attachment;
    /**
     * Written out in full as the model package Action type.
     */
    private com.rensatro.bestfacebookapp.model.Action action;

    public Summary(SpannableString body, String subtitle) {
        this.body = body;
        this.subtitle = subtitle;
    }

    public SpannableString getBody() {
        return body;
    }

    public Comment getAttachment() {
        return attachment;
    }

    public void setAttachment(Comment attachment) {
        this.attachment = attachment;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public com.rensatro.bestfacebookapp.model.Action getAction() {
        return action;
    }

    public void setAction(com.rensatro.bestfacebookapp.model.Action action) {
        this.action = action;
    }
}
