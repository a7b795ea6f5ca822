/*
 * Keeps the app's settings in the default SharedPreferences: theme choice, current user, last
 * notification and message, a stored CSS string, and the two sets of already-downloaded CSS and
 * PNG URLs used by FileStore. Every setter writes through one shared editor and commits
 * synchronously, so the value is on disk when the call returns. Getters never return null for
 * strings; an unset key yields a fixed default text instead.
 */
package com.rensatro.bestfacebookapp.core.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class AppPreferences {

    private final String themeKey = "pref_theme";
    private final String unzipKey = "unzip";
    private final String listFileKey = "list_file";
    private final String listFilePngKey = "list_file_png";

    private final String loadImageKey = "pref_load_image";
    private final String messageVibrateKey = "notifications_message_vibrate";
    private final String vibrateKey = "notifications_vibrate";
    private final String soundKey = "notifications_sound";
    private final String messagerSoundKey = "messager_sound";
    private final String ringtoneKey = "notifications_ringtone";
    private final String messageRingtoneKey = "notifications_message_ringtone";
    private final String enableNotificationsKey = "enable_notifications";
    private final String removeAdsKey = "KEY_REMOVE_ADS";

    private final String ratedKey = "rated";

    private final String lastNotiKey = "KEY_LAST_NOTI";
    private final String lastMessKey = "KEY_LAST_MESS";

    private final String permissionKey = "Permission";
    private Context context;
    SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The single editor made here is reused by every setter, so edits from different setters share
     * one pending batch until the next commit.
     */
    public AppPreferences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * An unset theme falls back to "defaultcss.css" and so counts as default; the test is a
     * substring match, so any stored name containing "defaultcss" or "materialize" returns true.
     */
    public boolean isDefaultTheme() {
        String theme = preferences.getString(themeKey, "defaultcss.css");
        return theme.contains("defaultcss") || theme.contains("materialize");
    }

    /**
     * Remove and put land in the same pending edit and the put is recorded last, so the commit
     * stores the new value.
     */
    public void setLastUpdate(int value) {
        if (preferences.contains("LAST_UPDATE"))
            editor.remove("LAST_UPDATE");
        editor.putInt("LAST_UPDATE", value);
        editor.commit();
    }

    public int getLastUpdate() {
        return preferences.getInt("LAST_UPDATE", 0);
    }

    /**
     * When no user was ever set this returns the literal text "current_user", not null.
     */
    public String getCurrentUser() {
        return preferences.getString("current_user", "current_user");
    }

    public void setCurrentUser(String userId) {
        if (preferences.contains("current_user"))
            editor.remove("current_user");
        editor.putString("current_user", userId);
        editor.commit();
    }


    /**
     * The contains check means an absent key yields a fresh empty HashSet that the caller may add
     * to and pass back to setListFile.
     */
    public Set<String> getListFile() {
        Set<String> defaultSet = new HashSet();
        return (preferences.contains(listFileKey)) ? preferences.getStringSet(listFileKey, defaultSet) : defaultSet;
    }

    /**
     * Here the removal is committed on its own before the put, so replacing a value costs two
     * synchronous writes.
     */
    public void setLikeCss(String css) {
        if (preferences.contains("KEY_LIKE_CSS")) {
            editor.remove("KEY_LIKE_CSS");
            editor.commit();
        }
        editor.putString("KEY_LIKE_CSS", css);
        editor.commit();
    }

    public String getLikeCss() {
        return preferences.getString("KEY_LIKE_CSS", "KEY_LIKE_CSS");
    }


    /**
     * FileStore reads this set, adds new CSS URLs and writes it back here after each download
     * pass; clearCache stores an empty set.
     */
    public void setListFile(Set<String> listFile) {
        if (preferences.contains(listFileKey)) {
            editor.remove(listFileKey);
            editor.commit();
        }
        editor.putStringSet(listFileKey, listFile);
        editor.commit();
    }

    public Set<String> getListFilePng() {
        Set<String> defaultSet = new HashSet();
        return (preferences.contains(listFilePngKey)) ? preferences.getStringSet(listFilePngKey, defaultSet) : defaultSet;
    }

    public void setListFilePng(Set<String> listFile) {
        if (preferences.contains(listFilePngKey)) {
            editor.remove(listFilePngKey);
            editor.commit();
        }
        editor.putStringSet(listFilePngKey, listFile);
        editor.commit();
    }

    public void setLastNoti(String url) {
        if (preferences.contains(lastNotiKey)) editor.remove(lastNotiKey);
        editor.putString(lastNotiKey, url);
        editor.commit();
    }

    /**
     * Returns the key's own text when nothing was stored, so callers get a non-null string either
     * way.
     */
    public String getLastNoti() {
        return preferences.getString(lastNotiKey, "KEY_LAST_NOTI");
    }

    public void setLastMess(String message) {
        if (preferences.contains(lastMessKey)) editor.remove(lastMessKey);
        editor.putString(lastMessKey, message);
        editor.commit();
    }

    public boolean isRemoveAds() {
        return preferences.getBoolean(removeAdsKey, false);
    }

    public String getLastMess() {
        return preferences.getString(lastMessKey, "KEY_LAST_MESS");
    }

}
