package com.rensatro.bestfacebookapp.model;

/**
 * One stored account, built from its row in the account database: id, name, cookie, username,
 * cover, and the page tokens a (ajax token), r (revision), t (ttstamp) and f (fb_dtsg). Callers
 * read several of these under more than one name; each name returns the one stored value.
 */
public class Session {

    private String id;
    private String name;
    private String cookie;
    private String username;
    private String cover;
    private String a;
    private String r;
    private String t;
    private String f;

    public Session(String id, String name, String cookie, String username, String cover,
                   String a, String r, String t, String f) {
        this.id = id;
        this.name = name;
        this.cookie = cookie;
        this.username = username;
        this.cover = cover;
        this.a = a;
        this.r = r;
        this.t = t;
        this.f = f;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return id;
    }

    /**
     * The prefix of this account's cache files, the same id the screens read them back with.
     */
    public String getFolderPath() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getCookie() {
        return cookie;
    }

    public String getSessionToken() {
        return cookie;
    }

    public String getCover() {
        return cover;
    }

    public String getToken() {
        return a;
    }

    public String getRequestToken() {
        return a;
    }

    public String getAjaxParam() {
        return a;
    }

    public String getRevision() {
        return r;
    }

    public String getTimeStamp() {
        return t;
    }

    public String getTtstamp() {
        return t;
    }

    public String getFbDtsg() {
        return f;
    }

}
