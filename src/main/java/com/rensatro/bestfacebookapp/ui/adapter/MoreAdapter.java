/*
 * Builds a fixed 13-row menu whose rows are defined by position, not by list contents. The
 * constructor passes an empty list to the base class, and getItemCount always returns 13.
 * bindItemViewHolder sets each row's label and icon from a switch on position, attaches a click
 * listener whose action also switches on position, and then sets separator, log-out and divider
 * styling. A tap on row 11 calls logout on the host, row 0 opens the user's profile in
 * DetailPageActivity, and the other labeled rows open a link in FBWebActivity. The context passed
 * in must also implement HostActivity.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.callback.HostActivity;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class MoreAdapter extends BaseItemAdapter {
    /**
     * The same object as the context, cast once so the log-out row can call logout on it.
     */
    private HostActivity activity;

    public MoreAdapter(Context context) {
        super(context, new ArrayList());
        // Throws ClassCastException at construction if the context does not implement
        // HostActivity.
        activity = (HostActivity) context;
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.more_item, parent, false);
        return new MoreViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count does not depend on items. Row 0 is the profile, rows 2 to 7 and 9 are pages,
        // row 11 is log out, and rows 1, 8, 10 and 12 are blank separators.
        return 13;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MoreViewHolder) {
            MoreViewHolder viewHolder = (MoreViewHolder) holder;
            // Positions with no case here (1, 8, 10 and 12) keep whatever text and image the
            // recycled holder had. The separator branch below hides that content.
            switch (position) {
                case 0:
                    // Utils.CurrentUser is a static field read at bind time. When it is null, row
                    // 0 keeps the previous name and image of the recycled holder.
                    if (Utils.CurrentUser != null) {
                        Glide.with(context)
                                .load(Utils.getAvatarUrl(Utils.CurrentUser.getId()))
                                .centerCrop()
                                .animate(android.R.anim.fade_in)
                                .placeholder(R.drawable.avatar)
                                .into(viewHolder.imageView);
                        // The profile row shows the user's own avatar and name, unlike the other
                        // rows, which show fixed string resources.
                        viewHolder.nameView.setText(Utils.CurrentUser.getName());
                    }
                    break;
                case 2:
                    viewHolder.nameView.setText(R.string.more_text_friend);
                    Glide.with(context)
                            .load("")
                            .centerCrop()
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.ic_collections_find_friends_action)
                            .into(viewHolder.imageView);
                    break;
                case 3:
                    viewHolder.nameView.setText(R.string.more_text_event);
                    Glide.with(context)
                            .load("")
                            .centerCrop()
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.ic_default_event_target_icon)
                            .into(viewHolder.imageView);
                    break;
                case 4:
                    viewHolder.nameView.setText(R.string.more_text_groups);
                    Glide.with(context)
                            .load("")
                            .centerCrop()
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.ic_default_group_target_icon)
                            .into(viewHolder.imageView);
                    break;

                case 5:
                    viewHolder.nameView.setText(R.string.more_text_on_this_day);
                    Glide.with(context)
                            .load("")
                            .centerCrop()
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.on_this_day)
                            .into(viewHolder.imageView);
                    break;
                case 6:
                    viewHolder.nameView.setText(R.string.more_text_page);
                    Glide.with(context)
                            .load("")
                            .centerCrop()
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.ic_icon_pages)
                            .into(viewHolder.imageView);
                    break;

                case 7:
                    viewHolder.nameView.setText(R.string.more_text_save);
                    Glide.with(context)
                            .load("")
                            .centerCrop()
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.ic_save_96)
                            .into(viewHolder.imageView);
                    break;

                case 9:
                    viewHolder.nameView.setText(R.string.more_text_settings);
                    Glide.with(context)
                            .load("")
                            .centerCrop()
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.ic_settings_528)
                            .into(viewHolder.imageView);
                    break;

                case 11:
                    viewHolder.nameView.setText(R.string.more_text_log_out);
                    Glide.with(context)
                            .load("")
                            .centerCrop()
                            .animate(android.R.anim.fade_in)
                            .placeholder(R.drawable.logout)
                            .into(viewHolder.imageView);
                    break;
            }

            // position is declared final so the anonymous listener can capture it. The listener is
            // rebuilt on each bind, so a recycled holder acts for its current row.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Log out is handled first, and every other row goes through the switch below.
                    if (position == 11) {
                        activity.logout();
                    } else {
                        // This intent is built for every tap other than log out, but it is started
                        // only by the cases that set a link. Row 0 starts a different activity,
                        // and separator rows never get this listener.
                        Intent intent = new Intent(context, FBWebActivity.class);

                        switch (position) {
                            case 0:
                                // With no current user, a tap on the profile row does nothing.
                                if (Utils.CurrentUser != null) {
                                    Intent profileIntent = new Intent(context, DetailPageActivity.class);
                                    profileIntent.putExtra(AppConstants.avatarDetailKey, Utils.getAvatarUrl(Utils.CurrentUser.getId()));
                                    profileIntent.putExtra(AppConstants.nameDetailKey, Utils.CurrentUser.getName());
                                    // The detail screen receives the avatar URL, the name, the
                                    // type "User" and a relative profile link. For example, user
                                    // id 42 gives "/profile.php?id=42".
                                    profileIntent.putExtra(AppConstants.typeDetailKey, "User");
                                    profileIntent.putExtra(AppConstants.linkKey, "/profile.php?id=" + Utils.CurrentUser.getId());
                                    context.startActivity(profileIntent);
                                }
                                break;

                            case 2:
                                // Each page row passes its address under AppConstants.linkKey,
                                // which FBWebActivity is given as an extra.
                                intent.putExtra(AppConstants.linkKey, "https://m.facebook.com/friends/center/friends/?fb_ref=fbm&ref=bookmarks\n");
                                context.startActivity(intent);
                                break;

                            case 3:
                                intent.putExtra(AppConstants.linkKey, "https://m.facebook.com/events/upcoming");
                                context.startActivity(intent);
                                break;

                            case 4:
                                intent.putExtra(AppConstants.linkKey, "https://m.facebook.com/groups/");
                                context.startActivity(intent);
                                break;

                            case 5:
                                intent.putExtra(AppConstants.linkKey, "https://m.facebook.com/onthisday/");
                                context.startActivity(intent);
                                break;

                            case 6:
                                intent.putExtra(AppConstants.linkKey, "https://m.facebook.com/pages/");
                                context.startActivity(intent);
                                break;

                            case 7:
                                intent.putExtra(AppConstants.linkKey, "https://m.facebook.com/saved/");
                                context.startActivity(intent);
                                break;

                            case 9:
                                intent.putExtra(AppConstants.linkKey, "https://m.facebook.com/settings/");
                                context.startActivity(intent);
                                break;


                        }
                    }
                }
            };

            // Rows 1, 8, 10 and 12 are blank separators
            if (position == 1 || position == 8 || position == 10 || position == 12) {
                // Clearing the listener as well as hiding the click view keeps a recycled
                // separator from keeping an earlier row's action.
                viewHolder.clickView.setOnClickListener(null);
                viewHolder.clickView.setVisibility(View.GONE);
                viewHolder.blankView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.clickView.setOnClickListener(clickListener);
                viewHolder.clickView.setVisibility(View.VISIBLE);
                viewHolder.blankView.setVisibility(View.GONE);
            }

            // The log-out row hides its icon and shows red, centered text. Every other row resets
            // the color, gravity and icon, since its holder may have been row 11 before. The
            // gravity flags are separate bits, so adding them gives the same value as OR-ing them.
            if (position == 11) {
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.nameView.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
                viewHolder.nameView.setTextColor(Color.RED);
            } else {
                viewHolder.nameView.setTextColor(Color.BLACK);
                viewHolder.nameView.setGravity(Gravity.LEFT + Gravity.CENTER_VERTICAL);
                viewHolder.imageView.setVisibility(View.VISIBLE);
            }


            // Rows 0, 7, 9 and 11 hide their divider, and each one sits just before a blank
            // separator (1, 8, 10 and 12).
            if (position == 0 || position == 7 || position == 9 || position == 11) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }


    static class MoreViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView  nameView;
        View      clickView;
        View      dividerView;
        View      blankView;

        /**
         * Each holder resolves its child views once. clickView holds the visible row, and
         * blankView is shown in its place for separators.
         */
        public MoreViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            clickView = itemView.findViewById(R.id.click);
            blankView = itemView.findViewById(R.id.blank_view);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }
}
