/*
 * Shows PhotoSummary items as PhotoItemView rows. A click on a row forwards the photo and the
 * clicked view to itemClickListener, which is inherited from BaseItemAdapter. The list is the
 * caller's own, and all items are one view type.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.rensatro.bestfacebookapp.model.photo.PhotoSummary;
import com.rensatro.bestfacebookapp.ui.view.PhotoItemView;

import java.util.ArrayList;

public class PhotoAdapter extends BaseItemAdapter {
    private ArrayList<Object> items;
    public Context context;

    public PhotoAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case viewTypeBasic:
                PhotoItemView layout = new PhotoItemView(context);
                return new PhotoViewHolder(layout);
        }
        return null;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoViewHolder) {
            // Every item has to be a PhotoSummary, or this cast throws. Declaring it final lets
            // the listener capture the photo bound here rather than look up a position later.
            final PhotoSummary photo = (PhotoSummary) items.get(position);

            PhotoViewHolder feedViewHolder = (PhotoViewHolder) holder;
            feedViewHolder.view.setContent(photo);
            // Each bind replaces the view's listener, so a recycled view never reports the photo
            // it showed before.
            feedViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is checked at click time, so one set after binding still
                    // receives clicks.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(photo, view);
                    }
                }
            });
        }
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoItemView view;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            this.view = (PhotoItemView) itemView;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

}
