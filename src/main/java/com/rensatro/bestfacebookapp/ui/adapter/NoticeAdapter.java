/*
 * Shows NoticeItem rows from the notice_request_item layout under one view type. Each row has an
 * avatar, a name and an action button labeled by the item. A single listener per bind is attached
 * to the button, the name and the avatar, so a tap on any of them reaches the inherited
 * itemClickListener with the same item. The receiver tells which control was tapped by its view
 * argument.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.NoticeItem;

import java.util.ArrayList;

public class NoticeAdapter extends BaseItemAdapter {
    public NoticeAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
        // Sets the inherited items field to this list, and getItemCount and bindItemViewHolder
        // read it from there.
        this.items = items;
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeBasic) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.notice_request_item, parent, false);
            holder = new NoticeViewHolder(view);
        }

        // Stays null only for a type other than viewTypeBasic, which getItemType never returns.
        return holder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoticeViewHolder) {
            NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
            // Every element of items must be a NoticeItem. The variable is final so the listener
            // below can capture it.
            final NoticeItem noticeItem = ((NoticeItem) items.get(position));
            viewHolder.nameView.setText(noticeItem.getName());

            // One listener is built per bind and shared by three controls, so each reports the
            // same NoticeItem.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(noticeItem, v);
                    }
                }
            };

            // The button label comes from the item, so different notices can show different
            // actions in the same layout.
            viewHolder.actionButton.setText(noticeItem.getButtonText());
            viewHolder.actionButton.setOnClickListener(clickListener);

            viewHolder.nameView.setOnClickListener(clickListener);
            viewHolder.avatarView.setOnClickListener(clickListener);

            // getAvatar is passed to Glide as it is. The avatar drawable shows until the image
            // loads, and the result fades in.
            Glide
                    .with(context)
                    .load(noticeItem.getAvatar())
                    .animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.avatar)
                    .into(viewHolder.avatarView);

        }
    }

    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView  nameView;
        public Button    actionButton;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            // The action button is found under the id band.
            actionButton = (Button) itemView.findViewById(R.id.band);
        }
    }
}
