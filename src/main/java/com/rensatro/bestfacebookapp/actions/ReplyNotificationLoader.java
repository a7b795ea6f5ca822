/*
 * Loads the comments of a notification's reply thread by reusing CommentLoader's parsing and
 * adding a header item. parseComments first reads the page's first header element into headerItem,
 * a NoticeData built from the header's HTML with bold headings and its first link, and then
 * delegates to the parent. buildCommentUrl builds the request URL from the stored notice entity
 * id.
 */
package com.rensatro.bestfacebookapp.actions;

import android.util.Log;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.CommentThread;
import com.rensatro.bestfacebookapp.model.NoticeData;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReplyNotificationLoader extends CommentLoader {
    private String noticeEntityId;
    public NoticeData headerItem;

    public ReplyNotificationLoader(String noticeEntityId) {
        super();
        this.noticeEntityId = noticeEntityId;
    }

    @Override
    public Object getHeaderItem() {
        // Null until a parsed body has contained a header element.
        return headerItem;
    }

    @Override
    public ArrayList<CommentThread> parseComments(String body, String entityId) throws Exception {
        Document doc = Jsoup.parse(body);
        Elements headers = doc.getElementsByTag("header");
        if (headers.size() > 0) {
            Element header = headers.get(0);
            Log.d("thanh", "header text:" + headers.get(0).html());
            Elements links = header.getElementsByTag("a");
            // The link is the first anchor's href cut at #comment_form, so /x?id=1#comment_form
            // gives /x?id=1; a header without an anchor throws.
            String link = links.get(0).attr("href").split("\\#comment_form")[0];
            headerItem = new NoticeData(null, HtmlSpanUtils.boldHeadings(header.html()), link);
        }
        return super.parseComments(body, entityId);
    }

    /**
     * The stored noticeEntityId, the id the notification's link gives, follows the decrypted base
     * URL directly. The postId argument becomes ft_ent_identifier.
     */
    @Override
    public String buildCommentUrl(String postId) {
        String key = Utils.getCipherKey(FBApplication.instance);
        return TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_noti_comment), key) + noticeEntityId
                + "&fs=0"
                + "&comment_logging"
                + "&reply_permalink=1"
                + "&ft_ent_identifier=" + postId
                + "&av=" + Utils.CurrentUser.getUserId() + "&ref=m_notif"
                + "&notif_t=feed_comment_reply";
    }
}
