/*
 * Feeds a mixed list into three row layouts: article rows for Post, an avatar row for LoadingItem,
 * and posting rows for PostData. getItemType picks the view type from the item's class,
 * createItemViewHolder inflates the layout for that type, and bindItemViewHolder tells the holders
 * apart with instanceof. These three steps must agree on the pairing of class, type and holder.
 * The list and context are kept in this class's own fields as well as passed to super. The two
 * nested interfaces declare the callback shapes for row taps and actions.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;
import com.rensatro.bestfacebookapp.model.PostData;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.model.profile.LoadingItem;
import com.rensatro.bestfacebookapp.ui.view.ArticleLayout;
import com.rensatro.bestfacebookapp.ui.view.PostingLayoutView;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class FeedAdapter2 extends BaseItemAdapter {
    /**
     * Hides the inherited items field of the same name. This holds the list passed to super, and
     * every method in this class reads it.
     */
    private ArrayList<Object> items;
    /**
     * Also hides the inherited context. The inflater, Glide and AppPreferences calls below all use
     * this copy.
     */
    public Context context;

    public FeedAdapter2(Context context, ArrayList<Object> items) {
        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemType(int position) {
        // LoadingItem gives viewTypeSecondary, Post gives viewTypeBasic and PostData gives
        // viewTypeTertiary. Any other class also gives viewTypeBasic and is then bound as a Post.
        if (items.get(position) instanceof LoadingItem) {
            return viewTypeSecondary;
        } else if (items.get(position) instanceof Post) {
            return viewTypeBasic;
        } else if (items.get(position) instanceof PostData) {
            return viewTypeTertiary;
        }
        return viewTypeBasic;
    }


    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other type, which getItemType never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeBasic) {
            // Inflating against parent with attach false gives the view the RecyclerView's layout
            // params but leaves attaching to the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.article_item, parent, false);
            holder = new ArticleViewHolder(view);
        } else if (viewType == viewTypeSecondary) {
            View view = LayoutInflater.from(context).inflate(R.layout.post_layout, parent, false);
            // A LoadingItem row uses PostViewHolder on the post_layout layout. Binding it never
            // reads the item itself.
            holder = new PostViewHolder(view);
        } else if (viewType == viewTypeTertiary) {
            View view = LayoutInflater.from(context).inflate(R.layout.posting_item, parent, false);
            holder = new PostingViewHolder(view);
        }

        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            // Reached for Post items and for any class that getItemType maps to viewTypeBasic.
            Post post = (Post) items.get(position);
            ((ArticleViewHolder) holder).articleView.setContent(post);
        } else if (holder instanceof FeedAdapter2.PostViewHolder) {
            // The row shows no list item. Its avatar and post views share one listener.
            FeedAdapter2.PostViewHolder postHolder = (FeedAdapter2.PostViewHolder) holder;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // There is no item to pass, so the callback receives null and must use the
                        // view argument to tell this row apart.
                        itemClickListener.onClick(null, v);
                    }
                }
            };
            postHolder.postView.setOnClickListener(clickListener);
            postHolder.avatarView.setOnClickListener(clickListener);

            // A new AppPreferences is built on every bind to get the current user.
            // Utils.getAvatarUrl turns that user into the URL Glide loads, and Glide shows the
            // avatar drawable until the image arrives.
            AppPreferences appPreferences = new AppPreferences(context);
            Glide
                    .with(context)
                    .load(Utils.getAvatarUrl(appPreferences.getCurrentUser()))
                    .placeholder(R.drawable.avatar)
                    .into(postHolder.avatarView);
        } else if (holder instanceof PostingViewHolder) {
            // Only holders created for viewTypeTertiary reach this branch, and getItemType gives
            // that type only to PostData.
            PostData data = (PostData) items.get(position);
            ((PostingViewHolder) holder).postingView.setContent(data);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        ArticleLayout articleView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            // Child views are looked up once per holder, so binding does not search the view tree
            // again on each scroll.
            articleView = (ArticleLayout) itemView.findViewById(R.id.layoutArticle);
        }
    }

    static class PostViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public View postView;

        public PostViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            postView = itemView.findViewById(R.id.post);
        }
    }

    static class PostingViewHolder extends RecyclerView.ViewHolder {
        public PostingLayoutView postingView;

        public PostingViewHolder(View itemView) {
            super(itemView);
            postingView = (PostingLayoutView) itemView.findViewById(R.id.layoutPosting);
        }
    }

    /**
     * Row tap callback. item can be null, as it is for the post row in this adapter.
     */
    public interface OnItemClickListener {
        /**
         * The view argument is the control that was tapped, which lets one listener serve several
         * controls in a row.
         */
        void onClick(Object item, View view);
    }

    public interface ActionListener {
        void onAction();
    }
}
