/*
 * Lists FriendRequest items with an avatar, a name, an optional notice and confirm and delete
 * buttons, using BaseItemAdapter for loading rows. Once a request is handled, both buttons are
 * hidden. The buttons, the name and the avatar share one click listener that passes the request
 * and the tapped view to itemClickListener, which tells the actions apart by view id.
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
import com.rensatro.bestfacebookapp.model.FriendRequest;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class FriendRequestAdapter extends BaseItemAdapter {
    public FriendRequestAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
        //override old item to new item
        this.items = items;
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Any type other than viewTypeBasic yields null. getItemType only returns basic, and the
        // base class handles loading rows.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == viewTypeBasic) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.friend_request_item, parent, false);
            viewHolder = new FriendRequestViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // 0 after clear nulls the list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendRequestViewHolder) {
            FriendRequestViewHolder viewHolder = (FriendRequestViewHolder) holder;

            final FriendRequest request = (FriendRequest) items.get(position);
            viewHolder.nameText.setText(request.getName());

            // The notice is hidden when Utils.isEmpty reports it empty. Visibility is set in both
            // branches because the holder may be reused from a row that had a notice.
            if (Utils.isEmpty(request.getNotice())) {
                viewHolder.noticeText.setVisibility(View.GONE);
            } else {
                viewHolder.noticeText.setVisibility(View.VISIBLE);
                viewHolder.noticeText.setText(request.getNotice());
            }
            viewHolder.nameText.setText(request.getName());

            // One listener per bind, capturing this row's request; the receiver tells confirm,
            // delete, name and avatar apart by view id.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(request, view);
                    }
                }
            };
            // Visibility is reset both ways on every bind, since a reused holder may come from a
            // handled or an unhandled request.
            if (request.isHandled()) {
                viewHolder.confirmButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                viewHolder.confirmButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
            viewHolder.confirmButton.setOnClickListener(onClickListener);
            viewHolder.deleteButton.setOnClickListener(onClickListener);
            viewHolder.nameText.setOnClickListener(onClickListener);
            viewHolder.avatar.setOnClickListener(onClickListener);
            // The avatar loads from the formatted URL with a fade-in, showing the default avatar
            // until it arrives.
            Glide.with(context).load(Utils.formatUrl(request.getAvatar()))
                    .animate(android.R.anim.fade_in).placeholder(R.drawable.avatar)
                    .into(viewHolder.avatar);
        }
    }

    /**
     * Looks up each child view once, when the holder is built, so binding does no view searches.
     */
    static class FriendRequestViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public View confirmButton;

        public View deleteButton;

        public TextView nameText;

        public TextView noticeText;

        public FriendRequestViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.avatar);
            this.confirmButton = itemView.findViewById(R.id.confirm);
            this.deleteButton = itemView.findViewById(R.id.delete);
            this.nameText = (TextView) itemView.findViewById(R.id.txtName);
            this.noticeText = (TextView) itemView.findViewById(R.id.txtNotice);
        }
    }
}
