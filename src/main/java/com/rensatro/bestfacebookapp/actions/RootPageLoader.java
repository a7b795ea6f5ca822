/*
 * Posts the shared form, carrying the current user's token, to a given URL and parses posts from
 * the HTML of the action whose target is root. loadRootItems lets neither IOException nor
 * JSONException out: both are printed, and the posts found so far, possibly none, are returned.
 */
package com.rensatro.bestfacebookapp.actions;

import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.FeedParser;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RootPageLoader extends BaseLoader {
    private String url;
    private final String payloadKey = "payload";

    public RootPageLoader(String url) {
        this.url = url;
        String key = Utils.getCipherKey(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getToken());
    }

    public ArrayList loadRootItems() {
        ArrayList<Post> posts = new ArrayList<>();
        okhttp3.MultipartBody formBody = formBuilder.build();
        Request request = requestBuilder.url(url).post(formBody).build();
        try {
            Response response = httpClient.newCall(request).execute();
            String bodyText = response.body().string();
            // The guard prefix is removed before parsing; a body that is still not JSON lands in
            // the JSONException catch and yields an empty list.
            String jsonText = bodyText.replace(AppConstants.jsonGuardPrefix, "");
            try {
                JSONObject json = new JSONObject(jsonText);
                JSONArray actions = json.getJSONObject(payloadKey).getJSONArray("actions");
                for (int i = 0; i < actions.length(); i++) {
                    // Only the first action whose target is exactly root is parsed; an action
                    // without a target throws JSONException and ends the scan.
                    if (actions.getJSONObject(i).getString("target").equals("root")) {
                        posts.addAll(FeedParser.parseArticles(actions
                                .getJSONObject(i).getString("html")));
                        break;
                    }
                }
            } catch (JSONException e) {
                Log.e("quyet", "loi11 " + e.getMessage());
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return posts;
    }

}
