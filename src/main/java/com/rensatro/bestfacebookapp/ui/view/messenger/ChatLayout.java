/*
 * Renders one chat row. bindMessage shows the right-hand side for messages whose sender id matches
 * the current user and the left-hand side otherwise, hides the unused side, and fills the chosen
 * content container with a new MessageBodyLayout. On the left side it may load the sender's avatar
 * through Glide as a circular bitmap. On either side it sets a status icon from the post's
 * expanded and hidden flags. Child views are looked up once in initViews, which every constructor
 * calls, so bindMessage can run more than once on the same instance.
 */
package com.rensatro.bestfacebookapp.ui.view.messenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.d.d.FeedPost;
import com.rensatro.bestfacebookapp.d.d.PostRef;
import com.rensatro.bestfacebookapp.utils.Utils;

public class ChatLayout extends FrameLayout {
    private View leftLayout, rightLayout;
    private ImageView avatarImage, rightImage;
    private LinearLayout leftContent, rightContent;
    private FrameLayout imageLayout;
    private int avatarWidth;
    private int textMarginTop,marginLeft, postingSize;
    private Context context;
    private RelativeLayout.LayoutParams contentParams;
    private String currentUserId;

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates chat_layout into this frame and caches its child views by id. Every constructor
     * runs it, so the fields are set before bindMessage is called.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.chat_layout, this);
        this.context = context;
        avatarImage = (ImageView) findViewById(R.id.imgAvatar);
        rightImage = (ImageView) findViewById(R.id.imgRight);
        leftContent = (LinearLayout) findViewById(R.id.layoutContent);
        rightContent = (LinearLayout) findViewById(R.id.contentRight);
        imageLayout = (FrameLayout) findViewById(R.id.image_layout);
        leftLayout = findViewById(R.id.layout_left);
        rightLayout = findViewById(R.id.layout_right);
        textMarginTop = context.getResources().getDimensionPixelSize(R.dimen.chat_item_text_margin_top);
        marginLeft = context.getResources().getDimensionPixelSize(R.dimen.chat_item_margin_left);
        postingSize = context.getResources().getDimensionPixelSize(R.dimen.chat_item_posting_size);
        avatarWidth = context.getResources().getDimensionPixelSize(R.dimen.avatar_image_width);
    }


    /**
     * Which side is used depends only on whether postRef.getSenderId() equals currentUserId. getSenderId()
     * must be non-null, or the equals call throws.
     */
    public void bindMessage(final PostRef postRef, String currentUserId) {
        // Kept in a field because the side check, the body's flags and the status icon check all
        // compare the sender id against it.
        this.currentUserId = currentUserId;
        LinearLayout layout;
        if (postRef.getSenderId().equals(this.currentUserId)) {
            rightLayout.setVisibility(VISIBLE);
            leftLayout.setVisibility(GONE);
            layout = rightContent;

        } else {
            layout = leftContent;
            rightLayout.setVisibility(GONE);
            leftLayout.setVisibility(VISIBLE);
            // The avatar is shown and loaded only when getSelected() is true; otherwise it is set
            // to GONE so it takes no space in the row.
            if (postRef.getSelected()) {
                avatarImage.setVisibility(VISIBLE);
                Glide.with(context).load(Utils.getAvatarUrl(postRef.getSenderId())).asBitmap().centerCrop().animate( android.R.anim.fade_in)
                        .placeholder(R.drawable.ic_rounded_avatar)
                        .into(new BitmapImageViewTarget(avatarImage) {
                            // Instead of setting the bitmap directly, it is wrapped in a
                            // RoundedBitmapDrawable with setCircular(true), so the center-cropped
                            // avatar is drawn as a circle.
                            @Override
                            protected void setResource(Bitmap bitmap) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                                circularBitmapDrawable.setCircular(true);
                                avatarImage.setImageDrawable(circularBitmapDrawable);
                            }

                        });
            } else {
                avatarImage.setVisibility(GONE);
            }

        }
        // Edits the content container's existing layout params in place, so the top margin chosen
        // below replaces whatever an earlier bind left there.
        contentParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if (postRef.getSelected()) {
            contentParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chat_item_margin_top);
        } else {
            contentParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chat_item_text_margin_top);
        }
        // Clearing first keeps a later bindMessage on the same row from stacking a new body on top
        // of the previous one.
        layout.removeAllViews();
        FeedPost feedPost = postRef.getPost();
        // The body gets isMine true for the current user's messages, which sets its bubble color
        // and text alignment. isFrom is the opposite flag, which aligns its files and media to the
        // left.
        MessageBodyLayout bodyLayout = new MessageBodyLayout(context, this.currentUserId.equals(postRef.getSenderId()));
        bodyLayout.bindMessage(feedPost, !postRef.getSenderId().equals(this.currentUserId));
        layout.addView(bodyLayout);

        // An expanded post shows the status icon: ic_posted_mess when hidden is set and
        // ic_posting_mess otherwise. A non-expanded post from the current user hides the icon,
        // while one from another sender leaves its visibility as it was.
        if (feedPost.expanded) {
            rightImage.setVisibility(VISIBLE);
            if (feedPost.hidden) {
                rightImage.setImageResource(R.mipmap.ic_posted_mess);
            } else {
                rightImage.setImageResource(R.mipmap.ic_posting_mess);
            }
        } else if (postRef.getSenderId().equals(this.currentUserId)) {
            rightImage.setVisibility(GONE);
        }

    }
}
