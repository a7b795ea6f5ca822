/*
 * Holds shared string constants: keys for intent extras and other lookups, plus marker and prefix
 * strings that other code compares against page content. Every field is a public static string
 * with no behaviour of its own.
 */
package com.rensatro.bestfacebookapp.utils;

public class AppConstants {
    /**
     * createLinkSpan tests hrefs against this prefix to detect wrapped outbound links.
     */
    public static String redirectUrlPrefix = "https://lm.facebook.com/l.php?u=";
    public static String undefinedText = "undefined";
    public static String newsfeedMarker = "is newfeed";
    public static String linkKey = "link";
    public static String positionKey = "POSITION";
    public static String avatarDetailKey = "AVATAR_DETAIL";
    public static String nameDetailKey = "NAME_DETAIL";
    public static String typeDetailKey = "TYPE_DETAIL";
    public static String privacyKey = "PRIVACY";
    public static String threadIdKey = "THREAD_ID";
    public static String nameValueKey = "NAME_VALUE";
    public static String isGroupKey = "IS_GROUP";
    public static String isMessengerKey = "IS_MESSENGER";
    public static String idKey = "id";
    public static String postObjKey = "POST_OBJ";
    public static String jsonGuardPrefix = "for (;;);";
}
