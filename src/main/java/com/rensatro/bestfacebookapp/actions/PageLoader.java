/*
 * Fetches one profile, page or group screen with a multipart POST and turns the response into
 * model objects for a detail screen, then serves further pages of the same screen. loadPage must
 * run first. It sniffs marker strings in the raw response to pick a parser and records the choice
 * in pageType. Each parser rebuilds JSON chunks from the raw text, pulls their HTML out, walks it
 * with Jsoup, and may store the next-page address in url and leftover posts in extraItems.
 * loadMore later posts to url and parses the reply according to pageType.
 */
package com.rensatro.bestfacebookapp.actions;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FriendItem;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.d.c.Timeline;
import com.rensatro.bestfacebookapp.model.page.AboutSection;
import com.rensatro.bestfacebookapp.model.page.PageContent;
import com.rensatro.bestfacebookapp.model.page.PageCover;
import com.rensatro.bestfacebookapp.model.page.PageData;
import com.rensatro.bestfacebookapp.model.page.PageOverview;
import com.rensatro.bestfacebookapp.model.profile.AboutSections;
import com.rensatro.bestfacebookapp.model.profile.ActionGroup;
import com.rensatro.bestfacebookapp.model.profile.LoadingItem;
import com.rensatro.bestfacebookapp.model.profile.ProfileHeader;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.FeedParser;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PageLoader extends BaseLoader {

	/**
	 * Next-page address. The parsers set it from the InitMMoreItemAutomatic marker or from a group
	 * footer link, and loadMore reads it and may replace it after each reply. It is public, so a
	 * caller can also set it directly.
	 */
	public String url;
	/**
	 * When true, loadMore runs url through unescapeJava before each request. parseGroup clears it
	 * when url comes from a footer href, which is already a plain path.
	 */
	public boolean followRedirect = true;
	/**
	 * Builder that every loadMore request body starts from; it is created in the constructor and
	 * set to null by clear().
	 */
	private okhttp3.MultipartBody.Builder form;
	/**
	 * Sent as the __req form value. Nothing in this class changes it, so every request sends 1.
	 */
	private int pageNumber = 1;
	private final String payloadKey = "payload";
	/**
	 * Base address for loadPage. It must already hold a query string, because loadPage appends its
	 * own parameters beginning with "&".
	 */
	private String requestUrl;
	/**
	 * Chosen by loadPage and read by loadMore to pick the parser. While it is still null, loadMore
	 * sends its request but then returns null.
	 */
	private DetailPageActivity.SourceType pageType;
	/**
	 * Posts parsed alongside the header during loadPage (user and group screens only); loadPage
	 * appends them after the header object in its result.
	 */
	private ArrayList<Post> extraItems;

	/**
	 * form is formBuilder itself once the token is added here, so loadPage and every loadMore add
	 * their __req to the same form.
	 */
	public PageLoader(String requestUrl) {
		this.requestUrl = requestUrl;
		// The main URL serves as the key for decrypting a string resource. The decrypted text
		// becomes the name of a form field whose value is the current user's token.
		String key = Utils.getMainUrl(FBApplication.instance);
		String ajaxKey = TripleDesCipher.decrypt(
				FBApplication.instance.getString(R.string.ajx), key);
		form = formBuilder.addFormDataPart(ajaxKey,
				Utils.CurrentUser.getToken());
	}

	/**
	 * Returns a raw list whose first element is the parsed header (LoadingItem, Timeline or
	 * PageData, or null if that parser failed), followed by any extraItems. IOException from the
	 * network call is passed to the caller.
	 */
	public ArrayList loadPage() throws IOException {
		ArrayList results = new ArrayList<>();
		long startTime = System.currentTimeMillis();
		// The body is built from the inherited formBuilder, not from form, so this request also
		// carries the token part that the constructor added.
		okhttp3.MultipartBody body = formBuilder.addFormDataPart("__req", pageNumber + "").build();
		Request request = requestBuilder.url(requestUrl + "&__m_async_page__=&__cached__=&m_sess=").post(body).build();
		Response response = httpClient.newCall(request).execute();

		Log.d("PageLoader", "sv connect:" + (System.currentTimeMillis() - startTime));
		startTime = System.currentTimeMillis();
		// The body can be read only once, so the whole reply is held in rawData and every parser
		// below works on this one string.
		String rawData = response.body().string();

		Log.d("PageLoader", "sv response:" + (System.currentTimeMillis() - startTime));
		startTime = System.currentTimeMillis();

		// Style sheet URLs are collected from the raw text before any parsing, so they are picked
		// up even when a parser later fails.
		FileStore.parseCssUrls(rawData);

		// Order matters. The user-timeline marker is tested first, then the group marker, and any
		// other reply is treated as a page; a reply holding both markers is parsed as a user.
		if (rawData.contains("\"target\":\"timelineContextList\"")) {
			pageType = DetailPageActivity.SourceType.User;
			LoadingItem userData = parseUserPage(rawData);
			results.add(userData);

		} else if (rawData.contains("groupMallRoot")) {
			pageType = DetailPageActivity.SourceType.Group;
			Timeline groupItem = parseGroup(rawData);
			results.add(groupItem);

		} else {
			pageType = DetailPageActivity.SourceType.Page;
			PageData pageData = parsePage(rawData);
			results.add(pageData);

		}
		// parsePage never assigns extraItems, so on a page screen this adds whatever a previous
		// user or group load left there, unless clear() ran in between.
		if (extraItems != null) {
			results.addAll(extraItems);
		}
		Log.d("PageLoader", "sv success:" + (System.currentTimeMillis() - startTime));

		return results;
	}

	/**
	 * Fetches the next batch for the screen type that loadPage detected. It returns the parsed
	 * list, or null when the reply is not valid JSON, lacks payload/actions, or pageType is unset.
	 */
	public ArrayList loadMore() throws IOException {
		// unescapeJava turns Java-style backslash escapes in the stored address back into plain
		// characters. It runs on every call, so an address is unescaped again each time it is
		// reused.
		if (followRedirect) {
			url = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(url);
		}
		// This body starts from form, which clear() drops, so loadMore after clear() throws
		// NullPointerException.
		okhttp3.MultipartBody body = form.addFormDataPart("__req", pageNumber + "").build();
		Request request = requestBuilder
				.url(url)
				.post(body)
				.build();
		// The guard prefix is removed first so that the remaining text parses as a JSON object.
		String jsonData = httpClient.newCall(request).execute().body().string()
				.replace(AppConstants.jsonGuardPrefix, "");

		// A reply that carries the marker moves url forward for the next call. A reply without it
		// leaves url unchanged, so the following call requests the same address again.
		if (jsonData.contains("InitMMoreItemAutomatic")) {
			url = "https://m.facebook.com/" +
					jsonData.split("InitMMoreItemAutomatic", 2)[1].split("/", 2)[1].split("\"")[0];
			url = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(url);
		}

		FileStore.parseCssUrls(jsonData);
		try {
			// Any JSONException from here on, including an action that has no "cmd" key, is caught
			// below and makes the method return null.
			JSONObject json = new JSONObject(jsonData);
			JSONObject payload = json.getJSONObject(payloadKey);
			JSONArray actions = payload.getJSONArray("actions");
			String htmlData = "";
			// Only the first action whose cmd is "replace" supplies HTML. If there is none,
			// htmlData stays empty and the parsers receive an empty string.
			for (int i = 0; i < actions.length(); i++) {
				if (actions.getJSONObject(i).getString("cmd").equals("replace")) {
					htmlData = actions.getJSONObject(i).getString("html");
					break;
				}
			}
			if (pageType == DetailPageActivity.SourceType.User) {
				return FeedParser.parseArticles(htmlData);
			} else if (pageType == DetailPageActivity.SourceType.Page) {
				ArrayList pageData = new ArrayList();
				// On a page screen, a batch containing NT:BOX is treated as reaction units and
				// returned as a one-element list holding a PageContent. Otherwise it is parsed as
				// ordinary articles.
				if (htmlData.contains("NT:BOX")) {
					PageContent reactions = parseReactions(htmlData);
					pageData.add(reactions);
				} else {
					pageData = FeedParser.parseArticles(htmlData);
				}
				return pageData;
			} else if (pageType == DetailPageActivity.SourceType.Group) {
				return FeedParser.parseArticles(htmlData);
			}
		} catch (JSONException e) {
			Log.e("PageLoaderError", "loi " + e.getMessage());
			e.printStackTrace();
		}
		// Reached after a JSONException, or when pageType matches none of the three branches.
		return null;
	}

	/**
	 * Builds the user header from four payload chunks: header at index 1, context items and intro
	 * at 3, about sections at 5, and timeline posts at 7, which go into extraItems. Only
	 * JSONException is caught here. A reply with fewer chunks makes split(...)[k] throw
	 * ArrayIndexOutOfBoundsException, which propagates out of loadPage.
	 */
	private LoadingItem parseUserPage(String rawData) {
		if (rawData.contains("InitMMoreItemAutomatic")) {
			// The split here has no limit, unlike loadMore. Only the piece after the first marker
			// is used, so the result is the same unless the marker repeats in a way that changes
			// that piece.
			url = "https://m.facebook.com/" +
					rawData.split("InitMMoreItemAutomatic")[1].split("/", 2)[1].split("\"")[0];
			url = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(url);
		}
		try {
			// Each payload chunk is wrapped back into a JSON object; its html replaces it when found
			String profJson = rawData.split(payloadKey)[1];
			// Splitting on the key removes the word itself, so each piece starts just after it.
			// Dropping two trailing characters and prefixing {"payload restores an object. For
			// example, ":{"actions":[]}},{ becomes {"payload":{"actions":[]}}.
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;

			JSONObject profJObj = new JSONObject(profJson);
			JSONObject profPayload = profJObj.getJSONObject("payload");
			JSONArray profActions = profPayload.getJSONArray("actions");
			// If no action has target "root", the rebuilt JSON text itself is handed to the HTML
			// parser.
			String profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("target").equals("root")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}

			ProfileHeader header = parseProfile(profHtml);
			// Only odd indices are read, so each chunk used is the text after every second
			// occurrence of the key.
			profJson = rawData.split(payloadKey)[3];
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;
			profJObj = new JSONObject(profJson);
			profPayload = profJObj.getJSONObject("payload");
			profActions = profPayload.getJSONArray("actions");
			profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("cmd").equals("setContent")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}

			ArrayList<ActionItem> contextItems = parseContextItems(profHtml);
			String intro = parseIntro(profHtml);
			profJson = rawData.split(payloadKey)[5];
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;
			profJObj = new JSONObject(profJson);
			profPayload = profJObj.getJSONObject("payload");
			profActions = profPayload.getJSONArray("actions");
			profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("cmd").equals("setContent")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}
			AboutSections aboutSections = parseAboutSections(profHtml);
			profJson = rawData.split(payloadKey)[7];
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;
			profJObj = new JSONObject(profJson);
			profPayload = profJObj.getJSONObject("payload");
			profActions = profPayload.getJSONArray("actions");
			profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("cmd").equals("setContent")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}
			// This assignment happens only when all four chunks parse. A JSONException at any
			// earlier step leaves extraItems as it was.
			extraItems = FeedParser.parseArticles(profHtml);
			return new LoadingItem(header, aboutSections, contextItems, intro);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Returns the text of the first child of #profile_intro_card. It returns null when the card is
	 * absent or empty, or when that child contains any data-sigil attribute.
	 */
	private String parseIntro(String profHtml) {
		Document doc = Jsoup.parse(profHtml);
		Element introContain = doc.getElementById("profile_intro_card");
		if (introContain != null && introContain.children().size() > 0) {
			Element content = introContain.child(0);
			if (!content.html().contains("data-sigil")) {
				return content.text();
			}
		}
		return null;
	}

	/**
	 * Same chunk scheme as parseUserPage, but the split is on the regex \{"payload, which also
	 * consumes the preceding {". Chunks 1, 3, 5 and 7 give the overview, cover, links and action
	 * map. An optional ninth chunk gives the info text.
	 */
	private PageData parsePage(String rawData) {
		if (rawData.contains("InitMMoreItemAutomatic")) {
			url = "https://m.facebook.com/" +
					rawData.split("InitMMoreItemAutomatic")[1].split("/", 2)[1].split("\"")[0];
			url = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(url);
		}
		try {
			// Only JSONException is caught for chunks 1 to 7. Missing chunks, or a missing page_id
			// below, raise ArrayIndexOutOfBoundsException, which propagates out of loadPage.
			String profJson = rawData.split("\\{\"" + payloadKey)[1];
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;

			JSONObject profJObj = new JSONObject(profJson);
			JSONObject profPayload = profJObj.getJSONObject("payload");
			JSONArray profActions = profPayload.getJSONArray("actions");
			String profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("target").equals("root")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}
			PageOverview overview = parseOverview(profHtml);

			profJson = rawData.split("\\{\"" + payloadKey)[3];
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;
			profJObj = new JSONObject(profJson);
			profPayload = profJObj.getJSONObject("payload");
			profActions = profPayload.getJSONArray("actions");
			profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("cmd").equals("setContent")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}

			PageCover cover = parseCoverInfo(profHtml);
			profJson = rawData.split("\\{\"" + payloadKey)[5];
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;
			profJObj = new JSONObject(profJson);
			profPayload = profJObj.getJSONObject("payload");
			profActions = profPayload.getJSONArray("actions");
			profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("cmd").equals("setContent")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}
			ArrayList links = parseLinks(profHtml);

			profJson = rawData.split("\\{\"" + payloadKey)[7];
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;
			profJObj = new JSONObject(profJson);
			profPayload = profJObj.getJSONObject("payload");
			profActions = profPayload.getJSONArray("actions");
			profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("cmd").equals("setContent")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}
			LinkedHashMap<Integer, Object> actionMenu = parseActionMap(profHtml);
			// Reads the id from either the plain JSON form "page_id": or the HTML-escaped
			// &quot;page_id&quot; form, taking everything up to the next comma. For example,
			// "page_id":123,"x" gives 123.
			String pageId = profHtml.contains("\"page_id\":") ?
					profHtml.split("\"page_id\":", 2)[1].split(",", 2)[0] :
					profHtml.split("&quot;page_id&quot;:", 2)[1].split(",", 2)[0];
			SpannableString info = null;
			// The ninth chunk is optional. Any exception here, including a missing chunk, is
			// swallowed and leaves info null while the rest of the PageData is still returned.
			try {
				profJson = rawData.split("\\{\"" + payloadKey)[9];
				profJson = profJson.substring(0, profJson.length() - 2);
				profJson = "{\"" + payloadKey + profJson;
				profJObj = new JSONObject(profJson);
				profPayload = profJObj.getJSONObject("payload");
				profActions = profPayload.getJSONArray("actions");
				for (int i = 0; i < profActions.length(); i++) {
					if (profActions.getJSONObject(i).getString("cmd").equals("setContent")) {
						String html = profActions.getJSONObject(i).getString("html");
						// Adjacent div boundaries become the [br] token used throughout this class
						// before the text is linkified.
						html = html.replace("</div><div>", "[br] ");
						info = HtmlSpanUtils.linkifyText(html);
						break;
					}
				}
			} catch (Exception e) {

			}
			// links is a raw list of ActionItem objects, and actionMenu maps the integer keys
			// assigned in parseActionMap.
			return new PageData(overview, cover, links, actionMenu, pageId, info);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return null;
	}


	/**
	 * Reads only chunk 1 and takes the HTML of its root action. From it, builds the cover, title
	 * block, join or leave controls, a short list of buttons, and the group's posts. Every
	 * exception is caught, and the method then returns null.
	 */
	private Timeline parseGroup(String rawData) {
		if (rawData.contains("InitMMoreItemAutomatic")) {
			url = "https://m.facebook.com/" +
					rawData.split("InitMMoreItemAutomatic")[1].split("/", 2)[1].split("\"")[0];
			url = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(url);
		}
		try {
			String profJson = rawData.split("\\{\"" + payloadKey)[1];
			profJson = profJson.substring(0, profJson.length() - 2);
			profJson = "{\"" + payloadKey + profJson;

			JSONObject profJObj = new JSONObject(profJson);
			JSONObject profPayload = profJObj.getJSONObject("payload");
			JSONArray profActions = profPayload.getJSONArray("actions");
			String profHtml = profJson;
			for (int i = 0; i < profActions.length(); i++) {
				if (profActions.getJSONObject(i).getString("target").equals("root")) {
					profHtml = profActions.getJSONObject(i).getString("html");
					break;
				}
			}
			String htmlInfo = "";
			LinkedHashMap<Integer, Object> infoMap = new LinkedHashMap<>();
			ArrayList<ActionItem> shortInfo = new ArrayList<>();
			Document document = Jsoup.parse(profHtml);
			MediaItem coverPic = null;
			// The cover and title are looked for only inside links whose href contains view=info.
			// When there is none, the screen keeps a null cover and an empty title.
			Elements coverDivs = document.select("a[href*=view=info]");
			if (coverDivs != null && coverDivs.size() > 0) {
				Elements coverImages = coverDivs.select("i[style]");
				if (coverImages != null && coverImages.size() > 0) {
					for (Element cover : coverImages) {
						// This local url shadows the field, so the next-page address is not
						// changed here. The style must contain url("…") or the split throws, which
						// the outer catch turns into a null result.
						String url = cover.attr("style").split("url\\(\"")[1].split("\"\\)")[0];
						String link = cover.parent().parent().attr("href");
						coverPic = new MediaItem(url, link);
						break;
					}
				}
				Elements groupInfo = coverDivs.get(0).getElementsByTag("h3");
				// Prefers an h3 heading and falls back to h1. The name is wrapped as
				// [h1]name[/h1][br], and the next sibling's text, if any, is appended.
				if (groupInfo == null || (groupInfo != null && groupInfo.size() == 0)) {
					groupInfo = coverDivs.get(0).getElementsByTag("h1");
				}
				if (groupInfo != null && groupInfo.size() > 0) {
					htmlInfo = "[h1]" + groupInfo.get(0).text() + "[/h1][br] ";
					Element memberInfo = groupInfo.get(0).nextElementSibling();
					if (memberInfo != null) {
						htmlInfo += memberInfo.text();
					}
				}
			}
			// A join form or a cancel-join form means the viewer is not yet a member. Otherwise
			// the joined-member action bar is read in the else branch.
			Elements connectAction = document.select("form[action^=/a/group/join/]");
			Elements cancelJoin = document.select("form[action^=/a/group/canceljoin/]");
			if ((connectAction != null && connectAction.size() > 0) ||
					(cancelJoin != null && cancelJoin.size() > 0)) {
				ActionGroup actionGroup = new ActionGroup();
				Element firstParentForMemberButton = null;
				if((connectAction != null) && (connectAction.size()>0) ) {
					// The visible action comes from the form that exists. The hidden one is its
					// opposite, made by swapping the path segment; for example,
					// /a/group/join/?id=5 gives /a/group/canceljoin/?id=5.
					actionGroup.setShownAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(connectAction.text()), connectAction.attr("action")));
					actionGroup.setHiddenAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(FBApplication.instance.getString(R.string.cancel_join_group_title))
							, connectAction.attr("action").replace("/join/", "/canceljoin/")));
					firstParentForMemberButton = connectAction.first().nextElementSibling();
				}else {
					actionGroup.setShownAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(cancelJoin.text()), cancelJoin.attr("action")));
					actionGroup.setHiddenAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(FBApplication.instance.getString(R.string.join_group_title))
							, cancelJoin.attr("action").replace("/canceljoin/", "/join/")));
					firstParentForMemberButton = cancelJoin.first().nextElementSibling();
				}
				// Key 11 holds the join/cancel pair. The other keys in this map are set in the
				// joined branch below.
				infoMap.put(11, actionGroup);
				if (firstParentForMemberButton != null) {
					// Touchable buttons in the element after the first form become shortInfo rows,
					// each prefixed with its icon token.
					Elements otherButtons = firstParentForMemberButton.select("div[data-sigil=touchable]");
					if (otherButtons != null && otherButtons.size() > 0) {
						for (Element button : otherButtons) {
							String iconPrefix = "";
							String info = "";
							// Elements.attr returns an empty string rather than null when no icon
							// is found, so the null check always passes and an icon-less button
							// gets a "[]" prefix.
							String iconClass = button.getElementsByTag("i").attr("class");
							if (iconClass != null) {
								if (iconClass.contains("img") && iconClass.contains("sp_")) {
									iconClass = iconClass.substring(iconClass.indexOf("img"));
								}
								// Cuts the class list back to where "img" starts when it also has
								// "sp_", and turns spaces into dots. For example, "x img sp_a
								// sx_b" becomes "[img.sp_a.sx_b]   ".
								iconPrefix = "[" + iconClass.replace(" ", ".") + "]   ";
							}
							info = iconPrefix + button.text();
							Elements href = button.getElementsByTag("a");
							String detailLink = null;
							if (href != null) {
								detailLink = href.attr("href");
							}
							shortInfo.add(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), detailLink));
						}
					}
				}
			} else {
				// Joined groups: each button beside the joined flyout gets a key based on its link
				// or its parent's data-sigil.
				Elements allButton = document.select("div[data-sigil=group-action-bar-flyout-joined]");
				if (allButton != null && allButton.size() > 0) {
					Elements neededButton = allButton.first().parent().select("a[role=button]");
					if (neededButton != null && neededButton.size() > 0) {
						for (Element button : neededButton) {
							String iconClass = button.getElementsByTag("i").attr("class");
							if (iconClass != null) {
								if (iconClass.contains("img") && iconClass.contains("sp_")) {
									iconClass = iconClass.substring(iconClass.indexOf("img"));
								}

								button.appendText("[br] [" + iconClass.replace(" ", ".") + "]");
							}
							String link = button.attr("href");
							// Links containing members/search get key 12 and links containing
							// sharer.php get key 10. Otherwise a parent sigil of joined-flyout
							// gives 13 and more-flyout gives 4, and anything else stays 0.
							int code = 0;
							if (!Utils.isEmpty(link) && link.contains("members/search")) {
								code = 12;
							} else if (!Utils.isEmpty(link) && link.contains("sharer.php")) {
								code = 10;
							} else {
								String type = button.parent().attr("data-sigil");
								if (!Utils.isEmpty(type) && type.equals("group-action-bar-flyout-joined")) {
									code = 13;
								} else if (!Utils.isEmpty(type) && type.equals("group-action-bar-flyout-more")) {
									code = 4;
								}
							}
							// In a LinkedHashMap, a repeated key replaces the earlier value but
							// keeps its first position. Two buttons that both land on code 0 leave
							// only the later one.
							infoMap.put(code, new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(button.text()), link));
						}
					}
				}
			}
			// Fallback when neither form produced buttons: the touchable buttons in the element
			// just before the stories container are used instead.
			if (shortInfo.size() == 0) {
				Element storiesContain = document.getElementById("m_group_stories_container");
				if (storiesContain != null) {
					Element neededButton = storiesContain.previousElementSibling();
					if (neededButton != null) {
						Elements otherButtons = neededButton.select("div[data-sigil=touchable]");
						if (otherButtons != null && otherButtons.size() > 0) {
							for (Element button : otherButtons) {
								String iconPrefix = "";
								String info = "";
								String iconClass = button.getElementsByTag("i").attr("class");
								if (iconClass != null) {
									if (iconClass.contains("img") && iconClass.contains("sp_")) {
										iconClass = iconClass.substring(iconClass.indexOf("img"));
									}
									iconPrefix = "[" + iconClass.replace(" ", ".") + "]   ";
								}
								info = iconPrefix + button.text();
								Elements href = button.getElementsByTag("a");
								String detailLink = null;
								if (href != null) {
									detailLink = href.attr("href");
								}
								shortInfo.add(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), detailLink));
							}
						}
					}
				}
			}
			extraItems = FeedParser.parseArticles(profHtml);
			// No marker set url above, so the first footer's link becomes the next-page address.
			if(url == null) {
                Elements footerElems =  document.getElementsByTag("footer");
				if(footerElems != null && footerElems.size() > 0) {
					// A footer href is a plain path and is not unescaped, so loadMore must skip
					// unescapeJava for it.
					followRedirect = false;
					url = "https://m.facebook.com" + footerElems.get(0).getElementsByTag("a").attr("href");
				}
			}
			// The title markup is turned into sized headings using the group-name dimension.
			// infoMap and shortInfo go in as built, possibly empty.
			return new Timeline(coverPic, HtmlSpanUtils.sizedHeadings(htmlInfo,
					FBApplication.instance.getResources().getDimensionPixelSize(R.dimen.title_group_name_zie)), infoMap, shortInfo);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Sorts each reaction-unit-logging block by content. NT:BOX blocks become image rows,
	 * horizontal scroll areas become media lists, and article blocks become posts. Returns null
	 * when no block exists, so loadMore then returns a list holding only null.
	 */
	private PageContent parseReactions(String html) {
		ArrayList<ArrayList<ActionItem>> infoBox = new ArrayList<>();
		ArrayList<ArrayList<MediaItem>> mediaBox = new ArrayList<>();
		ArrayList<Post> posts = new ArrayList<>();
		PageContent result = null;
		Document doc = Jsoup.parse(html);
		Elements divs = doc.getElementsByAttributeValue("data-sigil", "reaction-unit-logging");
		if (divs != null && divs.size() > 0) {
			for (int i = 0; i < divs.size(); i++) {
				Element div = divs.get(i);
				if (div.outerHtml().contains("NT:BOX")) {
					ArrayList<ActionItem> infoItems = parseImages(div);
					infoBox.add(infoItems);
				} else if (div.outerHtml().contains("scrollArea-horizontal")) {
					ArrayList<MediaItem> mediaItems = parseHorizontalList(div);
					mediaBox.add(mediaItems);
				} else if (div.outerHtml().contains("<article")) {
					// Posts are replaced, not added to, so only the last block containing an
					// article contributes posts.
					posts = FeedParser.parseArticles(div.outerHtml());
				}
			}
			result = new PageContent(infoBox, mediaBox, posts);
		}
		return result;
	}

	/**
	 * One MediaItem per styled icon. The image address is the quoted url("…") in the style, and
	 * the link is the grandparent's href.
	 */
	private ArrayList<MediaItem> parseHorizontalList(Element div) {
		ArrayList<MediaItem> mediaItems = new ArrayList<>();
		Elements images = div.select("i[style]");
		if (images != null && images.size() > 0) {
			for (Element image : images) {
				// A style without url(" makes [1] throw ArrayIndexOutOfBoundsException, which
				// nothing in this call chain catches.
				String url = image.attr("style").split("url\\(\"")[1].split("\"\\)")[0];
				String link = image.parent().parent().attr("href");
				mediaItems.add(new MediaItem(url, link));
			}
		}
		return mediaItems;
	}

	/**
	 * Prefers images served from the static CDN host and falls back to NT:IMAGE images. The label
	 * is the parent's text, and images with an empty label are skipped.
	 */
	private ArrayList<ActionItem> parseImages(Element div) {
		ArrayList<ActionItem> infoItems = new ArrayList<>();
		Elements images = div.select("img[src^=https://static.xx.fbcdn.net]");
		if (images == null || (images != null && images.size() == 0)) {
			images = div.select("img[data-nt^=NT:IMAGE]");

		}
		if (images != null && images.size() > 0) {
			infoItems = new ArrayList<>();
			for (int i = 0; i < images.size(); i++) {
				String name = images.get(i).parent().text();
				if (!Utils.isEmpty(name)) {
					infoItems.add(new ActionItem(new SpannableString(name), images.get(i).attr("src")));
				}

			}
		}
		return infoItems;
	}

	/**
	 * Builds the user header: cover and avatar, name from the h3 tags, the action bar keyed by
	 * type, the quick links, the profile id, and whether a composer exists.
	 */
	private ProfileHeader parseProfile(String html) {
		Document document = Jsoup.parse(html);
		MediaItem cover = null;
		MediaItem avatar = null;
		String name = null;
		ArrayList<ActionItem> quickLinks = new ArrayList<>();
		LinkedHashMap<Integer, Object> actionMenu = null;
		// getElementsByAttributeValue returns an empty list, not null, so this block always runs.
		// get(0) below then throws IndexOutOfBoundsException when no timeline-cover element
		// exists.
		Elements actionBar = document.getElementsByAttributeValue("data-sigil", "timeline-cover");
		if (actionBar != null) {
			Elements coverImages = actionBar.select("i[style]");
			if (coverImages != null) {
				cover = FeedParser.getProfilePicFromList(coverImages);
			}
			avatar = FeedParser.getProfilePic(document);
			// Elements.text joins the text of every h3 in the cover with spaces.
			Elements h3Names = actionBar.get(0).getElementsByTag("h3");
			name = h3Names != null ? h3Names.text() : null;
			Element actionsList = actionBar.get(0).nextElementSibling();
			if (actionsList != null) {
				actionMenu = new LinkedHashMap<>();

				Elements actions = actionsList.getElementsByTag("a");
				for (Element action : actions) {
					Elements actionIcons = action.getElementsByTag("i");
					Element subNav = action.parent();
					String iconClass = actionIcons.attr("class");
					if (iconClass != null) {

						if (iconClass.contains("img") && iconClass.contains("sp_")) {
							iconClass = iconClass.substring(iconClass.indexOf("img"));
						}
						action.appendText("[br] [" + iconClass.replace(" ", ".") + "]");
					}
					String styleAttr = action.attr("data-store");
					// Both friend-button variants share key 1. The one whose parent style has
					// display:none becomes the hidden action and the other becomes the shown one,
					// whichever comes first.
					if (styleAttr.contains("action_bar_friend")) {
						String displayState = subNav.attr("style");
						if (!actionMenu.containsKey(1)) {
							ActionGroup group = new ActionGroup();
							// display:none marks the state not shown right now, so that button is
							// stored as the hidden action of the pair.
							if (!Utils.isEmpty(displayState) && displayState.contains("display:none")) {
								group.setHiddenAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(action.text()), action.attr("href")));
							} else {
								group.setShownAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(action.text()), action.attr("href")));
							}
							actionMenu.put(1, group);
						} else {
							ActionGroup group = (ActionGroup) actionMenu.get(1);
							if (!Utils.isEmpty(displayState) && displayState.contains("display:none")) {
								group.setHiddenAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(action.text()), action.attr("href")));
							} else {
								group.setShownAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(action.text()), action.attr("href")));
							}
						}
					} else {
						// Keys 2 to 7 follow the data-store markers. An unmatched anchor keeps key
						// 0, and each later unmatched anchor overwrites it. Position 1 flags a
						// following button inside the follow flyout.
						int key = 0;
						int position = 0;
						if (styleAttr.contains("action_bar_following")) {
							key = 2;
							String type = subNav.attr("data-sigil");
							if (type.contains("follow-flyout")) {
								position = 1;
							}
						} else if (styleAttr.contains("action_bar_message")) {
							key = 3;
						} else if (styleAttr.contains("action_bar_more")) {
							key = 4;
						} else if (styleAttr.contains("action_bar_post")) {
							key = 5;
						} else if (styleAttr.contains("action_bar_update_info")) {
							key = 6;
						} else if (styleAttr.contains("action_bar_activity_log")) {
							key = 7;
						}
						// The icon token was appended to the anchor above, so action.text()
						// already ends with the [br] and icon token.
						ActionItem item = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(action.text()), action.attr("href"));
						item.setPosition(position);
						actionMenu.put(key, item);
					}
				}
			}
		}
		// Each timeline-ctr-logger link becomes a plain quick link with no icon token.
		Elements actionQuickBar = document.
				getElementsByAttributeValue("data-sigil", "timeline-ctr-logger");

		if (actionBar != null) {
			for (Element quickLink : actionQuickBar) {
				String link = quickLink.attr("href");
				SpannableString content = new SpannableString(quickLink.text());
				quickLinks.add(new ActionItem(content, link));
			}
		}
		// Same id extraction as in parsePage, using profile_id. The split throws if neither form
		// is present, and parseUserPage does not catch that.
		String userId = html.contains("\"profile_id\":") ?
				html.split("\"profile_id\":", 2)[1].split(",", 2)[0] :
				html.split("&quot;profile_id&quot;:", 2)[1].split(",", 2)[0];
		ProfileHeader profile = new ProfileHeader(cover, avatar, name, actionMenu, quickLinks, userId);

		// The composer flag depends only on the substring composer/mbasic appearing anywhere in
		// the header HTML.
		if (html.contains("composer/mbasic")) {
			profile.setHasComposer(true);
		}

		return profile;
	}

	/**
	 * Turns each context item into an ActionItem: the icon token is added to the text, the first
	 * link supplies the target, and the anchors are removed so their text is not repeated.
	 */
	private ArrayList<ActionItem> parseContextItems(String html) {
		ArrayList<ActionItem> infoList = new ArrayList<>();
		Document document = Jsoup.parse(html);
		// Items with the view_click marker are used first. Edit_click items are read only when no
		// view items exist.
		Elements infoBoxes = document.select("div[data-store*=context_item_view_click]");
		if (infoBoxes == null || (infoBoxes != null && infoBoxes.size() == 0)) {
			infoBoxes = document.select("div[data-store*=context_item_edit_click]");
		}
		if (infoBoxes != null) {
			for (Element infoBox : infoBoxes) {
				Elements iconBox = infoBox.getElementsByTag("i");
				String iconClass = iconBox.attr("class");
				String embed = null;
				if (iconClass != null) {
					if (iconClass.contains("img") && iconClass.contains("sp_")) {
						iconClass = iconClass.substring(iconClass.indexOf("img"));
					}
					embed = iconClass.replace(" ", ".");
					// get(0) throws when the item has no i tag, because attr never returns null
					// and this branch always runs.
					iconBox.get(0).appendText(" [" + embed + "]");
				}
				Elements link = infoBox.getElementsByTag("a");
				String detailLink = link.attr("href");
				// The anchors are removed only after their href has been read, so the target
				// survives while their text is left out of infoBox.text().
				link.remove();
				infoList.add(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(infoBox.text()), detailLink));
			}
		}
		return infoList;
	}

	/**
	 * Reads at most two sections under the body's first element. Section 0 gives the location and,
	 * when it has three parts, the place photos and favorites. Section 1 gives the friend count
	 * and, when it has three parts, friend thumbnails and the all-friends link. Any other child
	 * count leaves those fields null.
	 */
	private AboutSections parseAboutSections(String html) {
		ActionItem locationPosition = null;
		ArrayList<MediaItem> living = null;
		ActionItem friendStats = null;
		ActionItem favoritePosition = null;
		ArrayList<FriendItem> friendThumbnails = null;
		ActionItem allFriendLink = null;
		// Expects a body with at least one child; child(0) throws IndexOutOfBoundsException on
		// empty HTML.
		Element root = Jsoup.parse(html).getElementsByTag("body").get(0).child(0);
		for (int i = 0; i < root.children().size(); i++) {
			if (i == 0) {
				Elements sectionContain = root.child(i).children();
				if (sectionContain.size() == 1) {
					Element info = sectionContain.get(0);
					Elements iconBox = info.getElementsByTag("i");
					String iconClass = iconBox.attr("class");
					if (iconClass != null) {
						if (iconClass.contains("img") && iconClass.contains("sp_")) {
							iconClass = iconClass.substring(iconClass.indexOf("img"));
						}
						info.appendText(" [" + iconClass.replace(" ", ".") + "]");
						Elements link = info.getElementsByTag("a");
						locationPosition = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info.text()), link.attr("href"));
					}
				} else if (sectionContain.size() == 3) {
					Element info = sectionContain.get(0);
					Elements iconBox = info.getElementsByTag("i");
					String iconClass = iconBox.attr("class");
					if (iconClass != null) {
						if (iconClass.contains("img") && iconClass.contains("sp_")) {
							iconClass = iconClass.substring(iconClass.indexOf("img"));
						}
						info.appendText(" [" + iconClass.replace(" ", ".") + "]");
						Elements link = info.getElementsByTag("a");
						locationPosition = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info.text()), link.attr("href"));
					}

					// Photos in the middle part are sized in reference-layout pixels and scaled by
					// ratio. A value left at -1 means no size was found in the style.
					living = new ArrayList<>();
					Elements mediaBox = sectionContain.get(1).getElementsByTag("a");
					if (mediaBox != null) {
						// The number of styled icons decides the mode. With more than one, each
						// tile has its own position inside a container; with one, the image takes
						// its max size.
						int size = mediaBox.select("i[style]").size();
						// Width left for content is the screen width minus the article margin on
						// both sides. For example, 1080 − 2×16 = 1048 gives a ratio of 1048/320 =
						// 3.275.
						int contentWidth = FBApplication.instance.getResources().getDisplayMetrics().widthPixels
								- FBApplication.instance.getResources().getDimensionPixelSize(R.dimen.margin_article_item) * 2;
						// Scale from the 320px wide layout to the available screen width
						float ratio = contentWidth / 320f;
						for (Element item : mediaBox) {
							Elements mediaImages = item.getElementsByTag("i");
							if (mediaImages != null && mediaImages.size() > 0) {
								int height = -1;
								int width = -1;
								int y = 0;
								int x = 0;
								int backgroundHeight = -1;
								int backgroundWidth = -1;

								String url = mediaImages.get(0).attr("style");
								if (size > 1) {
									Element container = item.parent();
									String backAttr = container.attr("style");
									if (backAttr != null) {
										// The reluctant gaps let each group take the first digits
										// after the word. For example, "width:320px;height:160px"
										// gives a backgroundWidth of 320 and a backgroundHeight of
										// 160. A later match in the loop overwrites earlier
										// values.
										String screenReg = ".*?width.*?(\\d+).*?height.*?(\\d+).*?";
										Pattern p = Pattern.compile(screenReg);
										Matcher m = p.matcher(backAttr);
										while (m.find()) {
											if (m.group(1) != null) {
												backgroundWidth = Integer.parseInt(m.group(1));
											}
											if (m.group(2) != null) {
												backgroundHeight = Integer.parseInt(m.group(2));
											}
										}
									}
									String regex = "";
									Matcher matcher;

									String xyAttr = item.attr("style");
									if (!TextUtils.isEmpty(xyAttr)) {
										// Reads the tile's offset and size in the order top, left,
										// width, height. For example,
										// "top:0px;left:160px;width:160px;height:80px" gives y=0,
										// x=160, width=160 and height=80.
										regex = ".*?top.*?(\\d+).*?left.*?(\\d+).*?width.*?(\\d+).*?height.*?(\\d+).*?";
										Pattern pattern = Pattern.compile(regex);
										matcher = pattern.matcher(xyAttr);
										while (matcher.find()) {
											if (matcher.group(1) != null) {
												y = Integer.parseInt(matcher.group(1));
											}
											if (matcher.group(2) != null) {
												x = Integer.parseInt(matcher.group(2));
											}
											if (matcher.group(3) != null) {
												width = Integer.parseInt(matcher.group(3));
											}
											if (matcher.group(4) != null) {
												height = Integer.parseInt(matcher.group(4));
											}
										}
									}
								} else {
									String backAttr = mediaImages.get(0).parent().attr("style");
									if (!TextUtils.isEmpty(backAttr)) {
										// With a single photo, the parent's max-width and
										// max-height serve as both the background size and the
										// photo size.
										String screenReg = "\\.*?max-width.*?(\\d+).*?max-height.*?(\\d+).*?";
										Pattern p = Pattern.compile(screenReg);
										Matcher m = p.matcher(backAttr);
										while (m.find()) {
											if (m.group(1) != null) {
												backgroundWidth = Integer.parseInt(m.group(1));
												width = backgroundWidth;
											}
											if (m.group(2) != null) {
												backgroundHeight = Integer.parseInt(m.group(2));
												height = backgroundHeight;
											}
										}
									}
								}

								// Tiles whose style has no url( are skipped. At ratio 3.275, a
								// 160×80 tile at x=160 becomes 524×262 at x=524.
								if (!TextUtils.isEmpty(url) && url.contains("url")) {
									url = url.split("url\\(\"")[1].split("\"\\)")[0];
									String link = item.attr("href");
									MediaItem mediaItem = new MediaItem(url, link, (int) (width * ratio),
											(int) (height * ratio), (int) (y * ratio), (int) (x * ratio));
									mediaItem.setBackgroundHeight((int) (backgroundHeight * ratio));
									mediaItem.setBackgroundWidth((int) (backgroundWidth * ratio));
									living.add(mediaItem);
								}

							}
						}
					}
					// The third part of section 0 is a favorites line, read the same way as the
					// location line.
					Element favoriteInfo = sectionContain.get(2);
					iconBox = favoriteInfo.getElementsByTag("i");
					iconClass = iconBox.attr("class");
					if (iconClass != null) {
						if (iconClass.contains("img") && iconClass.contains("sp_")) {
							iconClass = iconClass.substring(iconClass.indexOf("img"));
						}
						favoriteInfo.appendText(" [" + iconClass.replace(" ", ".") + "]");
						Elements link = favoriteInfo.getElementsByTag("a");
						favoritePosition = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(favoriteInfo.text()), link.attr("href"));
					}
				}
			} else if (i == 1) {
				Elements sectionContain = root.child(i).children();

				if (sectionContain.size() == 1) {
					Element info = sectionContain.get(0);
					Elements iconBox = info.getElementsByTag("i");
					String iconClass = iconBox.attr("class");
					if (iconClass != null) {
						if (iconClass.contains("img") && iconClass.contains("sp_")) {
							iconClass = iconClass.substring(iconClass.indexOf("img"));
						}
						info.appendText(" [" + iconClass.replace(" ", ".") + "]");
						Elements link = info.getElementsByTag("a");
						friendStats = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info.text()), link.attr("href"));
					}
				} else if (sectionContain.size() == 3) {
					Element info = sectionContain.get(0);
					Elements iconBox = info.getElementsByTag("i");
					String iconClass = iconBox.attr("class");
					String embed = null;
					if (iconClass != null) {
						if (iconClass.contains("img") && iconClass.contains("sp_")) {
							iconClass = iconClass.substring(iconClass.indexOf("img"));
						}
						embed = iconClass.replace(" ", ".");
						info.appendText(" [" + embed + "]");
						Elements link = info.getElementsByTag("a");
						friendStats = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info.text()), link.attr("href"));
					}

					// One FriendItem per profpic icon. The image comes from the style, the link
					// from the grandparent's href, and the label from the next sibling's one or
					// two child lines.
					friendThumbnails = new ArrayList<>();
					Elements mediaBoxes = sectionContain.get(1).select("i[class*=profpic]");
					for (Element mediaBox : mediaBoxes) {
						String url = mediaBox.attr("style").split("url\\(\"")[1].split("\"\\)")[0];
						String link = mediaBox.parent().parent().attr("href");
						Element friendDetail = mediaBox.parent().nextElementSibling();
						String detail = "";
						if (friendDetail != null) {
							// A detail block with one child gives just a bold name, and one with
							// two children adds the second line after [br]. Any other count leaves
							// the label empty.
							if (friendDetail.children().size() == 1) {
								detail = "[h1]" + friendDetail.child(0).text() + "[/h1]";
							} else if (friendDetail.children().size() == 2) {
								detail = "[h1]" + friendDetail.child(0).text() + "[/h1][br] " +
										friendDetail.child(1).text();
							}

						}
						friendThumbnails.add(new FriendItem(new MediaItem(url, link), HtmlSpanUtils.boldHeadings(detail)));
					}
					// In section 1, the third part is the all-friends link, stored in
					// allFriendLink despite the variable name.
					Element favoriteInfo = sectionContain.get(2);
					iconBox = favoriteInfo.getElementsByTag("i");
					iconClass = iconBox.attr("class");
					embed = null;
					if (iconClass != null) {
						if (iconClass.contains("img") && iconClass.contains("sp_")) {
							iconClass = iconClass.substring(iconClass.indexOf("img"));
						}
						embed = iconClass.replace(" ", ".");
						favoriteInfo.appendText(" [" + embed + "]");
						Elements link = favoriteInfo.getElementsByTag("a");
						allFriendLink = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(favoriteInfo.text()), link.attr("href"));
					}
				}
			}
		}

		// The constructor takes the favorites item before the friend stats, in a different order
		// from how they were read.
		return new AboutSections(locationPosition, living, favoritePosition,
				friendStats, friendThumbnails, allFriendLink);
	}

	/**
	 * Maps every anchor to an action key. Like and liked buttons share group 8 and save and saved
	 * buttons share group 9, with display:none deciding hidden versus shown. An anchor whose
	 * parent id contains pages_follow_action_id gets key 2, more gets 4, and anything else gets 0.
	 */
	private LinkedHashMap<Integer, Object> parseActionMap(String html) {
		Document document = Jsoup.parse(html);
		LinkedHashMap<Integer, Object> actionMenu = new LinkedHashMap<>();
		Elements actions = document.getElementsByTag("a");
		if (actions != null && actions.size() > 0) {
			for (Element action : actions) {
				Elements wrapper = action.getElementsByTag("i");
				String iconClass = wrapper.attr("class");
				if (iconClass != null) {
					if (iconClass.contains("img") && iconClass.contains("sp_")) {
						iconClass = iconClass.substring(iconClass.indexOf("img"));
					}
					action.appendText("[br] [" + iconClass.replace(" ", ".") + "]");
				}
				String info = action.text();
				String link = action.attr("href");
				String styleAttr = action.attr("data-store");
				// The parent's style and id decide visibility and the follow key, so anchors must
				// sit directly inside their wrapper for this to work.
				Element parent = action.parent();
				if (styleAttr.contains("tapped_liked_button_to_see_flyout")
						|| styleAttr.contains("tapped_like_page")) {
					String displayState = parent.attr("style");
					// The first button of a kind creates the group and the second one fills the
					// other slot. A third button of the same kind overwrites whichever slot its
					// visibility points to.
					if (!actionMenu.containsKey(8)) {
						ActionGroup group = new ActionGroup();
						if (!Utils.isEmpty(displayState) && displayState.contains("display:none")) {
							group.setHiddenAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link));
						} else {
							group.setShownAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link));
						}
						actionMenu.put(8, group);
					} else {
						ActionGroup group = (ActionGroup) actionMenu.get(8);
						if (!Utils.isEmpty(displayState) && displayState.contains("display:none")) {
							group.setHiddenAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link));
						} else {
							group.setShownAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link));
						}
					}
				} else if (styleAttr.contains("tapped_save_button")
						|| styleAttr.contains("tapped_saved_button_to_see_flyout")) {
					String displayState = parent.attr("style");
					if (!actionMenu.containsKey(9)) {
						ActionGroup group = new ActionGroup();
						if (!Utils.isEmpty(displayState) && displayState.contains("display:none")) {
							group.setHiddenAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link));
						} else {
							group.setShownAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link));
						}
						actionMenu.put(9, group);
					} else {
						ActionGroup group = (ActionGroup) actionMenu.get(9);
						if (!Utils.isEmpty(displayState) && displayState.contains("display:none")) {
							group.setHiddenAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link));
						} else {
							group.setShownAction(new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link));
						}
					}
				} else {
					int key = 0;

					// The follow key is checked before tapped_more_button, so an anchor matching
					// both gets key 2.
					if (!Utils.isEmpty(parent.id())
							&& parent.id().contains("pages_follow_action_id")) {
						key = 2;
					} else if (styleAttr.contains("tapped_more_button")) {
						key = 4;
					}
					ActionItem item = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(info), link);
					// Unmatched anchors all land on key 0, so the map keeps only the last of them.
					actionMenu.put(key, item);
				}
			}
		}
		return actionMenu;
	}

	/**
	 * Every anchor in the chunk becomes an ActionItem with its plain text and its href passed
	 * through Utils.normalizeLink, in document order.
	 */
	private ArrayList parseLinks(String html) {
		Document document = Jsoup.parse(html);
		ArrayList links = new ArrayList();
		Elements anchors = document.getElementsByTag("a");

		if (anchors != null && anchors.size() > 0) {
			for (Element anchor : anchors) {
				String info = anchor.text();
				String link = anchor.attr("href");
				link = Utils.normalizeLink(link);
				links.add(new ActionItem(new SpannableString(info), link));
			}
		}
		return links;
	}

	/**
	 * Builds the page overview from scroll columns, the all-posts button, the first reaction block
	 * as an about section, and CDN images in later blocks as page parameters. It also sets the
	 * composer flag.
	 */
	private PageOverview parseOverview(String html) {
		Document document = Jsoup.parse(html);
		ArrayList<ActionItem> columns = new ArrayList<>();
		// The column target comes from data-store, not href: the text after the first "/" up to
		// the next quote. For example, {"u":"/photos/1","x":2} gives photos/1. Columns without "/"
		// are dropped.
		Elements columnDivs = document.select("div[class*=scrollareacolumn]");

		for (Element column : columnDivs) {
			String info = column.text();
			String link = column.attr("data-store");
			if (link != null && link.contains("/")) {
				link = link.split("/", 2)[1];
				link = link.split("\"")[0];
				columns.add(new ActionItem(new SpannableString(info), link));
			}

		}

		// Elements.text and attr take the text of all matches and the href of the first, so
		// several all-posts buttons merge into one item.
		Elements postButton = document.select("a[data-store*=tapped_all_posts_to_page]");
		ActionItem allPost = null;
		if (postButton != null && postButton.size() > 0) {

			String info = postButton.text();
			String link = postButton.attr("href");

			allPost = new ActionItem(new SpannableString(info), link);
		}

		AboutSection section = null;
		ArrayList<ActionItem> pageParams = null;
		// Only the first block becomes the about section. In it, child 0 is the title, the last
		// child is the icon preview, and the middle children with an img become items whose target
		// is the image src.
		Elements divs = document.getElementsByAttributeValue("data-sigil", "reaction-unit-logging");
		if (divs != null && divs.size() > 0) {
			for (int i = 0; i < divs.size(); i++) {
				ArrayList<ActionItem> infoList = new ArrayList<>();
				String blockName = "";
				ActionItem phonePreview = null;

				Element div = divs.get(i);
				if (i == 0) {
					for (int j = 0; j < div.children().size(); j++) {
						if (j == 0) {
							blockName = div.child(j).text();
						} else if (j == div.children().size() - 1) {
							// A block with a single child sets only the title, since j never
							// reaches the other branches.
							Elements preview = div.child(j).getElementsByTag("i");
							String iconClass = preview.attr("class");
							if (iconClass != null) {
								if (iconClass.contains("img") && iconClass.contains("sp_")) {
									iconClass = iconClass.substring(iconClass.indexOf("img"));
								}
								if (preview.size() > 0) {
									preview.get(0).appendText(" [" + iconClass.replace(" ", ".") + "]");
									String link = preview.get(0).parent().attr("href");
									phonePreview = new ActionItem(HtmlSpanUtils.linkifyAndEmbedImages(div.child(j).text()), link);
								}

							}
						} else {
							Element pageParamPreview = div.child(j);

							Elements pageImage = pageParamPreview.getElementsByTag("img");
							if (pageImage != null && pageImage.size() > 0) {
								infoList.add(new ActionItem(new SpannableString(pageParamPreview.text()), pageImage.get(0).attr("src")));
							}
						}
					}
					section = new AboutSection(blockName, infoList, phonePreview);
				} else {
					// Each later block with CDN images builds a new list, so only the last such
					// block supplies pageParams.
					Elements pageImages = div.select("img[src^=https://static.xx.fbcdn.net]");
					if (pageImages != null && pageImages.size() > 0) {
						pageParams = new ArrayList<>();
						for (int j = 0; j < pageImages.size(); j++) {
							Element pageParamPreview = pageImages.get(j).parent();
							pageParams.add(new ActionItem(new SpannableString(pageParamPreview.text()), pageImages.get(j).attr("src")));
						}
					}
				}
			}
		}
		// The third argument is always null here. pageParams is attached afterwards, and only when
		// some block had images.
		PageOverview overview = new PageOverview(columns, allPost, null, section);
		if (html.contains("async_composer")) {
			overview.setHasComposer(true);
		}
		if (pageParams != null) {
			overview.setPageParams(pageParams);
		}
		return overview;
	}

	/**
	 * The cover comes from coverPhoto icons and the avatar from FeedParser. The first span's text
	 * is stored as likes and the last span's text as htmlLink; with a single span, htmlLink stays
	 * null.
	 */
	private PageCover parseCoverInfo(String profHtml) {
		Document doc = Jsoup.parse(profHtml);
		Elements coverImage = doc.select("i[class*=coverPhoto]");
		MediaItem cover = FeedParser.getProfilePicFromList(coverImage);
		MediaItem avatar = FeedParser.getProfilePic(doc);
		Elements spans = doc.getElementsByTag("span");
		String likes = null;
		String htmlLink = null;
		if (spans != null && spans.size() > 0) {
			for (int i = 0; i < spans.size(); i++) {
				if (i == 0) {
					likes = spans.get(i).text();
				} else {
					htmlLink = spans.get(i).text();
				}
			}
		}

		return new PageCover(cover, avatar, likes, htmlLink);
	}

	/**
	 * super.clear() runs first, then this class's own state is released.
	 */
	@Override
	public void clear() {
		// Drops the reusable form and the cached posts. After this, the loader must not be
		// used for loadMore.
		super.clear();
		form = null;
		// The list is emptied before the reference is dropped. A later loadPage sets extraItems
		// again only through parseUserPage or parseGroup.
		if (extraItems != null) {
			extraItems.clear();
			extraItems = null;
		}
	}
}
