/*
 * A card holding a row of fixed-size thumbnails. setContent adds one ImageView per MediaItem to
 * the inflated content layout and loads each URL with Glide, showing the avatar placeholder until
 * the image arrives.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.MediaItem;

import java.util.ArrayList;

public class PhotoScrollLayout extends CardView {

    private Context context;

    private LinearLayout contentLayout;
    public PhotoScrollLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cardview_scroll, this);

        this.context = context;
        contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
    }

    public void setContent(ArrayList<MediaItem> mediaItems){
        for (MediaItem item : mediaItems) {
            ImageView imageView = new ImageView(context);
            contentLayout.addView(imageView);
            // addView has already given the ImageView its parent's default params, so
            // getLayoutParams is non-null here. Width and height are both set to photo_page_size,
            // which makes each thumbnail square.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = context.getResources().getDimensionPixelOffset(R.dimen.photo_page_size);
            params.height = context.getResources().getDimensionPixelOffset(R.dimen.photo_page_size);
            imageView.setLayoutParams(params);
            Glide.with(context).load(item.getUrl()).placeholder(R.drawable.avatar).into(imageView);
        }
    }
}
