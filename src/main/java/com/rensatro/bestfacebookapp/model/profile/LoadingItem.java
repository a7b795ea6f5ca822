/*
 * The two constructors never overlap: the FeedSource one leaves header, sections, context items
 * and intro null, and the other leaves source null. Checking getSource and getHeader for null
 * therefore tells a loading profile from a loaded one, and both null marks the feed's loading row.
 */
package com.rensatro.bestfacebookapp.model.profile;

import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FeedSource;

import java.util.ArrayList;

/**
 * The header row of a profile, and the loading row of a feed. Made from a FeedSource while the
 * profile loads, from the parsed profile once loaded, or with nulls as the feed's loading row.
 * The intro is HTML.
 */
public class LoadingItem {

    private FeedSource source;
    private ProfileHeader header;
    private AboutSections sections;
    private ArrayList<ActionItem> contextItems;
    /**
     * HTML markup kept as a plain String; it must be parsed, for instance with Html.fromHtml,
     * before it shows as styled text.
     */
    private String intro;

    public LoadingItem(FeedSource source) {
        this.source = source;
    }

    public LoadingItem(ProfileHeader header, AboutSections sections,
                       ArrayList<ActionItem> contextItems, String intro) {
        this.header = header;
        this.sections = sections;
        this.contextItems = contextItems;
        this.intro = intro;
    }

    public FeedSource getSource() {
        return source;
    }

    public String getIntro() {
        return intro;
    }

    public ProfileHeader getHeader() {
        return header;
    }

    public AboutSections getSections() {
        return sections;
    }

    public ArrayList<ActionItem> getContextItems() {
        return contextItems;
    }

}
