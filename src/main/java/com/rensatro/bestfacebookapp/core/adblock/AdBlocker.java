/*
 * Loads a set of ad hosts once from an app asset, then answers for each URL whether its host falls
 * under one of them.
 */
package com.rensatro.bestfacebookapp.core.adblock;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells the in-app browser which requests go to ad servers: those whose host, or a domain above
 * it, is listed in the asset ad_hosts.txt (one host a line).
 */
public class AdBlocker {
    private Set<String> hosts = new HashSet<>();

    public AdBlocker(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("ad_hosts.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and blank ones skipped. A missing or unreadable asset leaves
                // the set empty, so nothing is blocked.
                if (line.trim().length() > 0) hosts.add(line.trim());
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** "https://a.doubleclick.net/x" is blocked when doubleclick.net is listed. */
    public boolean isBlocked(String url) {
        String host = Uri.parse(url).getHost();
        // Each pass drops the leftmost label, as in a.b.ads.com, b.ads.com, ads.com. The loop
        // stops before a name with no dot, such as com, and a URL without a host gives false.
        while (host != null && host.contains(".")) {
            if (hosts.contains(host)) return true;
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }

    public void release() {
        hosts.clear();
    }
}
