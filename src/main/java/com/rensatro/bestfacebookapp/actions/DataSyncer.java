/*
 * Reads an account's page values back into storage. syncData fetches the home page with the given
 * cookie, pulls four fields out of it with findValue and rebuilds the Session around them, keeping
 * the stored name and cover when the account exists. Saving goes through the AccountDialog given
 * to the constructor. execute() blocks, so the method is called from a worker thread, as
 * MainActivity.saveCredentials does.
 */
package com.rensatro.bestfacebookapp.actions;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.account.AccountDialog;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Refreshes an account's page tokens: fetches the home page with the account's cookie, reads the
 * values the page gives the token fields, and stores the account again (which also stamps the
 * day of the sync). A failed sync leaves the stored account as it was.
 */
public class DataSyncer {
    private AccountDialog dialog;

    public DataSyncer(AccountDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @param userId the account's id
     * @param cookie the account's cookie
     */
    public void syncData(String userId, String cookie) {
        try {
            String key = Utils.getCipherKey(FBApplication.instance);
            Request request = new Request.Builder()
                    .url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_home_page), key))
                    .header(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_cook), key), cookie)
                    .build();
            // This is a plain client without BaseLoader's interceptor, so the cookie is sent only
            // through the header set above.
            String page = new OkHttpClient().newCall(request).execute().body().string();
            // An account not stored yet gets "" for its name and cover instead of failing.
            Session old = dialog.getAccount(userId);
            // A field the page lacks is stored as "", so a sync never puts a null into these
            // fields.
            dialog.saveAccount(new Session(userId, old != null ? old.getName() : "", cookie, "",
                    old != null ? old.getCover() : "",
                    findValue(page, TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key)),
                    findValue(page, "__rev"),
                    findValue(page, TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.time_stamp), key)),
                    findValue(page, TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.fb_dt_sg), key))));
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the caller cannot tell a failed sync from
            // a good one.
            e.printStackTrace();
        }
    }

    /**
     * The value the page gives a field, as an input (name="x" value="1") or in its scripts
     * ("x":"1" or "x":1); "" when it gives none.
     */
    private String findValue(String page, String name) {
        // The first alternative matches a form input and the second a script key, quoted or not;
        // the first match in the page wins. In "\"x\":12}" group 2 is "12", because the class
        // stops at a quote, a comma or a brace.
        Matcher matcher = Pattern.compile("name=\"" + Pattern.quote(name) + "\" value=\"([^\"]*)\"|\""
                + Pattern.quote(name) + "\":\"?([^\",}]*)").matcher(page);
        if (!matcher.find()) return "";
        // A match sets exactly one of the two groups, so a null group 1 means the script form
        // matched.
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }
}
