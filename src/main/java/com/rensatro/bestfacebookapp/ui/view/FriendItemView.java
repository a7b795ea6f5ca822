/*
 * Inflates a friend tile with an avatar and a name, sizes the avatar to one third of the usable
 * screen width, and places the tile in a three-column grid through its own margins. init computes
 * the tile size once, and bind reuses it for the image load and the grid position. bind casts the
 * current layout params to MarginLayoutParams, so the view must already have params from a parent
 * that supports margins.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.FriendItem;

public class FriendItemView extends FrameLayout {
    private Context context;
    private ImageView avatar;
    private TextView nameView;
    private int margin;
    private int itemSize;

    public FriendItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.friend_layout, this);
        this.context = context;
        margin = context.getResources().getDimensionPixelSize(R.dimen.tab_friend_item_margin);
        // The screen loses both outer tab margins and two item gaps. For example, a width of 1080
        // px with tab_friend_margin 30 and margin 15 gives (1080 - 60 - 30) / 3 = 330 px per tile.
        itemSize = (context.getResources().getDisplayMetrics().widthPixels - (context.getResources()
                .getDimensionPixelSize(R.dimen.tab_friend_margin) * 2) - (margin * 2)) / 3;
        avatar = (ImageView) findViewById(R.id.imgAvatar);
        nameView = (TextView) findViewById(R.id.txtName);
        ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        avatar.setLayoutParams(layoutParams);
    }

    public void bind(FriendItem content, int position) {
        Glide.with(context).load(content.getProfile().getAvatarUrl()).override(itemSize, itemSize).centerCrop().into
                (avatar);
        nameView.setText(content.getName());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Column is position % 3 and row is position / 3. For example, position 4 sits at column
        // 1, row 1, with left = itemSize + margin and top = itemSize + height_plus_friend.
        layoutParams.setMargins(position % 3 * itemSize + position % 3 * margin, position / 3 * (itemSize + context.getResources()
                .getDimensionPixelOffset(R.dimen.height_plus_friend)), 0, 0);
        layoutParams.width = itemSize;
        setLayoutParams(layoutParams);
    }
}
