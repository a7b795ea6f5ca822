/*
 * Loads pages of friend requests from the mobile site and turns each request block in the returned
 * HTML into a FriendRequest. The constructor adds the token part to the shared form. load fetches
 * a first page and loadMore follows the stored next-page URL; both pull HTML and onload script out
 * of the response's payload actions and hand the HTML to parseRequests. Each call stores the
 * next-page URL, or null when the script has no more-friends link, in nextPageUrl or
 * nextPageUrlSecondary according to useSecondaryUrl, so loadMore depends on an earlier load made
 * with the same flag. parseRequests reads avatar, name, link, id, three action slots and notices
 * through data-sigil selectors.
 */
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

public class FriendRequests extends BaseLoader {
    private int page = 1;
    private String pageKey = "";
    /**
     * Relative path of the next page, written by load and loadMore while useSecondaryUrl is false;
     * null means the last response offered no further page.
     */
    public String nextPageUrl = null;
    /**
     * Relative path of the next page for the secondary listing, written instead of nextPageUrl
     * while useSecondaryUrl is true.
     */
    public String nextPageUrlSecondary;
    /**
     * Chooses which of the two next-page fields load and loadMore read and write; switching it
     * between a load and a loadMore makes loadMore read the other field.
     */
    public boolean useSecondaryUrl = false;

    public FriendRequests() {
        String key = Utils.getCipherKey(FBApplication.instance);
        // The decrypted parameter name and the user's request token are passed to formBuilder once,
        // here. Every later load and loadMore uses the token that was current when this instance
        // was built.
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
    }

    /**
     * url is placed after the host and before a suffix that starts with &, so it should already
     * carry a query string, for example a path ending in ?x=1.
     */
    public ArrayList<FriendRequest> load(String url) throws Exception {
        // Built from the shared formBuilder, so the request carries the token part added in the
        // constructor.
        okhttp3.MultipartBody form = formBuilder.build();
        Request request = requestBuilder.url(new StringBuilder().append("https://m.facebook.com/").append(url).append("&__m_async_page__=&__cached__=&m_sess=").toString()).post(form).build();
        String body = httpClient.newCall(request).execute().body().string();
        String json = "";
        // The body is split on the word "payload". The first chunk holding "target":"root" is
        // re-prefixed with {"payload and loses its last two characters so it parses as one JSON
        // object. If no chunk matches, json stays "" and the JSONObject constructor throws.
        for (String part : body.split("payload")) {
            if (part.contains("\"target\":\"root\"")) {
                json = "{\"payload" + part.substring(0, part.length() - 2);
                break;
            }
        }
        JSONArray actions = new JSONObject(json).getJSONObject("payload").getJSONArray("actions");
        String onloadAction = null;
        String rootAction = null;
        int i = 0;
        // Every action is scanned without stopping, so when several match, the last html with a
        // root target and the last onload code win.
        while (i < actions.length()) {
            JSONObject action = actions.getJSONObject(i);
            if (!action.isNull("target") && action.getString("target").contains("root")) {
                rootAction = action.getString("html");
            }
            if (!action.isNull("type") && action.getString("type").contains("onload")) {
                onloadAction = action.getString("code");
            }
            i++;
        }
        // No onload code, or no more-friends link in it, means there is no further page, so the
        // active next-page field is cleared to null.
        if (onloadAction == null || !onloadAction.contains("\"m_more_friends\",\"href\":\"")) {
            if (this.useSecondaryUrl) {
                this.nextPageUrlSecondary = null;
            } else {
                this.nextPageUrl = null;
            }
        } else {
            String nextUrl = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(onloadAction.split("\"m_more_friends\",\"href\":\"")[1].split("\",")[0]);
            if (this.useSecondaryUrl) {
                this.nextPageUrlSecondary = nextUrl;
            } else {
                this.nextPageUrl = nextUrl;
            }
        }
        // A null or empty root html yields an empty list rather than an error.
        return parseRequests(rootAction, false);
    }


