/*
 * Inflates a square photo tile for a three-column grid and fills it from a PhotoSummary. The image
 * loads at the tile size, and an optional name label shows or hides. init gives the view its own
 * margin layout params at the computed size.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.photo.PhotoSummary;

public class PhotoItemView extends FrameLayout {
    private IconTextView nameView;
    private Context context;
    private ImageView image;
    private int size;

    public PhotoItemView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.photo_item, this);
        this.context = context;
        nameView = ((IconTextView)findViewById(R.id.name));
        image = ((ImageView)findViewById(R.id.image));
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.tab_friend_item_margin);
        // The width leaves room for a left margin on each of three tiles plus one more. For
        // example, 1080 px with 15 px margins gives (1080 - 60) / 3 = 340 px.
        size = (context.getResources().getDisplayMetrics().widthPixels - margin * 4) / 3;
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.leftMargin = margin;
        params.topMargin = margin;
        setLayoutParams(params);
    }

    public void setContent(PhotoSummary photo)
    {
        Glide.with(context).load(photo.getImageUrl()).placeholder(R.drawable.avatar).override(size, size).into(image);
        if (photo.getName() != null)
        {
            nameView.setContent(photo.getName());
            nameView.setVisibility(View.VISIBLE);
            return;
        }
        nameView.setVisibility(View.GONE);
    }
}
