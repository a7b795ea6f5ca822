/*
 * Loads a photo page from a full URL and returns a mixed list: the photo set as a Notice first, if
 * one is found, then one Entry per media node. The onload action in the JSON response carries
 * script code, and the object passed to that code is parsed. Its require array supplies the Notice
 * and Entry data, which Gson deserializes. Its markup array supplies HTML whose reaction info
 * FeedParser.parseReactionInfo reads, and that info is attached to the matching Notice or Entry as
 * text and an Action.
 */
package com.rensatro.bestfacebookapp.actions;

import android.text.SpannableString;
import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.Action;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.d.e.Notice;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.FeedParser;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PhotoPageLoader extends BaseLoader {
    private String url;

    public PhotoPageLoader(String url) {
        this.url = url;

        String key = Utils.getCipherKey(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getToken());
    }

    /**
     * Returns an empty list when the status is not 200, when no onload code holds "({", or when a
     * JSONException is thrown. IOException from the request reaches the caller.
     */
    public ArrayList loadPhotos() throws IOException {
        ArrayList items = new ArrayList();
        okhttp3.MultipartBody formBody = formBuilder.build();
        // The URL must already contain a query string, because the extra parameters begin with &.
        Request request = requestBuilder.url(url + "&cached_data=false&m_sess=").post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        String text = response.body().string();
        FileStore.parseCssUrls(text);
        if (response.code() == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(text.replace(AppConstants.jsonGuardPrefix, ""));
                JSONArray actions = json.getJSONObject("payload").getJSONArray("actions");
                String onloadCode = null;
                for (int i = 0; i < actions.length(); i++) {
                    JSONObject action = actions.getJSONObject(i);
                    if (!action.isNull("type")) {
                        if (action.getString("type").equals("onload")) {
                            onloadCode = action.getString("code");
                            break;
                        }
                    }
                }

                if (onloadCode == null || !onloadCode.contains("({")) {
                    return items;
                }
                // Takes the text after the first "({", prefixes {, and deletes every ");", so
                // f({"require":[]}); becomes {"require":[]}.
                String jsonString = "{" + onloadCode.split("\\(\\{", 2)[1].replace(");", "");
                JSONObject payload = new JSONObject(jsonString);
                JSONArray requires = payload.optJSONArray("require");
                Notice notice = null;
                ArrayList<Entry> entries = new ArrayList<>();
                int matches = 0;
                // A row is classed as photo set or update by a text search of its whole JSON, and
                // the loop stops once two rows of either kind have matched.
                for (int i = 0; i < requires.length(); i++) {
                    JSONArray row = requires.optJSONArray(i);
                    if (row.toString().contains("photo_set")) {
                        matches++;
                        // In a photo_set row, the object at index 1 of the fourth element holds
                        // photo_set, which Gson maps onto Notice.
                        JSONArray args = row.getJSONArray(3);
                        JSONObject graphData = args.getJSONObject(1);
                        JSONObject photoSet = graphData.getJSONObject("photo_set");
                        String photoSetJson = photoSet.toString();
                        notice = new com.google.gson.Gson().fromJson(photoSetJson, Notice.class);
                    } else if (row.toString().contains("handleUpdate")) {
                        JSONArray args = row.getJSONArray(3);
                        JSONObject graphData = args.getJSONObject(1);
                        String queryTokenName = graphData.getString("query_token");
                        // query_token names the key under query_results where the media object is
                        // found; each edge's node becomes one Entry.
                        JSONObject media = graphData.getJSONObject("query_results").getJSONObject(queryTokenName).getJSONObject("media");

                        matches++;
                        JSONArray edges = media.getJSONArray("edges");
                        for (int j = 0; j < edges.length(); j++) {
                            JSONObject node = edges.getJSONObject(j).getJSONObject("node");
                            String nodeJson = node.toString();
                            Entry entry = new com.google.gson.Gson().fromJson(nodeJson, Entry.class);
                            entries.add(entry);
                        }
                    }
                    if (matches == 2) {
                        break;
                    }
                }
                if (notice != null) {
                    items.add(notice);
                }
                if (entries != null)
                    items.addAll(entries);

                JSONArray markup = payload.optJSONArray("markup");
                // For each markup row the Notice is checked first; a row whose text contains the
                // Notice's tag id fills the Notice, and no Entry is tried for that row. Otherwise
                // every Entry whose tag id appears in the row gets its own parse of that row's
                // HTML.
                for (int i = 0; i < markup.length(); i++) {
                    JSONArray row = markup.optJSONArray(i);
                    if (notice != null && row.toString().contains(notice.getTag().getId())) {
                        JSONObject jsObj = row.getJSONObject(1);
                        String html = jsObj.getString("__html");

                        Document document = Jsoup.parse(html);
                        ArrayList<Object> contents = FeedParser.parseReactionInfo(document);
                        // parseReactionInfo returns a positional list: index 0 goes to the preview
                        // span, 1 to the summary, 2 to the event id and 3 to the reaction, while 4
                        // and 5 may be null and then leave the comment link and share id null.
                        notice.setPreview((SpannableString) contents.get(0));
                        notice.setSummary(contents.get(1).toString());
                        Action action = new Action();
                        action.setEventId(contents.get(2).toString());
                        action.setReaction(contents.get(3).toString());
                        action.setCommentLink(contents.get(4) != null ? contents.get(4).toString() : null);
                        action.setShareId(contents.get(5) != null ? contents.get(5).toString() : null);
                        Elements elements = document.select("div[data-sigil$=comment-metadata]");
                        // The outer HTML of the divs whose data-sigil ends with comment-metadata
                        // becomes the action's comment source.
                        action.setCommentSource(elements.outerHtml());

                        notice.setAction(action);
                    } else if (entries != null) {
                        for (Entry entry : entries) {
                            if (row.toString().contains(entry.getTag().getId())) {
                                JSONObject jsObj = row.getJSONObject(1);
                                String html = jsObj.getString("__html");

                                Document document = Jsoup.parse(html);
                                ArrayList<Object> contents = FeedParser.parseReactionInfo(document);
                                entry.setBody((SpannableString) contents.get(0));
                                entry.setSubtitle(contents.get(1).toString());
                                Action action = new Action();
                                action.setEventId(contents.get(2).toString());
                                action.setReaction(contents.get(3).toString());
                                action.setCommentLink(contents.get(4) != null ? contents.get(4).toString() : null);
                                action.setShareId(contents.get(5) != null ? contents.get(5).toString() : null);
                                action.setCommentSource(document.select("div[data-sigil$=comment-metadata]").outerHtml());
                                entry.setAction(action);
                            }
                        }
                    }
                    Log.e("quyet", "tesst");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return items;
    }

}
