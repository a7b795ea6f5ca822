/*
 * Fetches one page of "more" items by posting the shared form to a relative URL, then turns the
 * HTML found in the JSON response into NoticeItem objects. The constructor adds the current user's
 * token under a field name decrypted from a string resource, so the current user must be set
 * before the loader is built. loadMoreItems returns the items and leaves nextPageUrl holding the
 * href of the first element with a data-ajaxify-href attribute, or null, which the caller can pass
 * into the next call.
 */
package com.rensatro.bestfacebookapp.actions;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.NoticeItem;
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

public class MoreItemsLoader extends BaseLoader {
    /**
     * Cleared to null at the start of every load and set only after a 200 response whose HTML has
     * a data-ajaxify-href element, so null after a call means no next page was found.
     */
    public String nextPageUrl;

    public MoreItemsLoader() {
        String key = Utils.getCipherKey(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getToken());
    }

    public ArrayList loadMoreItems(String url) throws Exception {
        nextPageUrl = null;
        ArrayList<NoticeItem> items = new ArrayList();
        okhttp3.MultipartBody formBody = formBuilder.build();
        // The url argument is appended straight to the host, so it must be a path starting with a
        // slash; each call builds a new body from the shared form builder.
        Request request = requestBuilder.url("https://m.facebook.com" + url).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        String text = response.body().string();
        // On any other status the body is still read but ignored, and an empty list is returned
        // with nextPageUrl left null.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            JSONObject json = new JSONObject(text.replace(AppConstants.jsonGuardPrefix, ""));
            JSONArray actions = json.getJSONObject("payload").getJSONArray("actions");
            // If no action's target contains m_more_item, html stays empty, the select below finds
            // no rows, and the result is an empty list.
            String html = "";
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                if (!action.isNull("target")) {

                    if (action.getString("target").contains("m_more_item")) {
                        html = action.getString("html");
                        break;
                    }
                }
            }

            Document document = Jsoup.parse(html);
            Elements rows = document.select("div[data-sigil^=undoable-action]");
            if (rows != null) {
                for (Element element : rows) {
                    // Each field defaults to an empty string, so a row without a strong, a, i or
                    // button element still yields an item instead of being skipped.
                    String title = "";
                    String imageUrl = "";
                    Elements strong = element.getElementsByTag("strong");
                    if (strong.size() > 0) {
                        title = strong.get(0).html();
                    }

                    Elements links = element.getElementsByTag("a");
                    String link = "";
                    if (links.size() > 0) {
                        link = links.get(0).attr("href");

                        Elements icons = element.getElementsByTag("i");
                        if (icons.size() > 0 && icons.get(0).attr("style").contains("url(\"")) {
                            // The image URL is the text between url(" and ") in the first i
                            // element's style. It is only read when the item has a link, and
                            // stays empty when that style has no url(".
                            imageUrl = icons.get(0).attr("style").split("url\\(\"")[1].split("\"\\)")[0];
                        }
                    }

                    String buttonText = "";
                    Elements buttons = element.getElementsByTag("button");
                    if (buttons.size() > 0) {
                        buttonText = buttons.get(0).attr("value");
                    }
                    NoticeItem noticeItem = new NoticeItem(link, title, imageUrl, buttonText);
                    items.add(noticeItem);
                }
            }

            Elements nextLinks = document.getElementsByAttribute("data-ajaxify-href");
            if (nextLinks != null && nextLinks.size() > 0) {
                nextPageUrl = nextLinks.get(0).attr("href");
            }

        }

        return items;
    }


}
