/*
 * Lays out one image entry: a full-width picture loaded with Glide, the description, a like line
 * with emoticons, a comment count and a reaction bar. init inflates image_layout and binds the
 * child views, and setContent then fills them from an Entry.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.d.e.Quota;

public class ImageLayout extends FrameLayout implements View.OnClickListener {
    public ImageView imageView;
    private Context context;
    private float scale = 0;
    private HtmBodyTextView bodyText;
    private ReActionLayout reactionLayout;
    private IconTextView likeText;
    private TextView commentCount;
    private Entry item;

    public ImageLayout(Context context) {
        super(context);
        init(context);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.image_layout, this);
        this.context = context;
        imageView = (ImageView) findViewById(R.id.img);
        bodyText = (HtmBodyTextView) findViewById(R.id.txtBody);
        likeText = (IconTextView) findViewById(R.id.txtLike);
        commentCount = (TextView) findViewById(R.id.txtNumberComment);
        reactionLayout = (ReActionLayout) findViewById(R.id.reaction_layout);
    }

    public void setContent(Entry item) {
        this.item = item;
        Quota quota = item.getQuota();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The scale makes the image as wide as the screen while keeping its aspect ratio. For a
        // 1080 px wide screen and a 540 by 360 quota, scale is 2.0 and the view becomes 1080 by
        // 720.
        scale = context.getResources().getDisplayMetrics().widthPixels
                * 1.0f / quota.getWidth();
        int imageW = (int) (scale * quota.getWidth());
        int imageH = (int) (scale * quota.getHeight());
        params.width = imageW;
        params.height = imageH;
        imageView.setLayoutParams(params);
        Glide.with(context).load(quota.getUrl()).into(imageView);
        if (item.getDescription() != null) {
            bodyText.setVisibility(View.VISIBLE);
            // Uses plain setText, so the link, heading and hidden-section handling of
            // HtmBodyTextView.setContent is not applied to the description.
            bodyText.setText(item.getDescription());
        } else {
            bodyText.setVisibility(View.GONE);
        }
        // The body is shown with emoticons in likeText and is also handed to the reaction bar as
        // its header text.
        likeText.setContent(item.getBody());
        commentCount.setText(item.getSubtitle());
        reactionLayout.setContent(item.getAction());
        reactionLayout.showCommentDialogOnClick = true;
        reactionLayout.headerText = item.getBody();
    }


    @Override
    public void onClick(View v) {

    }
}
