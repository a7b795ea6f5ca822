/*
 * Keeps the user's friend list in memory and filters it by name. The constructor fills the list in
 * one of two ways. If a cached JSON file exists in the app's files directory, it reads it
 * synchronously; otherwise it fetches the list asynchronously through MessengerApi on the shared
 * application executor. Either way, it signals readiness through OnLoadedListener. search then
 * matches names case-insensitively as substrings and orders hits with SearchRelevanceComparator,
 * returning null until the list has loaded.
 */
package com.rensatro.bestfacebookapp.core.search;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.actions.MessengerApi;
import com.rensatro.bestfacebookapp.comparator.SearchRelevanceComparator;
import com.rensatro.bestfacebookapp.model.Friend;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FriendSearch {
    private final Context context;
    private ArrayList<Friend> friends;
    private MessengerApi loader;
    /**
     * Holds the last string passed to search, stored even when search returns null.
     */
    public String query = "";

    public interface OnLoadedListener {
        void onLoaded();
    }

    /**
     * The listener runs on the calling thread when the cache file is used, or on an executor
     * thread when the list is fetched. In both cases it runs only when the loaded list is
     * non-null.
     */
    public FriendSearch(Context context, final OnLoadedListener listener) {
        this.context = context;
        String filename = "/data/data/" + context.getPackageName() + "/files/list_friends.json";
        try {
            File f = new File(filename);
            if (f.exists()) {
                InputStream is = new FileInputStream(f);
                // For a file stream, available() is taken as the whole file size and one read
                // fills the buffer. The bytes are then decoded as UTF-8 and parsed by Gson into
                // the friends list.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                String json = new String(buffer, "UTF-8");
                friends = new GsonBuilder().create().fromJson(json, new TypeToken<Collection<Friend>>() {
                }.getType());
                if (friends != null && listener != null) {
                    listener.onLoaded();
                }
            } else {
                loader = new MessengerApi(Utils.CurrentUser);
                FBApplication.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            friends = loader.getFriends();
                            // A null fetch result returns before the listener, so waiting callers
                            // get no notification.
                            if (friends == null) {
                                return;
                            }
                            if (listener != null) {
                                listener.onLoaded();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("FriendSearch", "getListEvents:" + e.toString());
        }
    }

    public List<Friend> search(String query) {
        this.query = query;
        // Null means the list is not loaded yet. An empty query also yields null, so callers must
        // treat null differently from an empty result list.
        if (friends == null) {
            return null;
        }
        List<Friend> result = new ArrayList<Friend>();
        String lowerQuery = query.toLowerCase();
        if (lowerQuery.length() == 0) {
            return null;
        }
        for (Friend friend : friends) {
            if (friend.getName() == null) continue;
            // Example: query "An" becomes "an", which matches "Anna" and "Dan" but not "Bob". The
            // comparator still receives the original "An".
            if (friend.getName().toLowerCase().contains(lowerQuery)) {
                result.add(friend);
            }
        }
        Collections.sort(result, new SearchRelevanceComparator(query));
        return result;
    }
}
