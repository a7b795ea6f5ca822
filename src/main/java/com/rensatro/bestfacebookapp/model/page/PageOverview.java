/*
 * Built in two steps: the constructor fixes the links, communities and about block, and the two
 * setters add the composer flag and the parameter rows later, or never.
 */
package com.rensatro.bestfacebookapp.model.page;

import com.rensatro.bestfacebookapp.model.ActionItem;

import java.util.ArrayList;

/**
 * The body of a page header: quick links, the all-posts link, communities, the about block,
 * whether the viewer can post, and the page's parameter rows.
 */
public class PageOverview {

    private ArrayList<ActionItem> quickLinks;
    private ActionItem allPosts;
    private ArrayList<ActionItem> communities;
    private AboutSection aboutSection;
    private boolean hasComposer;
    /**
     * Null until setPageParams runs.
     */
    private ArrayList<ActionItem> pageParams;

    public PageOverview(ArrayList<ActionItem> quickLinks, ActionItem allPosts,
                        ArrayList<ActionItem> communities, AboutSection aboutSection) {
        this.quickLinks = quickLinks;
        this.allPosts = allPosts;
        this.communities = communities;
        this.aboutSection = aboutSection;
    }

    public ArrayList<ActionItem> getQuickLinks() {
        return quickLinks;
    }

    public ArrayList<ActionItem> getCommunities() {
        return communities;
    }

    public AboutSection getAboutSection() {
        return aboutSection;
    }

    /**
     * False until setHasComposer(true) is called, since a boolean field starts out false.
     */
    public boolean canPost() {
        return hasComposer;
    }

    public void setHasComposer(boolean hasComposer) {
        this.hasComposer = hasComposer;
    }

    public void setPageParams(ArrayList<ActionItem> pageParams) {
        this.pageParams = pageParams;
    }

}
