/*
 * Inflates a notification row and fills it from a ContentItem: the time, the name, an avatar that
 * fades in over a placeholder, and a background that marks read state. The child views are public
 * fields. init looks them up once, and setContent reuses them on every call.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.ContentItem;

public class NoticeItemView extends FrameLayout {
    public IconTextView time;
    public ImageView image;
    public View clickArea;
    public TextView nameView;

    public NoticeItemView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.notice_item, this);
        time = ((IconTextView)findViewById(R.id.time));
        image = ((ImageView)findViewById(R.id.image));
        clickArea = findViewById(R.id.click);
        nameView = ((TextView)findViewById(R.id.name));
    }

    public void setContent(ContentItem notice)
    {
        time.setContent(notice.getTime());
        nameView.setText(notice.getName());
        // asBitmap decodes the image as a still bitmap, so an animated avatar shows a single
        // frame. centerCrop fills the square without distortion.
        Glide.with(getContext()).load(notice.getAvatarUrl()).asBitmap().centerCrop().animate(android.R.anim.fade_in).placeholder(R.drawable.avatar).into(image);
        // Both branches set a background, so a reused view never keeps the previous notice's
        // color. White is for read notices, and gray_1 marks unread ones.
        if (notice.isRead()) {
            setBackgroundColor(Color.WHITE);
            return;
        }
        setBackgroundColor(getResources().getColor(R.color.gray_1));
    }
}
