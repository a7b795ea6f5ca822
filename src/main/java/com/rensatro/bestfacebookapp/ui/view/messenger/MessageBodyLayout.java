/*
 * Builds the content of one chat message: a text bubble, a column of file names, and a frame of
 * media images, each shown or hidden according to what the FeedPost carries. The constructor
 * inflates body_chat_layout and caches its views, and bindMessage clears and refills the file
 * column and the media frame on every call. Photos, videos and animated images go into grid cells
 * sized from the first media item, stickers are sized from their own width, and any other media
 * type is skipped. Taps are routed through onClick by view id: the text toggles the time label and
 * a video image opens PlayVideoActivity, while photo images carry their own listener that opens
 * PhotoActivity.
 */
package com.rensatro.bestfacebookapp.ui.view.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.PhotoActivity;
import com.rensatro.bestfacebookapp.activity.PlayVideoActivity;
import com.rensatro.bestfacebookapp.d.d.Attachment;
import com.rensatro.bestfacebookapp.d.d.FeedPost;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.PressableLinkMovementMethod;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class MessageBodyLayout extends FrameLayout implements View.OnClickListener {
    private TextView timeText, bodyText, seenText;
    private FrameLayout attachmentFrame;
    /**
     * Sets the bubble color and text alignment. The constructor assigns it after initViews, which
     * does not matter because only bindMessage reads it.
     */
    private boolean isMine = false;
    private LinearLayout fileContainer;
    private Context context;
    private LayoutInflater inflater;
    private int photoSize;
    private int photoMargin;
    /**
     * Holds the most recently created drawable target. Each sticker or animated image assigns a
     * new one, and its listener reads this field when the load finishes.
     */
    private GlideDrawableImageViewTarget imageTarget;
    /**
     * Cells per full grid row. It is used both to size the cells and to compute each cell's column
     * and row.
     */
    private final int maxPhotosPerRow = 3;
    private final int maxPreviewCount = 3;
    private final int defaultSpan = 4;


    public MessageBodyLayout(Context context, boolean isMine) {
        super(context);
        initViews(context);
        this.isMine = isMine;
    }

    /**
     * Inflates body_chat_layout into this frame. It also reads, in pixels, the width the grid row
     * must fit in and the gap between cells.
     */
    private void initViews(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.body_chat_layout, this);
        timeText = (TextView) findViewById(R.id.txtTime);
        bodyText = (TextView) findViewById(R.id.txtBody);
        seenText = (TextView) findViewById(R.id.txtSeen);
        attachmentFrame = (FrameLayout) findViewById(R.id.frameAttachment);
        fileContainer = (LinearLayout) findViewById(R.id.fileAttachment);
        photoSize = context.getResources().getDimensionPixelSize(R.dimen.attachments_photo_size);
        photoMargin = context.getResources().getDimensionPixelSize(R.dimen.attachments_photo_margin);
    }

    /**
     * timeText receives feedPost.getTime(), and the bubble receives getLinkedText(). Files and
     * attachments align left when isFrom is true and right otherwise.
     */
    public void bindMessage(FeedPost feedPost, boolean isFrom) {
        this.timeText.setText(feedPost.getTime());
        // With links, PressableLinkMovementMethod handles taps on the link spans and the body's
        // own click listener is removed. Without links, a tap reaches onClick, which toggles the
        // time label.
        if (feedPost.hasLinks) {
            bodyText.setMovementMethod(new PressableLinkMovementMethod());
            bodyText.setClickable(false);
            bodyText.setOnClickListener(null);
        } else {
            bodyText.setClickable(true);
            bodyText.setOnClickListener(this);
        }
        // Empty or null text hides the bubble. The text is still set, so no earlier text stays in
        // it.
        if (TextUtils.isEmpty(feedPost.getLinkedText())) {
            bodyText.setText(feedPost.getLinkedText());
            bodyText.setVisibility(GONE);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The background must be a GradientDrawable because it is cast in order to recolor it.
            // The current user's bubble and text align right; others align left.
            if (isMine) {
                ((GradientDrawable) bodyText.getBackground()).setColor(Color.parseColor("#0084ff"));
                bodyText.setGravity(Gravity.RIGHT);
                layoutParams.gravity = Gravity.RIGHT;
            } else {
                ((GradientDrawable) bodyText.getBackground()).setColor(Color.parseColor("#ff0000"));
                bodyText.setGravity(Gravity.LEFT);
                layoutParams.gravity = Gravity.LEFT;
            }
            bodyText.setLayoutParams(layoutParams);
            bodyText.setText(feedPost.getLinkedText());
            bodyText.setVisibility(VISIBLE);
        }
        // Images come from getMedia() and file names from getFiles().
        final ArrayList<Attachment> attachments = feedPost.getMedia();
        final ArrayList<Attachment> files = feedPost.getFiles();

        // Both containers are emptied before refilling, so repeated binds on one instance show
        // only the current post's files and media.
        this.attachmentFrame.removeAllViews();
        this.fileContainer.removeAllViews();
        if (!Utils.isEmpty(files)) {
            // The file column sits one text margin below the bubble when there is text, and flush
            // at the top otherwise.
            LinearLayout.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) fileContainer.getLayoutParams();
            if (!TextUtils.isEmpty(feedPost.getLinkedText())) {
                marginParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chat_item_text_margin_top);
            }else {
                marginParams.topMargin = 0;
            }
            this.fileContainer.setLayoutParams(marginParams);
            this.fileContainer.setVisibility(VISIBLE);
            // Inflates one TextView per file from attachment_file_layout. Every file after the
            // first gets a text-margin gap above it.
            for (int i = 0; i < files.size(); i++) {
                TextView fileView = (TextView) inflater.inflate(R.layout.attachment_file_layout, null);
                fileView.setText(files.get(i).getName());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (i > 0){
                    params.topMargin = getResources().getDimensionPixelSize(R.dimen.chat_item_text_margin_top);
                }
                fileView.setLayoutParams(params);
                this.fileContainer.addView(fileView, params);
            }
            this.fileContainer.setGravity(isFrom ? Gravity.LEFT : Gravity.RIGHT);
        } else {
            this.fileContainer.setVisibility(GONE);
        }
        if (!Utils.isEmpty(attachments)) {
            LinearLayout.LayoutParams attachmentParams = (LinearLayout.LayoutParams) attachmentFrame.getLayoutParams();
            // The media frame is flush at the top only when there is neither text nor files above
            // it. Its side follows isFrom, like the file column.
            if (Utils.isEmpty(files) && TextUtils.isEmpty(feedPost.getLinkedText())){
                attachmentParams.topMargin = 0;
            } else {
                attachmentParams.topMargin = getResources().getDimensionPixelSize(R.dimen.chat_item_text_margin_top);
            }; attachmentParams.gravity = isFrom ? Gravity.LEFT : Gravity.RIGHT;
            attachmentFrame.setLayoutParams(attachmentParams);
            attachmentFrame.setVisibility(VISIBLE);
            final int photosCount = attachments.size();
            // n is the number of cells in a full row: capped at three, and at least one because
            // the list is non-empty here.
            final int photosCountToBeShown = (photosCount > maxPhotosPerRow ? maxPhotosPerRow : photosCount);
            // The row width minus the n-1 gaps is split evenly. With photoSize 300, margin 6 and
            // three or more items, (300 - 12) / 3 = 96.
            final int photoOptimalWidth = (photoSize - photoMargin * (photosCountToBeShown - 1)) / photosCountToBeShown;
            // Every cell keeps the first item's aspect ratio. A 400x300 first item gives scale
            // 96/400 = 0.24 and a cell height of 72.
            float scaleX = (float) photoOptimalWidth / (float) attachments.get(0).getWidth();
            int photoOptimalHeight = (int) (attachments.get(0).getHeight() * scaleX);
            for (int i = 0; i < photosCount; i++) {
                Attachment att = attachments.get(i);
                String type = att.getType();
                // Only these four types produce a view. Any other type adds nothing to the frame
                // and gets no click handling.
                if (type.equals("photo") || type.equals("animated_image") || type.equals("sticker")|| type.equals("video")) {
                    View view = inflater.inflate(R.layout.common_image_layout, null);
                    final ImageView image = (ImageView) view.findViewById(R.id.image);
                    // The view is added before its params are read: it was inflated with a null
                    // parent, so it has params only after addView gives it the frame's defaults.
                    attachmentFrame.addView(view);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Stickers get a square cell as wide as their own width and no grid margins,
                    // so they sit at the frame's top-left rather than in the grid.
                    if (type.equals("sticker")) {
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        params.width = att.getWidth();
                        params.height = att.getWidth();
                        imageTarget = new GlideDrawableImageViewTarget(image);
                        Glide.with(context)
                                .load(att.getUrl())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        Log.d("devuser", "gif ex:" + e.toString());
                                        e.printStackTrace();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        Log.d("devuser", "gif onResourceReady:");
                                        image.setBackgroundColor(Color.TRANSPARENT);
                                        imageTarget.onStart();
                                        return false;
                                    }
                                })
                                .placeholder((image.getDrawable())).dontAnimate().into(imageTarget);

                    } else {
                        // place the image in a grid cell, up to three per row
                        params.width = photoOptimalWidth;
                        params.height = photoOptimalHeight;
                        // Column is i % 3 and row is i / 3. With width 96, height 72 and margin 6,
                        // item 4 sits at left 102 and top 78.
                        params.setMargins((i % maxPhotosPerRow) * (photoOptimalWidth + photoMargin),
                                (i / maxPhotosPerRow) * (photoOptimalHeight + photoMargin), 0, 0);

                        // Photos and videos load a preview decoded at the cell size and
                        // center-cropped to fill it. Animated images keep their own dimensions
                        // through override and load into a drawable target with a listener.
                        if (type.equals("photo")|| type.equals("video")) {
                            Glide.with(context)
                                    .load(att.getPreviewUrl())
                                    .override(photoOptimalWidth, photoOptimalHeight)
                                    .centerCrop()
                                    .into(image);
                        } else {
                            imageTarget = new GlideDrawableImageViewTarget(image);
                            Glide.with(context)
                                    .load(att.getPreviewUrl())
                                    .override(att.getWidth(), att.getHeight())
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            Log.d("devuser", "gif ex:" + e.toString());
                                            e.printStackTrace();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            Log.d("devuser", "gif onResourceReady:");
                                            imageTarget.onStart();
                                            return false;
                                        }
                                    })
                                    .placeholder((image.getDrawable())).dontAnimate().into(imageTarget);
                        }

                    }
                    view.setLayoutParams(params);
                    // The attachment URL is stored as the tag so onClick can read it back for
                    // videos.
                    image.setTag(att.getUrl());
                    if (type.equals("video")){
                        ImageView videoIcon = (ImageView) view.findViewById(R.id.play_icon);
                        videoIcon.setVisibility(View.VISIBLE);
                        videoIcon.setImageResource(R.mipmap.ic_play);
                        // Id 3 is the value onClick's switch matches to open the video player.
                        // This image uses the shared listener rather than an anonymous one.
                        image.setId(3);
                        image.setOnClickListener(this);
                    } else {
                        if (type.equals("photo")) {
                            // Opens PhotoActivity with the preview URL and the attachment's width
                            // and height. att is a fresh local on each pass, so each listener
                            // keeps its own item. FLAG_ACTIVITY_NEW_TASK lets the start work when
                            // the view's context is not an Activity.
                            image.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), PhotoActivity.class);
                                    intent.putExtra(AppConstants.linkKey, att.getPreviewUrl());
                                    intent.putExtra("width", att.getWidth());
                                    intent.putExtra("height", att.getHeight());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }
        } else {
            // Without media the frame is hidden, so it takes no space under the text or files.
            attachmentFrame.setVisibility(GONE);
        }

    }


    @Override
    public void onClick(View v) {
        // The tag is null for the text view and holds the attachment URL for video images. It is
        // read before the switch, but only the video case uses it.
        String url = (String) v.getTag();
        switch (v.getId()) {
            case R.id.txtBody:
                // Each tap on the body flips the time label between visible and gone.
                if (timeText.getVisibility() == VISIBLE) {
                    timeText.setVisibility(GONE );
                } else {
                    timeText.setVisibility(VISIBLE);

                }
                break;
            case 3:
                //video action
                Intent intent = new Intent(getContext(), PlayVideoActivity.class);
                intent.putExtra(AppConstants.linkKey, url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }
}