    /**
     * Each div whose data-sigil is undoable-action yields exactly one FriendRequest, which is
     * added even when none of its fields could be read.
     */
    private ArrayList<FriendRequest> parseRequests(String html, boolean isLoadMore) throws Exception {
        ArrayList<FriendRequest> list = new ArrayList<>();
        if (!Utils.isEmpty(html)) {
            Elements divs = Jsoup.parse(html).select("div[data-sigil=undoable-action]");
            for (Element div : divs) {
                Elements nameLinks;
                Elements secondaryActions;
                Element actionContainer;
                int j;
                String actionHtml;
                boolean isDefaultAction;
                boolean isCancelAction;
                boolean isIgnoreAction;
                String dataJson;
                Element actionElement;
                Elements highlightNotices;
                String childStyle;
                Elements matches;
                FriendRequest req = new FriendRequest();
                Elements imgTag = div.getElementsByTag("i");
                // Elements.attr returns the attribute of the first matched element that has it, so
                // only one style value is inspected.
                if (imgTag.attr("style").contains("url(\"")) {
                    // The avatar comes from url("...") in the inline style of the <i> tags. A
                    // block without that pattern keeps a null avatar.
                    req.avatar = imgTag.attr("style").split("url\\(\"")[1].split("\"\\)")[0];
                }

                Elements nameTag = div.getElementsByTag("h3");
                // A request block may use h3 or h1 for the name; h1 is tried only when there is no
                // h3.
                if (nameTag == null || (nameTag != null && nameTag.size() <= 0)) {
                    nameTag = div.getElementsByTag("h1");
                }

                if (nameTag != null && nameTag.size() > 0) {
                    nameLinks = nameTag.get(0).getElementsByTag("a");
                    if (nameLinks != null) {
                        // href comes from the first link that has one, while text joins the text
                        // of every link in the heading with spaces.
                        req.link = nameLinks.attr("href");
                        req.name = nameLinks.text();
                    }
                }
                // Each child of the first secondary-action container fills a fixed slot: 0 for
                // add, 1 for cancel, 2 for the popup (ignore) action. This relies on req.options
                // already holding three entries.
                secondaryActions = div.select("div[data-sigil^=m-add-friend-secondary]");
                if (secondaryActions != null && secondaryActions.size() > 0) {
                    actionContainer = secondaryActions.get(0);
                    j = 0;
                    // Children matching none of the three markers leave the slots untouched but
                    // can still supply the id below.
                    while (j < actionContainer.children().size()) {
                        actionElement = actionContainer.child(j);
                        actionHtml = actionElement.outerHtml();
                        FriendAction action = new FriendAction();
                        // Spaces are removed so that "display: none" also counts as hidden. If
                        // several actions are visible, the later child sets state.
                        childStyle = actionElement.attr("style").replace(" ", "");
                        if (actionHtml.contains("m-add-friend-flyout")) {
                            matches = actionElement.getElementsByTag("a");
                            if (matches != null) {
                                action.label = matches.text();
                                action.url = matches.attr("href");
                            }
                            // state ends as the index of the last visible action; if every action
                            // is hidden, state keeps whatever value FriendRequest starts with.
                            isDefaultAction = !childStyle.contains("display:none");
                            if (isDefaultAction) {
                                req.state = 0;
                            }
                            req.options.set(0, action);

                        } else if (actionHtml.contains("m-cancel-request")) {
                            action.label = actionElement.text();
                            isCancelAction = !childStyle.contains("display:none");
                            if (isCancelAction) {
                                req.state = 1;
                            }
                            req.options.set(1, action);

                        } else if (actionHtml.contains("popup-action-trigger")) {
                            action.label = actionElement.text();
                            isIgnoreAction = !childStyle.contains("display:none");
                            if (isIgnoreAction) {
                                req.state = 2;
                            }
                            req.options.set(2, action);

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
                // The sent notice is looked for only inside the highlight notices, while the
                // canceled and source notices are looked for across the whole request block; all
                // three are read only when a highlight notice exists.
                highlightNotices = div.select("div[data-sigil^=m-friend-request-highlight-notice]");
                if (highlightNotices != null && highlightNotices.size() > 0) {
                    matches = highlightNotices.select("div[data-sigil=m-add-friend-request-sent]");
                    // A notice is attached to a slot only when an action above has filled that
                    // slot.
                    if (matches != null && matches.size() > 0 && req.options.get(0) != null) {
                        req.options.get(0).notice = matches.text();
                    }
                    matches = div.select("div[data-sigil=m-friend-request-canceled]");
                    if (matches != null && matches.size() > 0 && req.options.get(1) != null) {
                        req.options.get(1).notice = matches.text();
                    }
                    matches = div.select("div[data-sigil=m-add-friend-source-replaceable]");
                    if (highlightNotices != null && matches.size() > 0) {
                        req.notice = matches.text();
                    }
                }
                list.add(req);
            }
        }
        return list;

    }

    

    /**
     * Appends the active next-page field directly to the host, so the stored value is expected to
     * begin with a slash. The reply is guarded JSON, so only the guard prefix is stripped, and the
     * HTML comes from the action targeting the more-friends container rather than root.
     */
    public ArrayList<FriendRequest> loadMore() throws Exception {
        okhttp3.MultipartBody form = formBuilder.build();
        Request request = requestBuilder.url("https://m.facebook.com" + (!this.useSecondaryUrl ? this.nextPageUrl : this.nextPageUrlSecondary)).post(form).build();
        String body = httpClient.newCall(request).execute().body().string();
        String onloadAction = null;
        String rootAction = null;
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
        // Same next-page handling as load, so the final page sets the active field to null.
        if (onloadAction == null || !onloadAction.contains("\"m_more_friends\",\"href\":\"")) {
            if (this.useSecondaryUrl) {
                this.nextPageUrlSecondary = null;
            } else {
                this.nextPageUrl = null;
            }
        } else {
            String nextUrl = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(onloadAction.split("\"m_more_friends\",\"href\":\"")[1].split("\",")[0]);
            if (this.useSecondaryUrl) {
                this.nextPageUrlSecondary = nextUrl;
            } else {
                this.nextPageUrl = nextUrl;
            }
        }
        return parseRequests(rootAction, true);
    }
}
