/*
 * Loads pending friend requests page by page for one session and answers them. The constructor
 * puts the session token into the inherited form. getFriendRequests starts at page 1 and
 * loadMoreRequests moves on from the page last reached. Both post to a decrypted URL, strip the
 * JSON guard prefix, take the HTML of the friends_center_main action and turn its rows into
 * FriendRequest objects through parseRequests. confirm and rejectRequest each send one form built
 * by addDefaultParams and report the outcome as a boolean without throwing.
 */
package com.rensatro.bestfacebookapp.actions;

import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.FriendRequest;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FriendRequestManager extends BaseLoader {
    private Session session;
    /**
     * Page counter shared by the two loading methods. getFriendRequests sets it back to 1 and each
     * loadMoreRequests raises it before sending, so loadMoreRequests continues from wherever the
     * counter was left.
     */
    private int page = 1;
    private String lastCursor = "";
    private okhttp3.MultipartBody.Builder form;

    public FriendRequestManager(Session session) {
        super(session);
        this.session = session;
        String key = Utils.getDecryptKey(FBApplication.instance);
        // The token is added once, here, to the inherited formBuilder under a field name decrypted
        // from the ajx resource with the device key.
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), this.session.getToken());
    }

    public ArrayList<FriendRequest> getFriendRequests() throws Exception {
        page = 1;
        String key = Utils.getDecryptKey(FBApplication.instance);

        okhttp3.MultipartBody body = newForm().addFormDataPart("__req", "" + page).build();
        Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_list_friend_request), key)).post(body).build();
        Response response = httpClient.newCall(request).execute();
        // The status is only logged, not checked. A body that is not the expected JSON makes the
        // JSONObject constructor or the payload and actions lookups throw out of this method.
        String text = response.body().string();
        JSONObject json = new JSONObject(text.replace(AppConstants.jsonGuardPrefix, ""));
        JSONObject payload = json.getJSONObject("payload");
        JSONArray actions = payload.getJSONArray("actions");
        String html = null;
        // Only the first action whose target mentions friends_center_main supplies the HTML. If
        // none does, html stays null and parseRequests returns an empty list.
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            if (!action.isNull("target") && action.getString("target").contains("friends_center_main")) {
                html = action.getString("html");
                break;
            }
        }
        Log.d("devlog", "result:" + html);

        Log.d("devlog", "response.code:" + response.code());
        return parseRequests(html);
    }

    /**
     * Turns the HTML fragment into one FriendRequest per matching row. Null or empty HTML gives an
     * empty list rather than null.
     */
    private ArrayList<FriendRequest> parseRequests(String html) throws Exception {

        ArrayList<FriendRequest> requests = new ArrayList<>();

        if (Utils.isEmpty(html)){
            return requests;
        }

        Document document = Jsoup.parse(html);
        Elements elements = document.select("div[data-sigil^=m-optimistic-response-root]");
        for (Element element : elements) {
            String store = element.attr("data-store");
            // The id is whatever follows "userid": in data-store, with braces removed. For
            // {"userid":123} the split gives "{" and "123}", so the id is "123". A row without
            // that key throws ArrayIndexOutOfBoundsException, which ends the whole parse.
            String userId = store.split("\"userid\":")[1].replace("}", "");
            // The second link in the row, at index 1, supplies both the profile href and the
            // display name. A row with fewer than two links throws.
            Element link = element.getElementsByTag("a").get(1);
            String profile = link.attr("href");
            String name = link.text();
            Element span = element.select("span[data-sigil=m-optimistic-response-action]").first();
            // notice stays null when the row has no optimistic-response action span.
            String notice = null;
            if (span != null) {
                notice = span.text();
            }
            Log.d("devlog", "userId:" + userId + " profile:" + profile + " name:" + name + " notice:" + notice);
            requests.add(new FriendRequest(userId, profile, name, notice));
        }
        return requests;
    }

    public ArrayList<FriendRequest> loadMoreRequests() throws Exception {
        // The page is raised before sending, and the URL suffix is always one less than page. So
        // the first call after getFriendRequests sends __req=2 and appends 1 to the URL.
        page++;
        String key = Utils.getDecryptKey(FBApplication.instance);

        okhttp3.MultipartBody body = newForm().addFormDataPart("__req", "" + page).build();
        Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_more_friend_rq), key) + (page - 1)).post(body).build();
        String text = httpClient.newCall(request).execute().body().string();
        JSONObject json = new JSONObject(text.replace(AppConstants.jsonGuardPrefix, ""));

        JSONObject payload = json.getJSONObject("payload");
        JSONArray actions = payload.getJSONArray("actions");
        String html = null;
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            if (!action.isNull("target") && action.getString("target").contains("friends_center_main")) {
                html = action.getString("html");
                break;
            }
        }

        return parseRequests(html);
    }

    /**
     * Returns the success flag from the JSON payload on HTTP 200. Any other status, a missing key
     * or any exception gives false.
     */
    public boolean confirm(String userId) {
        try {
            String key = Utils.getDecryptKey(FBApplication.instance);

            // A fresh builder is stored in the form field on each call, so the fields of one
            // confirm or reject do not carry into the next.
            form = new okhttp3.MultipartBody.Builder();
            addDefaultParams(form);
            form.addFormDataPart("action", "confirm");
            form.addFormDataPart("id", userId);
            form.addFormDataPart("viewer_id", session.getUserId());

            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_confirm_add_fr), key)).post(form.build()).build();
            Response response = httpClient.newCall(request).execute();

            if (response.code() == HttpURLConnection.HTTP_OK) {
                String text = response.body().string();
                JSONObject json = new JSONObject(text.replace(AppConstants.jsonGuardPrefix, ""));
                JSONObject payload = json.getJSONObject("payload");

                return payload.getBoolean("success");
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Succeeds on HTTP 200 alone, without reading the body. Any exception, including one from
     * decryption, returns false.
     */
    public boolean rejectRequest(String userId) {
        try {
            String key = Utils.getDecryptKey(FBApplication.instance);

            form = new okhttp3.MultipartBody.Builder();
            addDefaultParams(form);
            form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_reject), key), "1");
            form.addFormDataPart("confirm", userId);
            form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_request), key), userId);
            // The list and status div ids derive from the user id. For example, 42 gives 42_1_req
            // and 42_1_req_status.
            form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_list_id), key), userId + "_1_req");
            form.addFormDataPart("status_div_id", userId + "_1_req_status");
            form.addFormDataPart("type", "friend_connect");
            form.addFormDataPart("nctr[_mod]", "pagelet_bluebar");

            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_delete_request_fr), key)).post(form.build()).build();
            Response response = httpClient.newCall(request).execute();

            if (response.code() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
