/*
 * Builds a vertical page of cards from PageContent. It adds one VerticalCardLayout per group of
 * action items, then one PhotoScrollLayout per media group, then one ArticleLayout per post, in
 * that order.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.model.page.PageContent;

import java.util.ArrayList;

public class InfoPageLayout extends LinearLayout {
    private Context context;

    public InfoPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InfoPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfoPageLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }


    public void setContent(PageContent content) {
        // The layout is filled only once; any later call while children exist is ignored, even
        // with different content.
        if (getChildCount() > 0) {
            return;
        }
        ArrayList<ArrayList<ActionItem>> actionItems = content.getActionItems();
        ArrayList<ArrayList<MediaItem>> media = content.getMediaItems();
        ArrayList<Post> posts = content.getPosts();
        // Each list may be null, in which case that kind of card is skipped.
        if (actionItems != null)
            for (ArrayList<ActionItem> items : actionItems) {
                VerticalCardLayout verticalCardLayout = new VerticalCardLayout(context);
                verticalCardLayout.setContent(items);
                addView(verticalCardLayout);
            }
        if (media != null)
            for (ArrayList<MediaItem> items : media) {
                PhotoScrollLayout photoScrollLayout = new PhotoScrollLayout(context);
                photoScrollLayout.setContent(items);
                addView(photoScrollLayout);
            }
        if (posts != null)
            for (Post post : posts) {
                ArticleLayout articleLayout = new ArticleLayout(context);
                articleLayout.setContent(post);
                addView(articleLayout);
            }
    }

}
