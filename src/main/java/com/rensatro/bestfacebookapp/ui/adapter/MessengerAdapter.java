/*
 * Renders conversation rows from FriendRequest2 items in the messenger_item layout, all under one
 * view type. bindItemViewHolder fills the name, message and time, then chooses between a single
 * avatar and a three-avatar group block from the item's member ids. It styles the name and message
 * by read state and sends taps on the row's click view, with the item, to the inherited
 * itemClickListener. Holders are recycled, so each branch sets both the shown and the hidden state
 * of every view it toggles, and both read states set color and typeface.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.FriendRequest2;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class MessengerAdapter extends BaseItemAdapter {
    public MessengerAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.messenger_item, parent, false);
        return new MessengerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessengerViewHolder) {
            // Every item must be a FriendRequest2. The variable is final so the click listener can
            // pass it on.
            final FriendRequest2 request = (FriendRequest2) items.get(position);

            MessengerViewHolder messengerHolder = (MessengerViewHolder) holder;
            messengerHolder.nameView.setText(request.getName());
            messengerHolder.messengerView.setText(request.getMessage());

            // Group conversations show the first three member avatars
            if (request.getMemberIds() != null && request.getMemberIds().size() >= 3) {
                // The single avatar is hidden and the group block shown. The else branch does the
                // reverse, so a recycled holder never shows both.
                messengerHolder.imageView.setVisibility(View.GONE);
                messengerHolder.groupView.setVisibility(View.VISIBLE);

                // Only member ids 0, 1 and 2 are loaded. A conversation with five members shows
                // the first three, and the rest are not drawn.
                Glide.with(context)
                        .load(Utils.getAvatarUrl(request.getMemberIds().get(0)))
                        .asBitmap()
                        .centerCrop()
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.avatar)
                        .into(messengerHolder.image1View);

                Glide.with(context)
                        .load(Utils.getAvatarUrl(request.getMemberIds().get(1)))
                        .asBitmap()
                        .centerCrop()
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.avatar)
                        .into(messengerHolder.image2View);

                Glide.with(context)
                        .load(Utils.getAvatarUrl(request.getMemberIds().get(2)))
                        .asBitmap()
                        .centerCrop()
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.avatar)
                        .into(messengerHolder.image3View);

            } else {
                // With fewer than three member ids, or none at all, the row shows the avatar for
                // getUserId instead. For example, two members give a single avatar.
                messengerHolder.imageView.setVisibility(View.VISIBLE);
                messengerHolder.groupView.setVisibility(View.GONE);

                Glide.with(context)
                        .load(Utils.getAvatarUrl(request.getUserId()))
                        .asBitmap()
                        .centerCrop()
                        .animate(android.R.anim.fade_in)
                        .placeholder(R.drawable.avatar)
                        .into(messengerHolder.imageView);
            }

            // The listener is replaced on each bind, so a recycled row reports its current
            // conversation.
            messengerHolder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(request, v);
                    }
                }
            });

            messengerHolder.timeView.setText(request.getTime());
            // Read rows show gray text and a normal-style message. Unread rows show black text and
            // a bold italic message. The name stays bold either way, and only its color changes.
            if (!request.isUnread()) {
                // With a null typeface, TextView applies the given style to the default typeface.
                messengerHolder.messengerView.setTypeface(null, Typeface.NORMAL);
                messengerHolder.messengerView.setTextColor(Color.GRAY);

                messengerHolder.nameView.setTypeface(null, Typeface.BOLD);
                messengerHolder.nameView.setTextColor(Color.GRAY);
            } else {
                messengerHolder.messengerView.setTextColor(Color.BLACK);
                messengerHolder.messengerView.setTypeface(null, Typeface.BOLD_ITALIC);

                messengerHolder.nameView.setTypeface(null, Typeface.BOLD);
                messengerHolder.nameView.setTextColor(Color.BLACK);
            }
        }
    }

    static class MessengerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
        TextView  nameView;
        TextView  messengerView;
        TextView  timeView;
        View      clickView;
        View      groupView;

        public MessengerViewHolder(View itemView) {
            // Child views are resolved once here. image1View through image3View sit inside
            // groupView, and imageView is the single avatar.
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            image1View = (ImageView) itemView.findViewById(R.id.image1);
            image2View = (ImageView) itemView.findViewById(R.id.image2);
            image3View = (ImageView) itemView.findViewById(R.id.image3);
            messengerView = (TextView) itemView.findViewById(R.id.messenger);
            timeView = (TextView) itemView.findViewById(R.id.time);
            clickView = itemView.findViewById(R.id.click);
            groupView = itemView.findViewById(R.id.group);
        }
    }
}
