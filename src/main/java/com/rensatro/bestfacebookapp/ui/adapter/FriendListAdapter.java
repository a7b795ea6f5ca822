/*
 * Shows Friend objects in a RecyclerView, each with a name, a Glide-loaded avatar and an optional
 * online indicator, and relies on BaseItemAdapter for loading rows. Every item is the basic type.
 * The row layout defaults to list_friend_item_layout unless the second constructor supplies
 * another layout id.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.Friend;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class FriendListAdapter extends BaseItemAdapter {
    /**
     * -1 selects the default layout.
     */
    private int layoutResId = -1;

    public FriendListAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    public FriendListAdapter(Context context, ArrayList items, int layoutResId) {
        super(context, items);
        this.layoutResId = layoutResId;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A custom layout needs the ids name, image and click, because binding uses those views
        // without null checks; online is optional.
        View v = LayoutInflater.from(context).inflate(layoutResId == -1 ? R.layout.list_friend_item_layout : layoutResId, parent, false);
        return new FriendListViewHolder(v);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendListViewHolder) {
            // Null entries never get here, because the base class routes them to the loading
            // holder.
            final Friend friend = ((Friend) items.get(position));

            FriendListViewHolder viewHolder = (FriendListViewHolder) holder;
            viewHolder.nameText.setText(friend.getName());
            // Loads the formatted avatar URL as a centre-cropped bitmap, showing the default
            // avatar until it arrives.
            Glide.with(context).load(Utils.formatUrl(friend.getAvatar())).asBitmap().centerCrop()
                    .animate(android.R.anim.fade_in).placeholder(R.drawable.avatar).into(viewHolder.avatar);
            // A new listener on every bind captures this row's friend and replaces the one a
            // reused holder carried.
            viewHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(friend, v);
                    }
                }
            });
            // not every item layout has an online indicator
            if (viewHolder.onlineIndicator != null) {
                // Both branches set visibility because holders are reused across friends.
                if (friend.isOnline()) {
                    viewHolder.onlineIndicator.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.onlineIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public int getItemCount() {
        // Reports 0 once clear has nulled the list, which keeps the base class from looking up
        // positions.
        return items == null ? 0 : items.size();
    }

    static class FriendListViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView avatar;
        View onlineIndicator;
        View clickArea;

        public FriendListViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            avatar = (ImageView) view.findViewById(R.id.image);
            onlineIndicator = view.findViewById(R.id.online);
            clickArea = view.findViewById(R.id.click);
        }
    }
}
