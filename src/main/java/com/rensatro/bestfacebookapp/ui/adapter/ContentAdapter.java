/*
 * Shows a list of ContentItem rows under a single view type, each drawn by a NoticeItemView.
 * createItemViewHolder builds that view in code instead of inflating a layout. bindItemViewHolder
 * casts the item at the bound position, fills the view with it, and sends taps on the view's click
 * area to the inherited itemClickListener along with that item.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rensatro.bestfacebookapp.model.ContentItem;
import com.rensatro.bestfacebookapp.ui.view.NoticeItemView;

import java.util.ArrayList;

public class ContentAdapter extends BaseItemAdapter {

    public ContentAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // ContentViewHolder casts itemView straight to NoticeItemView, so the row view passed in
        // must be that class itself and not a layout that contains one.
        return new ContentViewHolder(new NoticeItemView(context));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder){
            // Every item in the inherited list must be a ContentItem, since the cast is
            // unconditional. The variable is final so the anonymous listener below can capture it.
            final ContentItem contentItem = (ContentItem) items.get(position);
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // A new listener is set on each bind, so a recycled holder reports the item it shows
            // now and not the one it showed before.
            viewHolder.contentView.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no listener is registered, taps on the click area are ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(contentItem, v);
                    }
                }
            });
            viewHolder.contentView.setContent(contentItem);
        }

    }
    static class ContentViewHolder extends RecyclerView.ViewHolder {

        NoticeItemView contentView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentView = (NoticeItemView) itemView;

        }
    }
}
