/*
 * Fetches the current page of notifications for a given Session and turns each notification
 * element into a ContentItem. The constructor adds that session's token to the form.
 * loadNotifications adds __req with page, posts to a decrypted URL, and passes the HTML of the
 * action whose target contains notifications_list to parseNotifications. A non-200 status returns
 * null, while a response with no matching action returns an empty list.
 */
package com.rensatro.bestfacebookapp.actions;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.ContentItem;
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

public class NotificationLoader extends BaseLoader {
    private Session account;
    /**
     * Sent as __req; it starts at 1 and no method here changes it.
     */
    private int page = 1;

    private String cursor = "";

    public NotificationLoader(Session account) {
        super(account);

        this.account = account;
        String key = Utils.getCipherKey(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), this.account.getToken());
    }

    public ArrayList<ContentItem> loadNotifications() throws Exception {
        String key = Utils.getCipherKey(FBApplication.instance);
        okhttp3.MultipartBody formBody = formBuilder.addFormDataPart("__req", "" + page).build();
        Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_list_notification), key)).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        String text = response.body().string();
        FileStore.parseCssUrls(text);
        if (response.code() == HttpURLConnection.HTTP_OK) {
            JSONObject json = new JSONObject(text.replace(AppConstants.jsonGuardPrefix, ""));
            JSONArray actions = json.getJSONObject("payload").getJSONArray("actions");
            String html = null;
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                if (!action.isNull("target")) {

                    if (action.getString("target").contains("notifications_list")) {
                        html = action.getString("html");
                        break;
                    }
                }
            }
            return parseNotifications(html);
        }

        return null;
    }


    private ArrayList<ContentItem> parseNotifications(String bodyHtml) throws Exception {
        ArrayList<ContentItem> items = new ArrayList();
        if (Utils.isEmpty(bodyHtml)) {
            return items;
        }

        Document document = Jsoup.parse(bodyHtml);
        Elements notifications = document.select("div[data-sigil^=notification]");
        for (Element element : notifications) {
            // div > a
            Element link = element.getElementsByTag("a").get(0);
            // The id is the text after the first colon of the first comma-separated part of
            // data-store, so {"k":123,"m":4} gives 123. Each notification needs an a element and
            // an i element whose style holds url(", or the indexing throws and the whole call
            // fails.
            String id = link.attr("data-store").split(",")[0].split(":")[1];
            String img = element.getElementsByTag("i").get(0).attr("style").split("url\\(\"")[1].split("\"\\)")[0];
            String href = link.attr("href");

            String act = "";
            Elements icons = element.select("i[class*=sp_]");
            if (icons != null && icons.size() > 0) {
                String iconClass = icons.get(0).attr("class");
                if (iconClass != null) {
                    // When the class contains both img and sp_, everything before img is cut off;
                    // spaces then become dots and the result is bracketed, so "x img sp_a" becomes
                    // "[img.sp_a]".
                    if (iconClass.contains("img") && iconClass.contains("sp_")) {
                        iconClass = iconClass.substring(iconClass.indexOf("img"));
                    }

                    iconClass = iconClass.replace(" ", ".");
                    act = "[" + iconClass + "]";
                }
            }


            Elements times = element.getElementsByTag("abbr");
            if (times != null && times.size() > 0) {
                // The time text is appended after the icon tag, and the abbr elements are removed
                // so that element.text() below leaves the time out of the title.
                act += " " + times.text();
                times.remove();
            }

            String title = element.text();

            // bold for nick name
            Elements names = element.getElementsByClass("blueName");
            if (names != null && names.size() > 0) {
                for (Element e : names) {
                    String nickname = e.text();
                    nickname = "[h1]" + nickname + "[/h1]";
                    // String.replace wraps every occurrence of the name's text in the title with
                    // [h1] markers, not just the first.
                    title = title.replace(e.text(), nickname);
                }
            }

            String className = element.attr("class");
            // Only a class attribute of exactly acw counts as visited; an element with any further
            // class does not.
            boolean isVisited = className != null && className.equals("acw");

            ContentItem item = new ContentItem(isVisited, id, img, title, act, href);
            items.add(item);
        }

        return items;
    }

}
