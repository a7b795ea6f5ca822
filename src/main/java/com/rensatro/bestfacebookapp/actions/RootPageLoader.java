package com.rensatro.bestfacebookapp.actions;

import android.util.Log;

import b.aa;
import b.y;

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

/**
 * Loads posts from the response action whose target is "root".
 */
public class RootPageLoader extends BaseLoader {
    private b.u.a_2 httpClient;
    private String url;
    private final String payloadKey = "payload";

    public RootPageLoader(String url) {
        this.url = url;
        String fb_dtsg = Utils.getCipherKey(FBApplication.instance);
        httpClient = FormBuilder.a(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), fb_dtsg), Utils.currentUser.getToken());
    }

    /**
     * Never throws for IO or JSON errors. They are printed, and the posts collected so far,
     * possibly none, are returned.
     */
    public ArrayList loadRootItems() {
        ArrayList<Post> posts = new ArrayList<>();
        b.u formBody = FormBuilder.a();
        y request = RequestFactory.a(url).a(formBody).b();
        try {
            aa response = HttpExecutor.a(request).a();
            String bodyText = response.e().e();
            // The guard prefix is stripped because the body does not parse as JSON with it.
            String res = bodyText.replace(AppConstants.jsonGuardPrefix, "");
            try {
                JSONObject js = new JSONObject(res);
                JSONArray actions = js.getJSONObject(payloadKey).getJSONArray("actions");
                for (int i = 0; i < actions.length(); i++) {
                    // An action without a target throws a JSONException, which ends the scan.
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
