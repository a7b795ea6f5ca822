/*
 * A FrameLayout that inflates the post_user_item layout into itself and shows the current user's
 * avatar in it. Each of the three constructors hands off to init, which finds the avatar and text
 * views and starts an asynchronous Glide load of the URL that Utils.toAvatarUrl builds from
 * Utils.CurrentUser's id.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.utils.Utils;

public class PostUserLayout extends FrameLayout  implements View.OnClickListener {

    public ImageView avatar;
    private TextView whatYourMind;
    private TextView postText;
    private TextView sharePhotoText;

    private Context context;
    private float alpha = 0;

    public PostUserLayout(Context context) {
        super(context);
        init(context);
    }

    public PostUserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostUserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    @Override
    public void onClick(View view) {

    }
    /**
     * Inflation has to come first, because the findViewById lookups below only search the children
     * that post_user_item has added to this layout.
     */
    private void init(Context context) {

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.post_user_item, this);
        this.context = context;
        avatar = (ImageView) findViewById(R.id.avatar);
        whatYourMind = (TextView) findViewById(R.id.what_your_mind);
        postText = (TextView) findViewById(R.id.txtpost);
        sharePhotoText = (TextView) findViewById(R.id.txtsharephoto);
        // Utils.CurrentUser must already be set when this view is built, since its id is read here
        // during construction.
        String imgURL = Utils.toAvatarUrl(Utils.CurrentUser.getId());
        Glide.with(context).load(imgURL).into(avatar);

    }

}
