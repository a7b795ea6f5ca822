/*
 * Shows each list item as an AboutItemLayout built in code and passes the item object to
 * setContent unchanged. The adapter has one view type. It keeps the caller's list, and clear
 * empties that list before dropping it.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rensatro.bestfacebookapp.ui.view.AboutItemLayout;

import java.util.ArrayList;

public class FeedAdapter extends BaseItemAdapter {
    private ArrayList<Object> items;
    public Context context;

    public FeedAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // getItemType always returns viewTypeBasic, so the null return below is never reached from
        // this adapter's own types.
        switch (viewType) {
            case viewTypeBasic:
                // Built in code rather than inflated, so the view has no parent layout parameters
                // from XML.
                AboutItemLayout layout = new AboutItemLayout(context);
                return new FeedViewHolder(layout);
        }
        return null;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FeedViewHolder) {
            FeedViewHolder feedViewHolder = (FeedViewHolder) holder;
            // A recycled holder gets the new item's content here. setContent has to replace
            // whatever the view showed before.
            feedViewHolder.layout.setContent(items.get(position));
            feedViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {

                    }
                }
            });
        }
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        AboutItemLayout layout;

        public FeedViewHolder(View itemView) {
            super(itemView);
            this.layout = (AboutItemLayout) itemView;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void clear() {
        // Runs the base clear first. Then it empties the shared list, so the caller's list is
        // emptied too, and sets the field to null, after which getItemCount returns 0.
        super.clear();
        if (items != null) {
            items.clear();
            items = null;
        }
    }
}
