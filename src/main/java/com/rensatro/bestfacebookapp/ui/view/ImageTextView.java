/*
 * Inflates a row with one image and one text label and fills it from an ActionItem. Glide loads
 * the item's image URL, showing the avatar drawable until the image arrives, and the item's text
 * goes into the label.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.model.ActionItem;

public class ImageTextView extends FrameLayout {
    private ImageView image;
    private TextView text;
    private Context context;
    public ImageTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root adds the layout's children to it, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate( R.layout.image_text_layout,this);
        this.context = context;
        image = (ImageView) findViewById(R.id.img);
        text = (TextView) findViewById(R.id.txt);
    }

    public void setContent(ActionItem actionItem) {
        Glide.with(context).load(actionItem.getImageUrl()).placeholder(R.drawable.avatar).into(image);
        text.setText(actionItem.getText());
    }
}
