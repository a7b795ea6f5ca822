/*
 * Builds the header of a multi-image post from a Notice: avatar, header line, body, like and
 * comment counts, timestamp and reaction bar. Only the first setContent call has any effect. The
 * header line uses MutiImageActivity.cachedTitle if it is present, then the response location
 * name, then the section heading with the sender appended. The timestamp is shown as plain text at
 * once and replaced by a version with a small icon once Glide delivers the metadata bitmap.
 * Tapping the avatar opens DetailPageActivity with MutiImageActivity.cachedUrl, which this class
 * reads but never writes.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.MutiImageActivity;
import com.rensatro.bestfacebookapp.d.e.Metadata;
import com.rensatro.bestfacebookapp.d.e.Response;
import com.rensatro.bestfacebookapp.d.e.Section;
import com.rensatro.bestfacebookapp.d.e.Sender;
import com.rensatro.bestfacebookapp.d.e.Notice;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.BitmapScaler;
import com.rensatro.bestfacebookapp.utils.PressableLinkMovementMethod;
import com.rensatro.bestfacebookapp.utils.Utils;

public class TitleMultiImageLayout extends FrameLayout implements View.OnClickListener {

    private ImageView avatarView;
    private IconTextView headerContent;
    private IconTextView likeView;
    private TextView commentCountView;
    private HtmBodyTextView bodyView;
    private IconTextView subTitleView;
    private ReActionLayout reactionLayout;

    /**
     * Set by the first setContent call. Later calls return early, so the header is bound only once
     * per view instance.
     */
    private boolean contentSet = false;

    private Context context;

    public TitleMultiImageLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleMultiImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleMultiImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.title_multi_image_layout, this);

        this.context = context;
        avatarView = (ImageView) findViewById(R.id.imgAvatar);
        headerContent = (IconTextView) findViewById(R.id.txtHeaderContent);
        likeView = (IconTextView) findViewById(R.id.txtLike);
        commentCountView = (TextView) findViewById(R.id.txtNumberComment);
        bodyView = (HtmBodyTextView) findViewById(R.id.txtBody);
        subTitleView = (IconTextView) findViewById(R.id.txtSubTitle);
        reactionLayout = (ReActionLayout) findViewById(R.id.reaction_layout);

        avatarView.setOnClickListener(this);
    }

    public void setContent(Notice titleNotice) {
        if(!contentSet) {
            contentSet = true;
        } else
            return;


        Response response = titleNotice.getResponse();
        // Only the first section is used, so getSections must hold at least one entry or get(0)
        // throws.
        Section section = response.getSections().get(0);

        Glide.with(context).load(section.getDetail().getImageUrl()).placeholder(R.drawable.avatar).into(avatarView);
        if (MutiImageActivity.cachedTitle != null && MutiImageActivity.cachedTitle.length() > 0) {
            headerContent.setContent(MutiImageActivity.cachedTitle);
            // setMovementMethod turns clickable on, so it is switched off again. Only presses on
            // links in the title respond.
            headerContent.setMovementMethod(new PressableLinkMovementMethod());
            headerContent.setClickable(false);

        } else if (response.getLocation() != null) {
            headerContent.setText(response.getLocation().getName());
        } else {
            Sender sender = response.getSender();
            String headerText = section.getHeading();

            // If the heading is X and the sender is Y, the header reads "X ▶ Y". If there is no
            // sender, it is the heading alone.
            if (sender != null)
                headerText += " " + "\u25b6" + " " + sender.getName();
            headerContent.setText(headerText);
        }
        // The body is written only when the response carries an error. Otherwise bodyView keeps
        // the layout's own text.
        if (response.getError() != null)
            bodyView.setText(response.getError().getText());
        likeView.setContent(titleNotice.getPreview());
        commentCountView.setText(titleNotice.getSummary());

        final Metadata metadata = response.getMeta();
        // Shown at once as plain text, so a timestamp is visible even if the icon bitmap never
        // loads.
        final String timestamp = Utils.formatTime(response.getTimestamp());
        subTitleView.setText(timestamp);
        // Glide decodes the metadata image as a bitmap at the width and height from the metadata,
        // then the callback rebuilds the subtitle with that image inline.
        Glide.with(context).load(metadata.getMeta().getUrl()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(metadata.getMeta().getWidth(), metadata.getMeta().getHeight()) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                // Scaled to the emotion_size dimension so the icon sits at text size rather than
                // at its source size.
                Bitmap resized = BitmapScaler.scale(resource, getContext().getResources().getDimensionPixelSize(R.dimen.emotion_size));
                ImageSpan imgSpan = new ImageSpan(getContext(), resized, ImageSpan.ALIGN_BASELINE);
                // An extra character is appended and the ImageSpan covers only that character. For
                // a 7-character timestamp the span covers 7 to 8, so the time text stays readable
                // and the icon follows it.
                SpannableString spannableString = new SpannableString(timestamp + "m");
                spannableString.setSpan(imgSpan, timestamp.length(), timestamp.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                subTitleView.setText(spannableString);
            }
        });

        // The two ReActionLayout fields are assigned after setContent. headerText reuses the same
        // preview text that likeView shows.
        reactionLayout.setContent(titleNotice.getAction());
        reactionLayout.showCommentDialogOnClick = true;
        reactionLayout.headerText = titleNotice.getPreview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAvatar:
                // Does nothing until a URL has been cached.
                if (!Utils.isEmpty(MutiImageActivity.cachedUrl)) {
                    Intent intent = new Intent(context, DetailPageActivity.class);
                    intent.putExtra(AppConstants.linkKey, MutiImageActivity.cachedUrl);
                    context.startActivity(intent);
                }
                break;
        }
    }
}
