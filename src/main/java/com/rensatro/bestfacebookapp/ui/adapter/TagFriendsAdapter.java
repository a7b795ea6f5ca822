/*
 * Lists friends with checkboxes for tagging, narrows them by a search query, and mirrors each tick
 * into a MentionEditor. setFriends stores a full copy of the friends; filter rebuilds
 * filteredItems from it, and filteredItems is the very list handed to the superclass, so it is
 * changed in place. Because the copy holds the same Friend objects, a selection made in one
 * filtered view survives later searches.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.comparator.SearchRelevanceComparator;
import com.rensatro.bestfacebookapp.core.search.ContactImpl;
import com.rensatro.bestfacebookapp.core.search.MentionEditor;
import com.rensatro.bestfacebookapp.model.Friend;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class TagFriendsAdapter extends BaseItemAdapter {
    private ArrayList<Friend> friends;
    /**
     * Rows currently shown; must not be null, since getItemCount calls size on it.
     */
    private ArrayList filteredItems;
    private MentionEditor selectionStore;

    public TagFriendsAdapter(Context context, ArrayList items, MentionEditor selectionStore) {
        super(context, items);
        filteredItems = items;
        this.selectionStore = selectionStore;
    }

    public void setFriends(ArrayList friends) {
        // Shallow copy: a caller later changing its own list does not change the search source,
        // but the Friend objects are shared.
        this.friends = new ArrayList(friends);
    }

    public void filter(String query){
        ArrayList results = new ArrayList();

        // The query must not be null; it is lowercased before the friends check.
        String queryLowercase = query.toLowerCase();

        // An empty query matches every named friend, so clearing the search shows them all again.
        if (friends == null){
            // Until setFriends is called, filtering leaves the shown rows untouched.
            return;
        }
        filteredItems.clear();
        for (Friend friend: friends){
            // Case-insensitive substring match; friends without a name never match. With friends
            // Anna, Bob and hannah, the query AN becomes an and keeps Anna and hannah.
            if (friend.getName() != null && friend.getName().toLowerCase().contains(queryLowercase)){
                filteredItems.add(friend);
            }
        }
        // The comparator gets the query in its original case.
        Collections.sort(filteredItems,new SearchRelevanceComparator(query));
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new FriendViewHolder(LayoutInflater.from(context).inflate(R.layout.tag_friends_item_layout,parent,false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FriendViewHolder){
            final FriendViewHolder friendHolder = (FriendViewHolder) holder;
            final Friend friend = (Friend) filteredItems.get(position);
            // The old listener is removed first, otherwise setChecked on a recycled row would fire
            // the listener holding the previous friend and change that friend's selection and the
            // store.
            friendHolder.checkBox.setOnCheckedChangeListener(null);
            friendHolder.checkBox.setChecked(friend.isSelected());
            friendHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    friend.setSelected(isChecked);

                    if (isChecked){
                        ContactImpl contact = new ContactImpl();
                        contact.setName(friend.getName());
                        contact.setAvatarUrl(friend.getId());
                        contact.setFriend(friend);
                        selectionStore.addContact(contact);
                    }else{
                        selectionStore.removeFriend(friend);
                    }
                }
            });
            friendHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the checkbox goes through the listener above, so a tap on the row
                    // updates both the friend and the store.
                    friendHolder.checkBox.setChecked(!friendHolder.checkBox.isChecked());
                }
            });

            friendHolder.name.setText(friend.getName());
            Glide.with(context)
                    .load(Utils.resolveAvatarUrl(friend.getId()))
                    .asBitmap()
                    .centerCrop()
                    .animate(android.R.anim.fade_in)
                    .placeholder(R.drawable.avatar)
                    .into(friendHolder.avatar);
        }
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    private class FriendViewHolder extends RecyclerView.ViewHolder{
        public ImageView avatar;
        public TextView name;
        public CheckBox checkBox;

        public View clickArea;

        public FriendViewHolder(View view){
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            name = (TextView) view.findViewById(R.id.name);

            clickArea = view.findViewById(R.id.click);
        }
    }
}
