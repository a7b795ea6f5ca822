package com.rensatro.bestfacebookapp.d.a;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.Action;
import com.rensatro.bestfacebookapp.model.Comment;

/**
 * The footer of a story: the reaction line (body), the comment count (subtitle), a comment shown
 * under it (attachment) and the like, comment and share bar (action). The body and subtitle are
 * fixed at construction; the attachment and action start null and can be replaced at any time.
 */
public class Summary {

    private SpannableString body;
    private String subtitle;
    private Comment attachment;
    private Action action;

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

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
