/*
 * An immutable row of four strings set once in the constructor and returned as given; nothing here
 * checks them, so null comes back as null.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * One row of a "more" list (follow suggestions and the like): its link, name, avatar and the text
 * of its button.
 */
public class NoticeItem {

    private String link;
    private String name;
    private String avatar;
    private String buttonText;

    public NoticeItem(String link, String name, String avatar, String buttonText) {
        this.link = link;
        this.name = name;
        this.avatar = avatar;
        this.buttonText = buttonText;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getButtonText() {
        return buttonText;
    }

}
