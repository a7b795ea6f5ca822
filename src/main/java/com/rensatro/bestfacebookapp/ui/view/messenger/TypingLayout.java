package com.rensatro.bestfacebookapp.ui.view.messenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.d.a.m;
import android.support.v4.d.a.o;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.g.b.b_2;
import com.bumptech.glide.g_2;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.utils.Utils;

/**
 * Row shown while someone is typing. It holds only that person's avatar.
 */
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
     * Loads the author's avatar as a bitmap and shows it through a circular drawable built in the
     * callback. R.drawable.avatar is the placeholder until the load completes.
     */
    public void loadAvatar(String idAuthor){
        g_2.b(context).a(Utils.getAvatarUrl(idAuthor)).j().a().a( android.R.anim.fade_in)
                .b(R.drawable.avatar)
                .a(new b_2(avatarImage) {
                    @Override
                    protected void a(Bitmap bitmap) {
                        m circularBitmapDrawable = o.a(context.getResources(), bitmap);
                        circularBitmapDrawable.a(true);
                        avatarImage.setImageDrawable(circularBitmapDrawable);
                    }

                });
    }

}
