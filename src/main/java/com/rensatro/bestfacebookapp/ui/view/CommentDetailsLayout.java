/*
 * Shows one comment row: an avatar, body text, action text and an optional photo or sticker, with
 * clickable ranges in the action text. setContent fills the views from a Comment. bindComment does
 * the same, then lays ActionSpans over the action text at each CommentLink range and routes taps
 * to the CommentActionListener with a numeric code and the row position. setListener must be
 * called before bindComment, because no spans are added without a listener. Taps on the avatar
 * open DetailPageActivity, and taps on the photo open a MultiPhotoDialog when the context is an
 * AppCompatActivity.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.span.ActionSpan;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.model.Comment;
import com.rensatro.bestfacebookapp.model.CommentLink;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.d.e.Quota;
import com.rensatro.bestfacebookapp.ui.adapter.CommentListAdapter;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.LongPressLinkMovementMethod;
import com.rensatro.bestfacebookapp.utils.PressableLinkMovementMethod;

import java.util.ArrayList;

public class CommentDetailsLayout extends LinearLayout implements View.OnClickListener {

    public IconTextView actionText;

    public HtmBodyTextView bodyText;

    private ImageView avatarView, photoView;

    private Context context;

    private Comment content;

    private CommentListAdapter.CommentActionListener listener;

    public CommentDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CommentDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommentDetailsLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Both text views start non-clickable; LinkMovementMethod on the action text lets its spans
     * take touches until bindComment swaps in LongPressLinkMovementMethod.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.comment_details_layout, this);
        this.context = context;
        avatarView = (ImageView) this.findViewById(R.id.imgAvatar);
        photoView = (ImageView) this.findViewById(R.id.imgPhoto);
        bodyText = (HtmBodyTextView) this.findViewById(R.id.txtCommentText);
        bodyText.setMovementMethod(new PressableLinkMovementMethod());
        bodyText.setClickable(false);
        actionText = (IconTextView) this.findViewById(R.id.txtCommentAction);
        actionText.setMovementMethod(LinkMovementMethod.getInstance());
        actionText.setClickable(false);
    }

    public void setListener(CommentListAdapter.CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null avatar skips the Glide load. A photo takes precedence over a sticker, and with
     * neither the image view is GONE. When one is present, the layout params get its height and
     * width before the load.
     */
    public void setContent(Comment content) {
        this.content = content;
        actionText.setContent(this.content.getActionText());
        bodyText.setContent(this.content.getBody());
        bodyText.setMovementMethod(new PressableLinkMovementMethod());

        if (content.getAvatar() != null) {
            Glide.with(context).load(content.getAvatar().getUrl())
                    .placeholder(R.drawable.avatar).into(avatarView);
        }

        if (content.getPhoto() != null) {
            photoView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = photoView.getLayoutParams();
            params.height = content.getPhoto().getHeight();
            params.width = content.getPhoto().getWidth();
            Glide.with(context).load(content.getPhoto().getUrl())
                    .into(photoView);
        } else if (content.getSticker() != null) {
            photoView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = photoView.getLayoutParams();
            params.height = content.getSticker().getHeight();
            params.width = content.getSticker().getWidth();
            Glide.with(context).load(content.getSticker().getUrl())
                    .into(photoView);
        } else {
            photoView.setVisibility(GONE);
        }

        avatarView.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }

    /**
     * Every span captures position, so listener calls report the row the comment was bound at. The
     * action text is set twice: plainly in setContent, then again here with any spans and
     * LongPressLinkMovementMethod, which also covers the case with no listener.
     */
    public void bindComment(Comment item, final int position) {
        setContent(item);
        final Comment comment = item;
        SpannableString spannableString = comment.getActionText();

        if (spannableString != null && comment.getLinks() != null && listener != null) {
            // A rebound row drops the spans of its earlier binds, which hold an old position.
            for (ActionSpan old : spannableString.getSpans(0, spannableString.length(), ActionSpan.class))
                spannableString.removeSpan(old);
            for (final CommentLink link : comment.getLinks()) {
                ActionSpan actionSpan = new ActionSpan() {

                    @Override
                    public void onLongClick(View widget) {
                        String url = link.getUrl();

                        // Only reaction links respond to a long press: the URL is stored as the
                        // reaction link, and the listener gets code 13 with the touched widget.
                        if (url.contains("reaction_comment_id") && url.contains("viewer_reaction")) {
                            comment.setReactionLink(url);
                            listener.onCommentAction(13, position, comment, widget);
                        }
                    }

                    @Override
                    public void onClick(View widget) {
                        String url = link.getUrl();

                        // A reaction link stores its URL and reports code 11, a URL containing
                        // /comment/replies/ reports code 12, and any other link does nothing on
                        // tap.
                        if (url.contains("reaction_comment_id") && url.contains("viewer_reaction")) {
                            comment.setReactionLink(url);
                            listener.onClick(11, position, comment);
                        } else if (url.contains("/comment/replies/")) {
                            listener.onClick(12, position, comment);
                        }

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        int color = Color.parseColor("#58688A");

                        // Reaction links take the color resource that matches
                        // comment.getReaction(), and a mode with no branch keeps the default
                        // color. No link is underlined.
                        if (link.getUrl().contains("reaction_comment_id") && link.getUrl().contains("viewer_reaction")) {
                            String reactionMode = comment.getReaction();

                            if (reactionMode.equals("1")) {
                                color = getResources().getColor(R.color.color_like_selected);
                            } else if (reactionMode.equals("2")) {
                                color = getResources().getColor(R.color.color_love_selected);
                            } else if (reactionMode.equals("3")) {
                                color = getResources().getColor(R.color.color_haha_selected);
                            } else if (reactionMode.equals("4")) {
                                color = getResources().getColor(R.color.color_haha_selected);
                            } else if (reactionMode.equals("7")) {
                                color = getResources().getColor(R.color.color_haha_selected);
                            } else if (reactionMode.equals("8")) {
                                color = getResources().getColor(R.color.color_angry_selected);
                            }
                        }

                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                };

                // The span covers the CommentLink's start and end and is exclusive at both ends,
                // so text inserted at its edges is not included.
                spannableString.setSpan(actionSpan, link.getStart(), link.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        this.actionText.setContent(spannableString);
        this.actionText.setMovementMethod(new LongPressLinkMovementMethod());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAvatar: {
                MediaItem avatar = content.getAvatar();

                // Opens only when the avatar has a link; the intent carries its URL and link under
                // the AppConstants keys.
                if (avatar != null && avatar.getLink() != null) {
                    Intent intent = new Intent(getContext(), DetailPageActivity.class);
                    intent.putExtra(AppConstants.avatarDetailKey, avatar.getUrl());
                    intent.putExtra(AppConstants.linkKey, avatar.getLink());
                    getContext().startActivity(intent);
                }
                break;
            }
            case R.id.imgPhoto: {
                MediaItem item = content.getPhoto();

                // Only a photo opens, not a sticker, and only from an AppCompatActivity, whose
                // support fragment manager shows the dialog. The single Entry wraps a Quota with
                // the photo's size and URL and is opened at index 0.
                if (item != null && context instanceof AppCompatActivity) {
                    Entry entry = new Entry();
                    Quota quota = new Quota();
                    quota.setWidth(item.getWidth());
                    quota.setHeight(item.getHeight());
                    quota.setUrl(item.getUrl());
                    entry.setQuota(quota);
                    ArrayList<Entry> entries = new ArrayList<>();
                    entries.add(entry);
                    AppCompatActivity activity = (AppCompatActivity) context;
                    new MultiPhotoDialog(entries, 0)
                            .show(activity.getSupportFragmentManager(), "photos");
                }
                break;
            }
        }
    }

    /**
     * Width and height both take avatar_size_reply_width, making the avatar a square of that size,
     * and setLayoutParams applies it.
     */
    public void resizeAvatar() {
        ViewGroup.LayoutParams params = avatarView.getLayoutParams();
        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.avatar_size_reply_width);
        params.height = getContext().getResources().getDimensionPixelSize(R.dimen.avatar_size_reply_width);
        avatarView.setLayoutParams(params);
    }
}
