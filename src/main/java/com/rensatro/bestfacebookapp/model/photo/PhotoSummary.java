/*
 * Immutable tile data: all three values are fixed by the constructor and only read afterward.
 */
package com.rensatro.bestfacebookapp.model.photo;

import android.text.SpannableString;

/**
 * One tile of a photo grid: the thumbnail URL, an optional styled caption and the photo's page.
 */
public class PhotoSummary {

    private String imageUrl;
    /**
     * Stored as given, so a tile without a caption passes null here and getName returns null.
     */
    private SpannableString name;
    private String link;

    public PhotoSummary(String imageUrl, SpannableString name, String link) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public SpannableString getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

}
