package com.rensatro.bestfacebookapp.actions;

import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.FriendAction;
import com.rensatro.bestfacebookapp.model.friends.FriendRequest;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Loads pending friend requests page by page. The next-page path goes into nextPageUrl or
 * nextPageUrlSecondary depending on useSecondaryUrl, so one instance can page two listings
 * independently.
 */
public class FriendRequests extends BaseLoader {
    private int page = 1;
    private String pageKey = "";
    public String nextPageUrl = null;
    public String nextPageUrlSecondary;
    public boolean useSecondaryUrl = false;

    public FriendRequests() {
        String key = Utils.getCipherKey(FBApplication.instance);
        // The decrypted parameter name and the user's request token are passed to formBuilder once,
        // here. Every later load and loadMore uses the token that was current when this instance
        // was built.
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
    }

    public ArrayList<FriendRequest> load(String url) throws Exception {
        okhttp3.MultipartBody form = formBuilder.build();
        Request request = requestBuilder.url(new StringBuilder().append("https://m.facebook.com/").append(url).append("&__m_async_page__=&__cached__=&m_sess=").toString()).post(form).build();
        String body = httpClient.newCall(request).execute().body().string();
        String html = "";
        // The body is split on the word "payload". The first chunk holding "target":"root" is
        // re-prefixed with {"payload and loses its last two characters so it parses as one JSON
        // object. If no chunk matches, html stays "" and the JSONObject constructor throws.
        for (String s : body.split("payload")) {
            if (s.contains("\"target\":\"root\"")) {
                html = "{\"payload" + s.substring(0, s.length() - 2);
                break;
            }
        }
        JSONArray actionsArray = new JSONObject(html).getJSONObject("payload").getJSONArray("actions");
        String onloadAction = null;
        String rootAction = null;
        int i = 0;
        // When several actions match, the last root html and the last onload code are the ones
        // kept.
        while (i < actionsArray.length()) {
            JSONObject jObj = actionsArray.getJSONObject(i);
            if (!jObj.isNull("target") && jObj.getString("target").contains("root")) {
                rootAction = jObj.getString("html");
            }
            if (!jObj.isNull("type") && jObj.getString("type").contains("onload")) {
                onloadAction = jObj.getString("code");
            }
            i++;
        }
        // An onload code without a more-friends href clears the active next-page path, which marks
        // the end of that listing.
        if (onloadAction == null || !onloadAction.contains("\"m_more_friends\",\"href\":\"")) {
            if (this.useSecondaryUrl) {
                this.nextPageUrlSecondary = null;
            } else {
                this.nextPageUrl = null;
            }
        } else {
            // The href is the text after the first "m_more_friends","href":" up to the next ","
            // sequence. loadMore puts it straight after the host, so it must start with "/".
            String url2 = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(onloadAction.split("\"m_more_friends\",\"href\":\"")[1].split("\",")[0]);
            if (this.useSecondaryUrl) {
                this.nextPageUrlSecondary = url2;
            } else {
                this.nextPageUrl = url2;
            }
        }
        return parseRequests(rootAction, false);
    }


