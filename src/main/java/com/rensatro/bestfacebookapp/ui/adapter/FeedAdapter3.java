/*
 * Adapts a feed list for a RecyclerView using the holder classes defined in FeedAdapter2.
 * getItemType always returns viewTypeBasic, so every item row is an article bound to the Post at
 * its position; the post-composer branch runs only when the base class requests viewTypeSecondary.
 * The composer row shows the current user's avatar and reports taps through the inherited
 * itemClickListener.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class FeedAdapter3 extends BaseItemAdapter {
    private ArrayList<Object> items;
    public Context context;

    public FeedAdapter3(Context context, ArrayList<Object> items) {
        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Remains null for view types other than the two handled here.
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeBasic) {
            View view = LayoutInflater.from(context).inflate(R.layout.article_item, parent, false);
            holder = new FeedAdapter2.ArticleViewHolder(view);
        } else if (viewType == viewTypeSecondary) {

            View view = LayoutInflater.from(context).inflate(R.layout.post_layout, parent, false);

            holder = new FeedAdapter2.PostViewHolder(view);

        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FeedAdapter2.ArticleViewHolder) {
            Post article = (Post) items.get(position);
            ((FeedAdapter2.ArticleViewHolder) viewHolder).articleView.setContent(article);
        } else if (viewHolder instanceof FeedAdapter2.PostViewHolder) {
            FeedAdapter2.PostViewHolder postViewHolder = (FeedAdapter2.PostViewHolder) viewHolder;

            // Forwards composer taps with a null item, since this row has no data object; nothing
            // happens when no listener is set.
            View.OnClickListener innerClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(null, v);
                    }
                }
            };
            postViewHolder.postView.setOnClickListener(innerClickListener);

            // A new AppPreferences is built on each bind to read the current user, whose avatar,
            // not any post author's, fills the composer.
            AppPreferences appPreferences = new AppPreferences(context);

            Glide.with(context)
                    .load(Utils.resolveAvatarUrl(appPreferences.getCurrentUser()))
                    .placeholder(R.drawable.avatar)
                    .into(postViewHolder.avatarView);

        }
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

}
