/*
 * Shows a typing-indicator row with an author's avatar. The constructor inflates typing_layout and
 * finds the avatar view, and loadAvatar fetches the picture for a given author id through Glide.
 */
package com.rensatro.bestfacebookapp.ui.view.messenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.utils.Utils;

public class TypingLayout extends FrameLayout {
    private ImageView avatarImage;
    private Context context;

    public TypingLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.typing_layout,this);
        avatarImage = (ImageView) findViewById(R.id.imgAvatar);
    }

    /**
     * Loads from Utils.getAvatarUrl with center crop, a fade-in and R.drawable.avatar as
     * placeholder. Calling it again switches the view to another author's avatar.
     */
    public void loadAvatar(String idAuthor){
        Glide.with(context).load(Utils.getAvatarUrl(idAuthor)).asBitmap().centerCrop().animate( android.R.anim.fade_in)
                .placeholder(R.drawable.avatar)
                .into(new BitmapImageViewTarget(avatarImage) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        circularBitmapDrawable.setCircular(true);
                        avatarImage.setImageDrawable(circularBitmapDrawable);
                    }

                });
    }

}
