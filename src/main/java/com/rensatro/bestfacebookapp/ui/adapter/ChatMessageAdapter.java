/*
 * Shows a chat as a RecyclerView list of mixed items. PostRef items become message rows inflated
 * from chat_item, and String items become a TypingLayout row. The adapter keeps the caller's list
 * itself, so changes the caller makes to it show up here. The account is read once at
 * construction, and its user id is passed with every message to ChatLayout.bindMessage.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.account.AccountDialog;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.d.d.PostRef;
import com.rensatro.bestfacebookapp.ui.view.messenger.ChatLayout;
import com.rensatro.bestfacebookapp.ui.view.messenger.TypingLayout;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseItemAdapter {
    private Session session;
    private ArrayList<Object> items;
    public Context context;
    /**
     * Must differ from viewTypeBasic, the message type. createItemViewHolder and getItemType both
     * key on it.
     */
    private final int typingViewType = 3;

    public ChatMessageAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
        this.items = items;
        this.context = context;
        // Read only here, so this adapter keeps the account that was current when it was created.
        session = new AccountDialog(context, null).getCurrentAccount();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case viewTypeBasic:
                View v = LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
                return new ChatViewHolder(v);
            case typingViewType:
                TypingLayout layout = new TypingLayout(context);
                return new TypingViewHolder(layout);
        }
        // Any view type other than the two above gets no holder.
        return null;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChatViewHolder) {
            PostRef postRef = (PostRef) items.get(position);
            ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
            chatViewHolder.chatLayout.bindMessage(postRef, session.getUserId());
        } else if (holder instanceof TypingViewHolder) {
            TypingViewHolder typingViewHolder = (TypingViewHolder) holder;
            // A String item's value is passed to loadAvatar as the avatar to load.
            typingViewHolder.typingLayout.loadAvatar(items.get(position).toString()
            );
        }
    }

    @Override
    public int getItemType(int position) {
        // A String item gets the typing row. Everything else, PostRef included, gets the message
        // row and is cast to PostRef when bound.
        if (!(items.get(position) instanceof PostRef) && items.get(position) instanceof String) {
            return typingViewType;
        }
        return viewTypeBasic;
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        ChatLayout chatLayout;

        public ChatViewHolder(View itemView) {
            super(itemView);
            chatLayout = (ChatLayout) itemView.findViewById(R.id.chatItem);
        }
    }

    static class TypingViewHolder extends RecyclerView.ViewHolder {
        TypingLayout typingLayout;

        public TypingViewHolder(View itemView) {
            super(itemView);
            typingLayout = (TypingLayout) itemView;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return items == null ? 0 : items.size();
    }
}