    /**
     * A null or empty html gives an empty list. Otherwise each div[data-sigil=undoable-action]
     * becomes one FriendRequest, in document order.
     */
    private ArrayList<FriendRequest> parseRequests(String html, boolean isLoadMore) throws Exception {
        ArrayList<FriendRequest> list = new ArrayList<>();
        if (!Utils.isEmpty(html)) {
            Elements divs = Jsoup.parse(html).select("div[data-sigil=undoable-action]");
            for (Element div : divs) {
                Elements elements;
                Elements elements2;
                Element e;
                int j;
                String style;
                boolean isDefaultAction;
                boolean isCancelAction;
                boolean isIgnoreAction;
                String dataJson;
                Element actionElement;
                Elements elements4;
                String childStyle;
                Elements childs;
                FriendRequest req = new FriendRequest();
                Elements imgTag = div.getElementsByTag("i");
                if (imgTag.attr("style").contains("url(\"")) {
                    // The avatar comes from url("...") in the inline style of the <i> tags. A
                    // block without that pattern keeps a null avatar.
                    req.avatar = imgTag.attr("style").split("url\\(\"")[1].split("\"\\)")[0];
                }

                // Falls back to h1 when the block has no h3 heading.
                Elements nameTag = div.getElementsByTag("h3");
                if (nameTag == null || (nameTag != null && nameTag.size() <= 0)) {
                    nameTag = div.getElementsByTag("h1");
                }

                if (nameTag != null && nameTag.size() > 0) {
                    elements = nameTag.get(0).getElementsByTag("a");
                    if (elements != null) {
                        req.link = elements.attr("href");
                        req.name = elements.text();
                    }
                }
                // Each child of the first secondary-action container fills a fixed slot: 0 for
                // add, 1 for cancel, 2 for the popup (ignore) action. This relies on req.options
                // already holding three entries.
                elements2 = div.select("div[data-sigil^=m-add-friend-secondary]");
                if (elements2 != null && elements2.size() > 0) {
                    e = elements2.get(0);
                    j = 0;
                    while (j < e.children().size()) {
                        actionElement = e.child(j);
                        style = actionElement.outerHtml();
                        FriendAction ac = new FriendAction();
                        // Spaces are removed so that "display: none" also counts as hidden. If
                        // several actions are visible, the later child sets state.
                        childStyle = actionElement.attr("style").replace(" ", "");
                        if (style.contains("m-add-friend-flyout")) {
                            childs = actionElement.getElementsByTag("a");
                            if (childs != null) {
                                ac.label = childs.text();
                                ac.url = childs.attr("href");
                            }
                            isDefaultAction = !childStyle.contains("display:none");
                            if (isDefaultAction) {
                                req.state = 0;
                            }
                            req.options.set(0, ac);

                        } else if (style.contains("m-cancel-request")) {
                            ac.label = actionElement.text();
                            isCancelAction = !childStyle.contains("display:none");
                            if (isCancelAction) {
                                req.state = 1;
                            }
                            req.options.set(1, ac);

                        } else if (style.contains("popup-action-trigger")) {
                            ac.label = actionElement.text();
                            isIgnoreAction = !childStyle.contains("display:none");
                            if (isIgnoreAction) {
                                req.state = 2;
                            }
                            req.options.set(2, ac);

                        }
                        // The id comes from the first child with a non-empty data-store.
                        // getString("id") throws if that JSON has no id.
                        if (Utils.isEmpty(req.id) && !Utils.isEmpty(actionElement.attr("data-store"))) {
                            dataJson = actionElement.attr("data-store");
                            req.id = new JSONObject(dataJson).getString("id");
                        }
                        j++;
                    }
                }
                // Notices are read only when a highlight-notice block exists. The sent and
                // canceled texts are attached only to slots that are already non-null.
                elements4 = div.select("div[data-sigil^=m-friend-request-highlight-notice]");
                if (elements4 != null && elements4.size() > 0) {
                    childs = elements4.select("div[data-sigil=m-add-friend-request-sent]");
                    if (childs != null && childs.size() > 0 && req.options.get(0) != null) {
                        req.options.get(0).notice = childs.text();
                    }
                    childs = div.select("div[data-sigil=m-friend-request-canceled]");
                    if (childs != null && childs.size() > 0 && req.options.get(1) != null) {
                        req.options.get(1).notice = childs.text();
                    }
                    childs = div.select("div[data-sigil=m-add-friend-source-replaceable]");
                    if (elements4 != null && childs.size() > 0) {
                        req.notice = childs.text();
                    }
                }
                list.add(req);
            }
        }
        return list;

    }

    

    /**
     * Must follow a load that set the active path. A null path would be concatenated as the text
     * "null".
     */
    public ArrayList<FriendRequest> loadMore() throws Exception {
        okhttp3.MultipartBody form = formBuilder.build();
        Request request = requestBuilder.url("https://m.facebook.com" + (!this.useSecondaryUrl ? this.nextPageUrl : this.nextPageUrlSecondary)).post(form).build();
        String body = httpClient.newCall(request).execute().body().string();
        String onloadAction = null;
        String rootAction = null;
        // Here the rows come from the action that targets m_more_friends rather than root, and the
        // guard prefix is stripped before parsing.
        JSONArray actions = new JSONObject(body.replace(AppConstants.jsonGuardPrefix, "")).getJSONObject("payload").getJSONArray("actions");
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            if (!action.isNull("target") && action.getString("target").contains("m_more_friends")) {
                rootAction = action.getString("html");
            }
            if (!action.isNull("type") && action.getString("type").contains("onload")) {
                onloadAction = action.getString("code");
            }
        }
        if (onloadAction == null || !onloadAction.contains("\"m_more_friends\",\"href\":\"")) {
            if (this.useSecondaryUrl) {
                this.nextPageUrlSecondary = null;
            } else {
                this.nextPageUrl = null;
            }
        } else {
            String url = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(onloadAction.split("\"m_more_friends\",\"href\":\"")[1].split("\",")[0]);
            if (this.useSecondaryUrl) {
                this.nextPageUrlSecondary = url;
            } else {
                this.nextPageUrl = url;
            }
        }
        return parseRequests(rootAction, true);
    }
}
