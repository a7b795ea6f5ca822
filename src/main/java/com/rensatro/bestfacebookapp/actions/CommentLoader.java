/*
 * Loads a post's comment threads, further comment pages and further replies from the mobile site,
 * and posts comments, replies and comment reactions as the current user. Each request posts a
 * multipart form carrying the user's token. Most replies are JSON whose payload holds an actions
 * array; the code picks the action whose target or command matches and parses that action's html
 * with Jsoup and FeedParser. fetchComments fills parsedPost, entityId and moreUrl, and later calls
 * reuse them: postComment and postReply prefer entityId over the post id they are given. Ids of
 * comments posted here wait in pendingIds until a later parse meets the same id, then move to
 * matchedIds.
 */
package com.rensatro.bestfacebookapp.actions;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.Response;
import okhttp3.MultipartBody;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.Comment;
import com.rensatro.bestfacebookapp.model.CommentThread;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.model.MoreReplies;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.d.d.Link;
import com.rensatro.bestfacebookapp.ui.view.ProgressRequestBody;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.FeedParser;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Keeps per-post state across calls, so fetchComments should run before postComment or postReply
 * if those are to use the loaded entity id.
 */
public class CommentLoader extends NewsFeedLoader {

    /**
     * Used as the split separator on raw responses; a JSON object is rebuilt from a piece by
     * putting {" and this key back in front of it.
     */
    protected final String payloadKey = "payload";
    /**
     * Reset by every fetchComments call; when true, the first-page html is taken from the action
     * targeting MPhotoContent instead of root.
     */
    protected boolean photoMode;
    /**
     * Set only by a first-page fetchComments and kept through "more" loads; null before that and
     * after release.
     */
    public Post parsedPost;
    /**
     * Set by each parseComments call to the see_next_ link's data-ajaxify-href, or to null when
     * the parsed page has no such link.
     */
    public String moreUrl = null;
    protected boolean fromStories;
    /**
     * Read from parsedPost or from ft_ent_identifier in the html; parseComments uses it to find
     * thread ids and the next-page link.
     */
    public String entityId = null;
    /**
     * Ids of comments and replies posted through this loader that no parsed page has shown yet.
     */
    public ArrayList<String> pendingIds;
    /**
     * Recreated by every parseComments and loadMoreReplies call, so it only lists pending ids
     * found in the latest page; null until the first parse.
     */
    public ArrayList<String> matchedIds;
    /**
     * Holds the last URL that postComment or postReply posted to.
     */
    public String commentUrl;

