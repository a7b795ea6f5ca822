/*
 * Pairs a Response with an Action, a summary string, a Tag and a styled preview. Action, preview
 * and summary have setters. Response and tag have only getters, so nothing in this class assigns
 * them.
 */
package com.rensatro.bestfacebookapp.d.e;

import android.text.SpannableString;

import com.rensatro.bestfacebookapp.model.Action;

public class Notice {

    /**
     * Carries the sender, timestamp, sections, location, error and meta.
     */
    private Response response;
    private Action action;
    private String summary;
    private Tag tag;
    private SpannableString preview;

    public Response getResponse() {
        return response;
    }

    public Tag getTag() {
        return tag;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public SpannableString getPreview() {
        return preview;
    }

    public void setPreview(SpannableString preview) {
        this.preview = preview;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
