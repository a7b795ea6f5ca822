/*
 * Carries a composed post between screens as one fixed value: the constructor sets message, photo
 * paths and privacy, and no setter changes them afterward.
 */
package com.rensatro.bestfacebookapp.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post being composed: its text, the paths of its photos and its privacy value. Passed between
 * activities as a Serializable extra.
 */
public class PostData implements Serializable {

    private String message;
    /**
     * ArrayList, unlike the bare List interface, is itself Serializable, so the whole object can
     * travel as an extra.
     */
    private ArrayList<String> imagePaths;
    private String privacy;

    public PostData(String message, ArrayList<String> imagePaths, String privacy) {
        this.message = message;
        this.imagePaths = imagePaths;
        this.privacy = privacy;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Same field as getMessage; both names read the one message.
     */
    public String getContent() {
        return message;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Same list as getImagePaths, the very reference passed to the constructor.
     */
    public ArrayList<String> getImages() {
        return imagePaths;
    }

    public String getPrivacy() {
        return privacy;
    }

}
