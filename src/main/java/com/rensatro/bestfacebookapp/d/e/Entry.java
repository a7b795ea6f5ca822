/*
 * Groups a photo Quota, an Action, a Tag, a styled body, a description and a subtitle. Quota,
 * action, body and subtitle have setters. Tag and description have only getters, so nothing in
 * this class assigns them and they keep their null default.
 */
package com.rensatro.bestfacebookapp.d.e;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.Action;

public class Entry {

    private Quota quota;
    /**
     * This is the model package Action type, the same one Notice uses.
     */
    private Action action;
    private Tag tag;
    private SpannableString body;
    private String description;
    private String subtitle;

    public Quota getQuota() {
        return quota;
    }

    public void setQuota(Quota quota) {
        this.quota = quota;
    }

    /**
     * The Tag's single string comes back through its getId.
     */
    public Tag getTag() {
        return tag;
    }

    public String getDescription() {
        return description;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public SpannableString getBody() {
        return body;
    }

    public void setBody(SpannableString body) {
        this.body = body;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
