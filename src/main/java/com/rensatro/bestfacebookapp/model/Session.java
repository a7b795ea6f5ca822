/*
 * Read-only record of one account: the constructor takes the nine column values and no setter
 * exists, so changed tokens mean building a new Session from the updated row.
 */
package com.rensatro.bestfacebookapp.model;

/**
 * One stored account, built from its row in the account database: id, name, cookie, username,
 * cover, and the page tokens ajax token, revision, ttstamp and fb_dtsg (the columns a, r, t and
 * f). Callers read several of these under more than one name; each name returns the one stored
 * value.
 */
public class Session {

    private String id;
    private String name;
    private String cookie;
    private String username;
    private String cover;
    private String ajaxToken;
    private String revision;
    private String ttstamp;
    private String fbDtsg;

    /**
     * All nine parameters are Strings, so the compiler cannot catch two swapped in a call, for
     * example cookie and username; the order must match this list exactly.
     */
    public Session(String id, String name, String cookie, String username, String cover,
                   String ajaxToken, String revision, String ttstamp, String fbDtsg) {
        this.id = id;
        this.name = name;
        this.cookie = cookie;
        this.username = username;
        this.cover = cover;
        this.ajaxToken = ajaxToken;
        this.revision = revision;
        this.ttstamp = ttstamp;
        this.fbDtsg = fbDtsg;
    }

    public String getId() {
        return id;
    }

    /**
     * Alias of getId.
     */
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

    /**
     * Alias of getCookie; no separate token field exists.
     */
    public String getSessionToken() {
        return cookie;
    }

    public String getCover() {
        return cover;
    }

    public String getToken() {
        return ajaxToken;
    }

    /**
     * getToken, getRequestToken and getAjaxParam all return the same ajaxToken.
     */
    public String getRequestToken() {
        return ajaxToken;
    }

    public String getAjaxParam() {
        return ajaxToken;
    }

    public String getRevision() {
        return revision;
    }

    public String getTimeStamp() {
        return ttstamp;
    }

    /**
     * Alias of getTimeStamp.
     */
    public String getTtstamp() {
        return ttstamp;
    }

    public String getFbDtsg() {
        return fbDtsg;
    }

}
