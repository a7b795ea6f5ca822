/*
 * Wraps the WebView CookieManager for m.facebook.com: it reads that site's cookies as one string,
 * writes a stored cookie string back one pair at a time, and removes all cookies. Before Lollipop
 * a CookieSyncManager instance is created first, as the older API requires.
 */
package com.rensatro.bestfacebookapp.core.account;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieHelper {

    private CookieManager cookieManager;
    private Context context;

    public CookieHelper(Context cx) {
        context = cx;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    public String getCookies() {
        return cookieManager.getCookie("https://m.facebook.com");
    }

    public void setCookies(String cookies) {
        // Splitting "a=1;b=2;" gives "a=1", "b=2"; empty pieces such as one from a doubled ";" are
        // skipped, and each pair is set on the .facebook.com domain.
        String[] arCookie = cookies.split(";");
        for (int i = 0; i < arCookie.length; ++i) {
            String pair = arCookie[i];
            if (!pair.isEmpty()) {
                cookieManager.setCookie(".facebook.com", pair);
            }
        }
    }

    public void clearCookies() {
        // From Lollipop MR1 up, removal runs asynchronously with no callback and flush writes the
        // change to storage; older versions use the synchronous calls inside a sync session.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

}
