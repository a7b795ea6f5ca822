/*
 * Loads the home news feed and later pages by posting a multipart form from the shared form
 * builder and parsing post HTML out of the response. loadNewsFeed must run first: it sets cursor
 * from the "aftercursor=" text in the body. loadMoreNewsFeed then sends that cursor, raises
 * requestCount for __req, and replaces the cursor with the one in its own response. Both loads
 * pass the body to FileStore.parseCssUrls, and the first load also writes the feed HTML to a
 * per-user file.
 */
package com.rensatro.bestfacebookapp.actions;

import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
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

public class NewsFeedLoader extends BaseLoader {
    private String cursor;
    private final String payloadKey = "payload";
    private long startTime;
    /**
     * Sent as __req; it starts at 1 for the first load and is raised by one at the start of each
     * loadMoreNewsFeed call, so the first extra page sends 2.
     */
    private int requestCount = 1;

    public NewsFeedLoader() {
        String key = Utils.getCipherKey(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(
                FBApplication.instance.getString(R.string.ajx), key),
                Utils.CurrentUser.getToken());
    }

    /**
     * Starts over for the current user after a failed load: a new form with that user's token,
     * and the first page again.
     */
    public void reset() {
        refreshSession();
        // A new builder discards the tab, __req and other parts that earlier loads appended; the
        // default params and the token are then added again.
        formBuilder = new okhttp3.MultipartBody.Builder();
        addDefaultParams(formBuilder);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx),
                Utils.getCipherKey(FBApplication.instance)), Utils.CurrentUser.getToken());
        requestCount = 1;
    }

    public ArrayList<Post> loadNewsFeed() throws Exception {
        startTime = System.currentTimeMillis();

        String key = Utils.getCipherKey(FBApplication.instance);
        ArrayList<Post> posts = new ArrayList<Post>();
        okhttp3.MultipartBody formBody = formBuilder.addFormDataPart("tab", "h_nor").addFormDataPart("__req",
                requestCount + "").addFormDataPart("reloaded", "true").build();

        Request request = requestBuilder
                .url(TripleDesCipher.decrypt(
                        FBApplication.instance.getString(R.string.url_home_page), key))
                .post(formBody).build();
        Response response = httpClient.newCall(request).execute();

        Log.d("thanh11", "onResponse:" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        String bodyText = response.body().string();

        Log.d("thanh11", "server response:" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        startTime = System.currentTimeMillis();
        FileStore.parseCssUrls(bodyText);
        Log.d("thanh11", "getListFileCss:" + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        // The cursor is the text between the first "aftercursor=" and the next "&tab="; a body
        // without "aftercursor=" makes the [1] index throw, and that exception reaches the caller.
        cursor = bodyText.split("aftercursor=")[1].split("&tab=")[0];

        // FIRST
        String firstBatch = bodyText.split(payloadKey)[2];
        // The body carries several JSON fragments that each start at the word payload. The piece
        // after its second occurrence, minus its last two characters, is prefixed with {" and
        // payload so that it parses as one object.
        String firstBatchJson = payloadKey + firstBatch.substring(0, firstBatch.length() - 2);
        // A JSONException here is only logged, so a malformed first batch still lets the feed
        // section below be tried.
        try {
            JSONObject json = new JSONObject("{\"" + firstBatchJson);
            JSONArray actions = json.getJSONObject(payloadKey).getJSONArray(
                    "actions");
            for (int i = 0; i < actions.length(); i++) {
                // Only the first action whose target is exactly MFirstBatch is parsed; an action
                // without a target throws JSONException and ends this section.
                if (actions.getJSONObject(i).getString("target")
                        .equals("MFirstBatch")) {
                    posts.addAll(FeedParser.parseArticles(actions
                            .getJSONObject(i).getString("html")));
                    break;
                }
            }
        } catch (JSONException e) {
            Log.e("quyet", "loi11 " + e.getMessage());
            e.printStackTrace();
        }

        // The same rebuild as above, taken from the piece after the sixth occurrence of the
        // payload key; a body with fewer occurrences throws ArrayIndexOutOfBoundsException to the
        // caller.
        String feed = bodyText.split(payloadKey)[6];
        String feedJson = payloadKey + feed.substring(0, feed.length() - 2);
        try {
            JSONObject json = new JSONObject("{\"" + feedJson);
            JSONArray actions = json.getJSONObject(payloadKey).getJSONArray(
                    "actions");
            for (int i = 0; i < actions.length(); i++) {
                if (actions.getJSONObject(i).getString("target")
                        .equals("MNewsFeed")) {
                    String html = actions.getJSONObject(i).getString("html");
                    // The raw feed HTML is saved under a file name prefixed with the current
                    // user's id before it is parsed.
                    FileStore.writeUserFile(Utils.CurrentUser.getUserId() + "NEWFEED_FILE_NAME.txt", html);
                    posts.addAll(FeedParser.parseArticles(html));
                    break;
                }
            }
            Log.d("thanh11", "success:" + (System.currentTimeMillis() - startTime));
            return posts;
        } catch (JSONException e) {
            Log.e("quyet", "loi22 " + e.getMessage());
            e.printStackTrace();
        }
        return posts;
    }

    public ArrayList<Post> loadMoreNewsFeed() throws IOException {
        Log.d("thanh", "getMoreNewFeed");
        requestCount++;

        String key = Utils.getCipherKey(FBApplication.instance);
        okhttp3.MultipartBody formBody = formBuilder.addFormDataPart("tab", "h_chr").addFormDataPart("__req",
                requestCount + "").addFormDataPart("aftercursor", cursor).build();
        Request request;

        request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_more_newfeed), key) + cursor + "&tab=h_chr&__m_log_async__=1").post(formBody).build();
        Response response = httpClient.newCall(request).execute();

        String body = response.body().string();
        // Removes the guard prefix so the body parses as JSON.
        body = body.replace(AppConstants.jsonGuardPrefix, "");

        FileStore.parseCssUrls(body);

        // The cursor is replaced only when both markers are present; otherwise the previous cursor
        // is kept for the next call.
        if (body.contains("aftercursor=") && body.contains("&__m_log_async")) {
            cursor = body.split("aftercursor=")[1].split("&__m_log_async")[0];

            if (body.split("aftercursor=").length > 2) {
                Log.d("thanh", "body");
            }

        } else {
            Log.d("thanh", "body");
        }
        Log.e("quyet", "aftercursor11 " + cursor);
        try {
            JSONObject json = new JSONObject(body);
            JSONArray actions = json.getJSONObject(payloadKey).getJSONArray(
                    "actions");
            String html = "";
            for (int i = 0; i < actions.length(); i++) {
                // The first action whose cmd is replace supplies the HTML, and an empty string is
                // parsed if none matches; an action without cmd throws into the catch below.
                if (actions.getJSONObject(i).getString("cmd")
                        .equals("replace")) {
                    html = actions.getJSONObject(i).getString("html");
                    break;
                }
            }
            Log.e("quyet", "htm " + html);
            return FeedParser.parseArticles(html);
        } catch (JSONException e) {
            Log.e("quyet", "loi " + e.getMessage());
            e.printStackTrace();
        }

        // Unlike loadNewsFeed, which returns an empty or partial list, this returns null when the
        // response JSON fails to parse.
        return null;
    }

}
