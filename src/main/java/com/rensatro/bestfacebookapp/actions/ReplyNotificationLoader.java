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

/**
 * Loads a reply thread opened from a notification. parseComments also captures the page header as
 * headerItem.
 */
public class ReplyNotificationLoader extends CommentLoader {
    private String entityId2;
    public NoticeData headerItem;

    public ReplyNotificationLoader(String entityId2) {
        super();
        this.entityId2 = entityId2;
    }

    /**
     * Returns headerItem, which stays null until a parsed page contains a header.
     */
    @Override
    public Object getHeaderItem() {
        return headerItem;
    }

    @Override
    public ArrayList<CommentThread> parseComments(String body, String nextPageUrl) throws Exception {
        Document doc = Jsoup.parse(body);
        Elements ele = doc.getElementsByTag("header");
        if (ele.size() > 0) {
            Element header = ele.get(0);
            Log.d("thanh", "header text:" + ele.get(0).html());
            Elements subs = header.getElementsByTag("a");
            // The header link is the first anchor's href with everything from "#comment_form"
            // dropped. A header without an anchor throws.
            String link = subs.get(0).attr("href").split("\\#comment_form")[0];
            headerItem = new NoticeData(null, HtmlSpanUtils.boldHeadings(header.html()), link);
        }
        return super.parseComments(body, nextPageUrl);
    }

    /**
     * The stored entityId2 follows the decrypted base URL directly. The entity2 argument becomes
     * ft_ent_identifier.
     */
    @Override
    public String buildCommentUrl(String entity2) {
        String fb_dtsg = Utils.getCipherKey(FBApplication.instance);
        return TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_noti_comment), fb_dtsg) + entityId2
                + "&fs=0"
                + "&comment_logging"
                + "&reply_permalink=1"
                + "&ft_ent_identifier=" + entity2
                + "&av=" + Utils.CurrentUser.getUserId() + "&ref=m_notif"
                + "&notif_t=feed_comment_reply";
    }
}