    /**
     * fromStories stays false, so buildCommentUrl builds the notifications variant. The token goes
     * onto the shared formBuilder under a field name decrypted with the session secret, so every
     * formBuilder.build() below carries it.
     */
    public CommentLoader() {
        String secret = Utils.getSessionSecret(FBApplication.instance);
        pendingIds = new ArrayList<>();
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), secret), Utils.CurrentUser.getToken());
    }

    /**
     * Same setup as the no-argument constructor; fromStories picks the stories path and drops the
     * notification ref parameters in buildCommentUrl.
     */
    public CommentLoader(boolean fromStories) {
        pendingIds = new ArrayList<>();
        String secret = Utils.getSessionSecret(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), secret), Utils.CurrentUser.getToken());
        this.fromStories = fromStories;
    }

    /**
     * Null until a first-page fetchComments has parsed a post.
     */
    public Object getHeaderItem() {
        return parsedPost;
    }

    /**
     * With more false the first page is loaded: the root (or MPhotoContent) action gives the post
     * header and the top-level threads. With more true only the see_next_ action's html is parsed
     * into threads. A JSONException is thrown when the payload or its actions key is missing.
     */
    public ArrayList<CommentThread> fetchComments(String url, String postId, boolean more) throws Exception {
        MultipartBody formBody = formBuilder.build();
        Request request = requestBuilder.url("https://m.facebook.com" + url).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        String result = response.body().string();
        MediaItem imgItem = null;
        String rootHtml = "";

        // Every piece after the first starts right after an occurrence of the key; the last two
        // characters of a piece are cut before it is parsed.
        String[] components = result.split(payloadKey);
        // For photo URLs the first payload piece supplies the root html that later serves as the
        // header image source; a response without the key makes components[1] throw.
        if (url.contains("/photo")) {
            String data = components[1];
            data = data.substring(0, data.length() - 2);
            data = "{\"" + payloadKey + data;
            JSONObject json = new JSONObject(data);
            JSONObject payload = json.getJSONObject("payload");
            JSONArray actions = payload.getJSONArray("actions");
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                String target = action.getString("target");
                if (target.equals("root")) {
                    rootHtml = actions.getJSONObject(i).getString("html");
                    break;
                }
            }
        }

        JSONArray actions = null;
        //for photo post
        if (components.length > 2 && result.contains("MPhotoContent")) {
            for (String component : components) {
                if (component.contains("\"target\":\"MPhotoContent\"")) {
                    String data = "{\"" + payloadKey + component.substring(0, component.length() - 2);
                    JSONObject json = new JSONObject(data);
                    JSONObject payload = json.getJSONObject("payload");
                    actions = payload.getJSONArray("actions");
                    break;
                }
            }
            photoMode = true;
        } else {
            photoMode = false;
            // Otherwise the whole body, with its guard prefix removed, is parsed as one object.
            String data = result.replace(AppConstants.jsonGuardPrefix, "");
            JSONObject json = new JSONObject(data);
            JSONObject payload = json.getJSONObject("payload");
            actions = payload.getJSONArray("actions");
        }
        String html = null;
        // The first action whose target contains the wanted text wins; actions with a null target
        // are skipped.
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            if (!action.isNull("target")) {
                if (!more) {
                    String target = action.getString("target");
                    if (target.contains(!photoMode ? "root" : "MPhotoContent")) {
                        html = action.getString("html");
                        break;
                    }
                } else {
                    String target = action.getString("target");
                    if (target.contains("see_next_")) {
                        html = action.getString("html");
                        break;
                    }
                }

            }
        }

        if (!more) {
            // imgItem can only be set on a first-page load of a photo URL whose root action was
            // found.
            if (!TextUtils.isEmpty(rootHtml)) {
                imgItem = FeedParser.parseImageData(rootHtml);
            }

            // The comment blocks are removed before parseArticle, so the post header and summary
            // are parsed without them. parseComments below still gets the full html string.
            Document document = Jsoup.parse(html);
            // Same selection as parseComments, including the fallback to data-sigil=comment, so
            // exactly the blocks parseComments reads are the ones removed here.
            Elements articles = document.select("div[data-sigil*=comment-metadata]");

            if (articles.size() == 0) {
                articles = document.select("div[data-sigil=comment]");
            }
            articles.remove();
            parsedPost = FeedParser.parseArticle(document.outerHtml());
        }

        // On a "more" load parsedPost still holds the first page's post, so entityId is read
        // again from its id.
        if (parsedPost != null) {
            entityId = parsedPost.getId();

            // The image from the root html is attached only when the body has no media of its
            // own.
            if (parsedPost.getBody().getMedia() == null && imgItem != null) {
                ArrayList<MediaItem> imgItems = new ArrayList<>();
                imgItems.add(imgItem);
                parsedPost.getBody().setMedia(imgItems);
            }
        } else {
            if (html.contains("ft_ent_identifier=")) {
                // For html holding ...?ft_ent_identifier=123&av=9 this yields 123.
                entityId = html.split("ft_ent_identifier=", 2)[1].split("&")[0];
            }
        }

        // An entityId from an earlier load is kept when this page yields none; postId is used only
        // while entityId is still null.
        return parseComments(html, entityId != null ? entityId : postId);
    }

    /**
     * Uploads a photo or video file and returns its server id, typed PHOTO when the MIME type
     * contains "image" and VIDEO otherwise. Returns null on IOException; a reply without fbid"
     * makes the split index throw instead.
     */
    private Link uploadPhoto(String photoPath) {
        Link uploadedLink = null;
        File photoFile = new File(photoPath);
        String mimeType = Utils.getMimeType(photoPath);
        // These fields go onto a copy of formBuilder, so the upload body built below carries them
        // together with the token added in the constructor, and later requests don't.
        MultipartBody.Builder form = newForm()
                .addFormDataPart("target_id", Utils.CurrentUser.getId())
                .addFormDataPart("source", "19")
                .addFormDataPart("profile_id", Utils.CurrentUser.getId())
                .addFormDataPart("waterfallxapp", "web_react_composer")
                .addFormDataPart("file", photoFile.getName(), new ProgressRequestBody(photoFile, mimeType, new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(long num) {
                        // Upload progress is only logged; nothing else observes it.
                        Log.e("devone", "num " + num);
                    }
                }));


        // The upload goes to the www host, while every other request here goes to m.facebook.com.
        Request request = requestBuilder.url("https://www.facebook.com/ajax/ufi/upload").post(form.build()).build();
        try {
            Response response = httpClient.newCall(request).execute();
            String result = response.body().string();
            // For a reply containing "fbid":12345,"x":... this gives 12345.
            String id = result.split("fbid\":")[1].split(",")[0];
            String type = mimeType.contains("image") ? "PHOTO" : "VIDEO";
            uploadedLink = new Link(id, type);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return uploadedLink;
    }

    /**
     * Loads one page of a thread's replies and returns them as a flat list. The passed MoreReplies
     * is updated in place with the next link's html and url, or given a null url when no further
     * page exists. matchedIds is recreated for this page.
     */
    public ArrayList<Comment> loadMoreReplies(String url, MoreReplies more) throws Exception {
        MultipartBody formBody = formBuilder.build();
        Request request = requestBuilder.url("https://m.facebook.com" + url).post(formBody).build();


        Response response = httpClient.newCall(request).execute();
        String result = response.body().string();
        Log.d("devonedetail", "result:" + result);
        Log.d("devonedetail", "response.code:" + response.code());
        String data = result.replace(AppConstants.jsonGuardPrefix, "");
        JSONObject json = new JSONObject(data);
        JSONObject payload = json.getJSONObject("payload");
        JSONArray actions = payload.getJSONArray("actions");
        String html = null;
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            if (!action.isNull("target")) {
                String target = action.getString("target");

                // The first action whose target contains comment_replies_more supplies the html.
                if (target.contains("comment_replies_more")) {
                    if (action.getString("target").contains("comment_replies_more")) {
                        html = action.getString("html");
                        break;
                    }
                }
            }

        }

        ArrayList<Comment> comments = new ArrayList<>();
        Document document = Jsoup.parse(html);
        // Unlike parseComments, there is no fallback to data-sigil=comment here.
        Elements articles = document.select("div[data-sigil*=comment-metadata]");

        matchedIds = new ArrayList<>();

        for (Element article : articles) {
            Comment parsed = FeedParser.parseComment(article);
            comments.add(parsed);
            // Walking from the end keeps remove(i) from shifting entries not yet visited; the
            // break stops at the first match, so a duplicate id stays pending.
            for (int i = pendingIds.size() - 1; i >= 0; i--) { //search id in pendingIds
                String id = pendingIds.get(i);
                if (parsed.getId().equals(id)) {
                    matchedIds.add(id);
                    pendingIds.remove(i);
                    break;
                }

            }
        }

        Elements moreLinks = document.select("div[id^=comment_replies_more]");
        // This local shadows the field, so the page-level moreUrl is left untouched by reply
        // loads.
        String moreUrl = null;
        if (moreLinks.size() > 0) {
            // Only the first anchor of the first block whose id starts with comment_replies_more
            // is used.
            Element moreLink = moreLinks.get(0).getElementsByTag("a").get(0);
            moreUrl = moreLink.attr("data-ajaxify-href");
            more.setHtml(moreLink.outerHtml());
        }
        Log.d("devtwo", "moreUrl:" + moreUrl);
        more.setNextUrl(moreUrl);
        return comments;
    }

    /**
     * Builds one CommentThread per comment block, sets the moreUrl field from the see_next_ link
     * and recreates matchedIds. Public, so it can run on html obtained elsewhere, but it still
     * uses pendingIds.
     */
    public ArrayList<CommentThread> parseComments(String html, String entityId) throws Exception {
        matchedIds = new ArrayList<>();
        ArrayList<CommentThread> comments = new ArrayList<>();
        Document document = Jsoup.parse(html);
        Elements articles = document.select("div[data-sigil*=comment-metadata]");
        if (articles.size() == 0) {
            articles = document.select("div[data-sigil=comment]");
        }
        for (Element article : articles) {
            CommentThread thread = new CommentThread(FeedParser.parseComment(article));
            // The replies list holds mixed Objects; a MoreReplies placeholder is its only entry at
            // this point when the block has an ajaxify link.
            ArrayList replies = new ArrayList<Object>();
            thread.setReplies(replies);

            Elements ajaxifyLinks = article.getElementsByAttributeValue("data-sigil", "ajaxify");
            if (ajaxifyLinks != null && ajaxifyLinks.size() > 0) {
                // Only the first ajaxify link counts: its outer html is kept for display and its
                // href as the next url.
                MoreReplies moreReplies = new MoreReplies(ajaxifyLinks.get(0).outerHtml(), ajaxifyLinks.get(0).attr("href"));
                replies.add(moreReplies);
            }
            Log.d("devtwo", "list1:" + replies.size());

            // The thread id is what follows "entityId_" in the first matching data-commentid; with
            // entityId 111 and data-commentid 111_222 it becomes 222.
            Elements commentIds = article.select("div[data-commentid^=" + entityId + "]");
            if (commentIds != null && commentIds.size() > 0) {
                thread.setThreadId(commentIds.get(0).attr("data-commentid").replace(entityId + "_", ""));
            }

            comments.add(thread);

            // Same end-to-start search as in loadMoreReplies, matching on the thread's id.
            for (int i = pendingIds.size() - 1; i >= 0; i--) { //search id in pendingIds
                String id = pendingIds.get(i);
                if (thread.getId().equals(id)) {
                    matchedIds.add(id);
                    pendingIds.remove(i);
                    break;
                }

            }
        }
        // With entityId 111 this looks for the element whose id is see_next_111.
        Elements seeNext = document.getElementsByAttributeValue("id", "see_next_" + entityId);

        if (seeNext.size() > 0) {
            seeNext = seeNext.get(0).getElementsByTag("a");
            moreUrl = seeNext.get(0).attr("data-ajaxify-href");
        } else {
            moreUrl = null;
        }
        Log.d("devtwo", "mUrlMore:" + moreUrl);
        return comments;
    }


    /**
     * Posts a top-level comment, optionally with an uploaded photo, and returns it as a thread
     * with an empty reply list. Its id is added to pendingIds so that a later page load can
     * recognize it.
     */
    public CommentThread postComment(String postId, String comment, String photoPath) throws Exception {
        if (entityId != null) {
            postId = entityId;
        }
        commentUrl = buildCommentUrl(postId);
        Log.d("devonedetail", "mCommentUrl:" + commentUrl);

        MultipartBody.Builder form = newForm();
        // The photo is uploaded before the comment; with an uploaded id of 77 the form gets the
        // field photo_ids[77] with value 77.
        if (photoPath != null) {
            Link link = uploadPhoto(photoPath);

            form.addFormDataPart("waterfall_source", "photo_comment");
            form.addFormDataPart("photo_ids[" + link.id + "]",
                    link.id);
        }
        form.addFormDataPart("comment_text", comment);
        MultipartBody formBody = form.build();

        Request request = requestBuilder.url(commentUrl).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        String result = response.body().string();
        JSONObject json = new JSONObject(result.replace(AppConstants.jsonGuardPrefix, ""));
        JSONObject payload = json.getJSONObject("payload");
        JSONArray actions = payload.getJSONArray("actions");
        String html = null;
        String script = null;
        // Two reply shapes are handled: html under a post_placeholder target, or a script command
        // from which only the new comment id can be recovered.
        if (result.contains("post_placeholder")) {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                if (!action.isNull("target")) {
                    String target = action.getString("target");
                    if (target.contains("post_placeholder")) {
                        html = action.getString("html");
                        break;
                    }
                }
            }
        } else {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                if (!action.isNull("cmd")) {
                    String cmd = action.getString("cmd");
                    if (cmd.contains("script")) {
                        script = action.getString("code");
                        break;
                    }
                }
            }
            // The id comes from the script's first .handle( argument with ); removed and Java
            // escapes undone. For an argument like "...comment_fbid=555&x=1" the value after
            // comment_fbid= and before & gives 555, which becomes the placeholder's element id.
            html = buildCommentHtml("Reply", "Like", "Just now",
                    org.apache.commons.lang3.StringEscapeUtils.unescapeJava(script.split(".handle\\(", 2)[1].replace(");", "")).split("comment_fbid=", 2)[1].split("&", 2)[0],
                    Utils.CurrentUser.getId(),
                    Utils.CurrentUser.getName());
        }
        Document document = Jsoup.parse(html);
        // The whole parsed document is passed, not one selected element.
        CommentThread thread = new CommentThread(FeedParser.parseComment(document));
        ArrayList replies = new ArrayList();
        thread.setReplies(replies);
        pendingIds.add(thread.getId());
        return thread;
    }

    /**
     * Sends a reaction by rewriting the viewer_reaction value in the comment's stored reaction
     * URL. Only exceptions from execute reach the caller; the response body is not read. The
     * stored URL must contain viewer_reaction=, or the index on reactionValues throws.
     */
    public void setReaction(Comment comment, String react) throws Exception {
        // A fresh builder is used here, so the reaction carries the current user's fields and
        // token.
        refreshSession();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        addDefaultParams(builder);
        String secret = Utils.getSessionSecret(FBApplication.instance);
        builder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), secret), Utils.CurrentUser.getToken());
        builder.addFormDataPart("viewer_reaction", react);
        MultipartBody formBody = builder.build();
        String[] reactionValues = comment.getReactionUrl().split("viewer_reaction=", 2);
        String reactionType = reactionValues[1].split("&", 2)[0];
        // For /a/comment.php?reaction_comment_id=1&viewer_reaction=0&av=2 with react 2, this
        // yields ...&viewer_reaction=2&av=2.
        String reactionUrl = comment.getReactionUrl().replace("viewer_reaction=" + reactionType, "viewer_reaction=" + react);
        String url = "https://m.facebook.com" + reactionUrl;
        // Removing "amp;" turns any &amp; left in the stored URL into a plain &.
        Request reactionRequest = requestBuilder.url(url.replace("amp;", "")).post(formBody).build();
        Response reactionResponse = httpClient.newCall(reactionRequest).execute();
        reactionResponse.code();
    }

    /**
     * Appends stories or notifications, then fixed parameters, to a base URL decrypted with the
     * session secret. With postId 123 the tail reads ...ft_ent_identifier=123&av= plus the user
     * id, and the notification ref parameters follow only when fromStories is false.
     */
    public String buildCommentUrl(String postId) {
        String secret = Utils.getSessionSecret(FBApplication.instance);

        return TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_comment), secret)
                + (this.fromStories ? "stories" : "notifications")
                + "%2F&actionsource=2&comment_logging&ft_ent_identifier="
                + postId
                + "&av="
                + Utils.CurrentUser.getId() + (this.fromStories ? "" : "&ref=m_notif&notif_t=close_friend_activity");

    }

    /**
     * Posts a reply under the comment replyId, with the text sent under a field name decrypted
     * from resources. The loop has no break, so the last action targeting post_placeholder
     * supplies the html. The reply's id joins pendingIds like a posted comment's.
     */
    public Comment postReply(String postId, String replyId, String comment, String photoPath) throws Exception {
        String secret = Utils.getSessionSecret(FBApplication.instance);
        commentUrl = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_reply_comment), secret) + replyId + "&fs=0&comment_logging&inline_reply=1&ft_ent_identifier=" + (this.entityId != null ? this.entityId : postId) + "&av=" + Utils.CurrentUser.getId();
        MultipartBody.Builder form = newForm().addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_comment), secret), comment);

        if (photoPath != null) {
            Link link = uploadPhoto(photoPath);

            form.addFormDataPart("waterfall_source", "photo_comment");
            form.addFormDataPart("photo_ids[" + link.id + "]",
                    link.id);
        }
        MultipartBody formBody = form.build();

        Request request = requestBuilder.url(commentUrl).post(formBody).build();
        Response response = httpClient.newCall(request).execute();
        String result = response.body().string();
        JSONObject json = new JSONObject(result.replace(AppConstants.jsonGuardPrefix, ""));
        JSONObject payload = json.getJSONObject("payload");
        JSONArray actions = payload.getJSONArray("actions");
        String html = null;
        for (int i = 0; i < actions.length(); i++) {
            JSONObject action = actions.getJSONObject(i);
            if (!action.isNull("target")) {
                String target = action.getString("target");
                if (target.contains("post_placeholder")) {
                    html = action.getString("html");
                }
            }

        }
        Document document = Jsoup.parse(html);
        Comment reply = FeedParser.parseComment(document);
        pendingIds.add(reply.getId());
        return reply;
    }


    // Placeholder markup for a just-posted comment, filled with the new comment id and the current user
    private String buildCommentHtml(String reply, String like, String time, String commentId, String userId, String userName) {
        // Only the three labels, commentId, userId and userName vary; the data-sigil
        // comment-metadata markup lets FeedParser.parseComment read this like a comment returned
        // by the server.
        return "<div class=\"_55wr _4af1 _51s\" data-store=\"{&quot;editCommentURI&quot;:&quot;\\/comment\\/edit\\/?ctoken=1159752417469890_1162240307221101&amp;redirect=https\\u00253A\\u00252F\\u00252Fm.facebook.com\\u00252Fa\\u00252Fcomment.php\\u00253Fparent_comment_id\\u00253D1160436790734786\\u002526fs\\u00253D0\\u002526comment_logging\\u002526inline_reply\\u00253D1\\u002526ft_ent_identifier\\u00253D1159752417469890\\u002526av\\u00253D100000000000001&amp;div=u_i3pz2a_1&amp;fs=0&amp;inlrepl=1&amp;ft_ent_identifier=1159752417469890&amp;av=100000000000001&amp;gfid=AQAoISHz8S_LKHoK&quot;,&quot;deleteCommentURI&quot;:&quot;\\/ufi\\/confirm_delete.php?delete_comment_id=1162240307221101&amp;delete_comment_fbid=1162240307221101&amp;ft_ent_identifier=1159752417469890&amp;snowflake&amp;av=100000000000001&amp;gfid=AQCHlALS6Jy9iuwS&quot;,&quot;token&quot;:&quot;1159752417469890_1162240307221101&quot;}\" id=\"" + commentId + "\" data-uniqueid=\"u_i3pz2a_1\" data-sigil=\"comment inline-reply comment-metadata\"><div class=\"_4g33 _52wc _2-ck\" data-gt=\"{&quot;tn&quot;:&quot;R&quot;}\"><div class=\"_5s61\"><a class=\"_4prr\" href=\"/sample.user?fref=nf&amp;__tn__=R\"><i class=\"img profpic\" aria-label=\"Sample User\" role=\"img\" style=\"background:#d8dce6 url(&quot;http://graph.facebook.com/" + userId + "/picture?type=normal&quot;) no-repeat center;background-size:100% 100%;-webkit-background-size:100% 100%;width:40px;height:40px;\"></i></a></div><div class=\"_4g34 _2pis\"><h1><a class=\"_1s79\" href=\"/sample.user?__tn__=R\">" + userName + "</a></h1><div class=\"_14ye\" data-commentid=\"1159752417469890_1162240307221101\" data-sigil=\"comment-body\">test</div><div class=\"mUFICommentContent\"></div><div class=\"_52jc _52j9 _52jg _3-8w _2-cm\" data-sigil=\"ufi-inline-comment-actions\"><abbr data-store=\"{&quot;time&quot;:1495782201,&quot;short&quot;:false,&quot;forceseconds&quot;:false}\" data-sigil=\"timestamp\">" + time + "</abbr><span aria-hidden=\"true\"> · </span><span class=\"_2v3o _3101\"><a class=\"touchable\" data-store=\"{&quot;feedbackTarget&quot;:&quot;1159752417469890_1162240307221101&quot;,&quot;reaction&quot;:0,&quot;isComment&quot;:true}\" href=\"/a/comment.php?reaction_comment_id=1162240307221101&amp;viewer_reaction=0&amp;snowflake&amp;ft_ent_identifier=1159752417469890&amp;av=100000000000001&amp;gfid=AQCqRyu_V748NoTc&amp;fs=0&amp;__tn__=R\" id=\"u_i3pz2a_3\" data-sigil=\"touchable like-reaction-flyout\">" + like + "</a><a class=\"_2e4w _j7l\" href=\"/ufi/reaction/profile/browser/?ft_ent_identifier=1159752417469890_1162240307221101&amp;__tn__=R\" id=\"u_i3pz2a_4\"></a></span><span aria-hidden=\"true\"> · </span><a href=\"/comment/replies/?ctoken=1159752417469890_1160436790734786&amp;actor_id=100000000000001&amp;ft_ent_identifier=1159752417469890&amp;gfid=AQBNuPJLQwPwfMvm&amp;__tn__=R#comment_form_100000000000002_1159752417469890_reply_1159752417469890_1160436790734786\" id=\"u_i3pz2a_2\">" + reply + "</a></div></div></div></div>";
    }

    /**
     * After release the loader must not be reused: formBuilder and pendingIds are null, so
     * building forms or posting fails.
     */
    @Override
    public void release() {
        super.release();
        formBuilder = null;
        parsedPost = null;
        if (pendingIds != null) {
            pendingIds.clear();
            pendingIds = null;
        }
        if (matchedIds != null) {
            matchedIds.clear();
            matchedIds = null;
        }
    }

}
