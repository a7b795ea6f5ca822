/*
 * A footer bar of like, comment and share buttons for one feed item. setContent binds an Action,
 * which decides which buttons show and what the like label reads, and setArticle optionally binds
 * the Post that the comment and share paths hand to other activities. Tapping like toggles between
 * "0" and "1", and a long press picks any type from ReactionPopup; both go through react, which
 * updates the label at once and sends the reaction on FBApplication's executor. Share opens a
 * dialog placed above or below the button, comment opens either DetailArticeActivity or a
 * full-screen comment dialog, and release frees what that dialog created.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.CommentLoader;
import com.rensatro.bestfacebookapp.actions.HttpExecutor;
import com.rensatro.bestfacebookapp.actions.PostActions;
import com.rensatro.bestfacebookapp.activity.ChatActivity;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.activity.PostActivity;
import com.rensatro.bestfacebookapp.callback.ClickCallback;
import com.rensatro.bestfacebookapp.model.Action;
import com.rensatro.bestfacebookapp.model.ReactionItem;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

/**
 * Serves as the click and long-click listener for its own buttons; init registers it, and both
 * handlers switch on the view id.
 */
public class ReActionLayout extends FrameLayout implements View.OnClickListener, View
        .OnLongClickListener {

    /**
     * Also read by updateReactionView on every later update to type "0", so changing it after
     * setContent affects only the next reaction change.
     */
    public boolean lightLabels;
    /**
     * Used only when the comment tap did not already open the article; if false as well, the tap
     * does nothing.
     */
    public boolean showCommentDialogOnClick;
    /**
     * Header for the comment dialog; null or empty text falls back to the the_first_comment
     * string.
     */
    public SpannableString headerText;

    /**
     * With this true and an article set, a comment tap opens the detail screen and never the
     * dialog.
     */
    public boolean openArticleOnComment = true;
    /**
     * Replaced by a new Dialog on each showCommentDialog call.
     */
    private Dialog commentDialog;
    private TextView likeText;
    private View commentButton;
    private View shareButton;
    private View likeButton;
    /**
     * Null until setContent, and both click handlers ignore input while it is null.
     */
    private Action content;
    /**
     * Replaced by a new PostActions on every setContent call.
     */
    private PostActions reactionApi;
    /**
     * The list inside the most recent comment dialog; release destroys it and clears the field.
     */
    private ListCommentLayout commentList;
    /**
     * Created lazily by showCommentDialog and kept across dialogs until release shuts it down.
     */
    private HttpExecutor commentProvider;
    /**
     * Optional; when null the share dialog hides write_post and send_in_mess, and a comment tap
     * skips the detail screen.
     */
    private Post article;
    /**
     * Replaced by a new popup on every long press of the like button.
     */
    private ReactionPopup reactionPopup;

    public ReActionLayout(Context context) {
        super(context);
        init(context);
    }

    public ReActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates reaction_layout into this frame, so every id looked up below must exist in that
     * layout; only the like button gets a long-click listener.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.reaction_layout, this);
        likeText = (TextView) findViewById(R.id.txt_like);
        likeButton = findViewById(R.id.btn_like);
        commentButton = findViewById(R.id.btn_commnent);
        shareButton = findViewById(R.id.btn_share);
        likeButton.setOnClickListener(this);
        likeButton.setOnLongClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // One Roboto Medium typeface is loaded from assets per view and applied to all three
        // labels.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium" +
                ".ttf");
        likeText.setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_comment)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_share)).setTypeface(typeface);
    }

    public void setArticle(Post article) {
        this.article = article;
    }

    /**
     * Until this runs, clicks do nothing. getReaction must not be null, because equals is called
     * on it directly.
     */
    public void setContent(Action content) {
        this.content = content;
        reactionApi = new PostActions();

        // "-1" hides the like button entirely; any other value is drawn by updateReactionView.
        if (content.getReaction().equals("-1")) {
            likeButton.setVisibility(GONE);
        } else {
            likeButton.setVisibility(VISIBLE);
            updateReactionView(likeText, content.getReaction());
        }

        // Comment and share buttons show only when their URL is non-empty by Utils.isEmpty.
        if (Utils.isEmpty(content.getCommentUrl())) {
            commentButton.setVisibility(GONE);
        } else {
            commentButton.setVisibility(VISIBLE);
        }

        if (Utils.isEmpty(content.getShareUrl())) {
            shareButton.setVisibility(GONE);
        } else {
            shareButton.setVisibility(VISIBLE);
        }
        // This reads lightLabels when setContent runs, so lightLabels must be set before calling it
        // to colour the comment and share labels.
        int defColor = getResources().getColor(lightLabels ? R.color.color_icon_like : R.color.black_2);
        ((TextView) findViewById(R.id.txt_comment)).setTextColor(defColor);
        ((TextView) findViewById(R.id.txt_share)).setTextColor(defColor);
    }

    // shows icon, text and color of the given reaction type
    private void updateReactionView(TextView reactionView, String type) {
        int defaultColorRes = R.color.black_2;
        // black_2 stays only for types no branch matches, such as "5", which draw the plain like
        // icon and text. Example: "2" gives the love icon, the love text and color_love_selected,
        // while "3", "4" and "7" all use color_haha_selected.
        int color = FBApplication.instance.getResources().getColor(R.color.black_2);
        int iconRes;
        int textRes;
        if (type.equals("0")) {
            color = getResources().getColor(lightLabels ? R.color.color_icon_like : defaultColorRes);
            iconRes = R.mipmap.stacked_ufi_like;
            textRes = R.string.like;
        } else if (type.equals("1")) {
            iconRes = R.mipmap.stacked_ufi_like_highlight;
            color = getResources().getColor(R.color.color_like_selected);
            textRes = R.string.like;
        } else if (type.equals("2")) {
            textRes = R.string.love;
            iconRes = R.mipmap.reactions_love_sutro_1;
            color = getResources().getColor(R.color.color_love_selected);
        } else if (type.equals("3")) {
            textRes = R.string.wow;
            iconRes = R.mipmap.reactions_wow_sutro_1;
            color = getResources().getColor(R.color.color_haha_selected);
        } else if (type.equals("4")) {
            textRes = R.string.haha;
            iconRes = R.mipmap.reactions_haha_sutro_1;
            color = getResources().getColor(R.color.color_haha_selected);
        } else if (type.equals("7")) {
            textRes = R.string.sad;
            iconRes = R.mipmap.reactions_sorry_sutro_1;
            color = getResources().getColor(R.color.color_haha_selected);
        } else if (type.equals("8")) {
            textRes = R.string.angry;
            iconRes = R.mipmap.reactions_anger_sutro_1;
            color = getResources().getColor(R.color.color_angry_selected);
        } else {
            textRes = R.string.like;
            iconRes = R.mipmap.stacked_ufi_like;
        }
        // The icon goes on the left, and the zeros clear any top, right or bottom drawable.
        reactionView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        reactionView.setTextColor(color);
        reactionView.setText(textRes);
    }


    @Override
    public void onClick(View view) {
        if (content != null) {
            switch (view.getId()) {
                case R.id.btn_like:
                    // Toggle rule: only "0" becomes "1", and any other value becomes "0". Example:
                    // a current "2" (love) tapped once is cleared to "0", not turned into a like.
                    react(content.getReaction().equals("0") ? "1" : "0");
                    break;
                case R.id.btn_share:
                    showShareDialog(view);
                    break;
                case R.id.btn_commnent:
                    // The break inside the if skips the dialog branch. Utils.selectedArticle is a
                    // static hand-off read by the detail activity; the intent carries only the
                    // newsfeedMarker flag.
                    if(openArticleOnComment && article!=null) {
                        Utils.selectedArticle = article;
                        Intent intent  = new Intent(getContext(), DetailArticeActivity.class);
                        intent.putExtra(AppConstants.newsfeedMarker,true);
                        getContext().startActivity(intent);
                        break;
                    }

                    if(showCommentDialogOnClick) {
                        showCommentDialog();
                    }
                    break;
            }
        }
    }


    /**
     * The model and label change on the caller's thread before the request runs. The shown code
     * never rolls them back if likePost fails.
     */
    private void react(final String reaction) {
        content.setReaction(reaction);
        updateReactionView(likeText, reaction);
        // The post id is taken now, so a setContent before the task runs cannot send the reaction
        // for another post.
        final String postId = content.getPostId();
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, so the request is skipped if either field is null by
                // then.
                if (reactionApi != null && content != null) {
                    reactionApi.likePost(postId, reaction);
                }
            }
        });
    }

    /**
     * Positions a full-width share dialog next to the anchor, with an arrow pointing at the
     * anchor's centre.
     */
    private void showShareDialog(View anchor) {
        int arrowWidth = getResources().getDimensionPixelSize(R.dimen.share_arrow_width);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.share_dialog_height);
        // find the abs position  of anchor
        int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // resource id of statusbar height
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout
                .share_dialog_layout, null);

        // create dialog
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rootView);
        dialog.show();

        // full width, height wraps the content
        View arrow = rootView.findViewById(R.id.bottom_arrow);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.WRAP_CONTENT);

        // need to get layout param for Set the top, then calculate the leftmargin
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With TOP gravity, params.y acts as an offset from the top of the screen.
        params.gravity = Gravity.TOP;



        // Example: anchor top 1200 and dialogHeight 300 give y = 900, so the dialog sits above
        // with the bottom arrow. An anchor top of 200 gives -100, below 50, so y becomes 200 plus
        // the anchor height and the top arrow is used instead.
        int y = location[1] - dialogHeight;
        if(y < 50) {
            // not enough room above the anchor: show below it with the top arrow
            y = location[1] + anchor.getHeight();
            arrow.setVisibility(GONE);
            arrow = rootView.findViewById(R.id.top_arrow);
            arrow.setVisibility(VISIBLE);
        }

        // location is in window coordinates, which include the status bar. The status bar height
        // is taken off before y is used as the dialog's top offset.
        params.y = y - statusBarHeight;
        dialog.getWindow().setAttributes(params);


        // arrow
        ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) arrow
                .getLayoutParams();
        // Centres the arrow on the anchor, which relies on the full-width window set above.
        // Example: anchor x 100, width 200 and arrowWidth 40 give a leftMargin of 100 + 80 = 180.
        arrowParams.leftMargin = location[0] + (anchor.getWidth() - arrowWidth)/2;
        arrow.setLayoutParams(arrowParams);
        // One listener serves all three buttons, and each click closes the dialog after its
        // action.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Both this branch and send_in_mess read article; without one set by setArticle
                    // both buttons are hidden below.
                    case R.id.write_post:
                        Intent intent = new Intent(getContext(), PostActivity.class);
                        intent.putExtra("IS_SHARE", true);
                        intent.putExtra(AppConstants.avatarDetailKey, article.getHeader().getUser().getUrl());
                        intent.putExtra(AppConstants.nameDetailKey, true);
                        getContext().startActivity(intent);
                        break;
                    case R.id.send_in_mess:
                        Intent chatIntent = new Intent(getContext(), ChatActivity.class);
                        chatIntent.putExtra("IS_SHARE", true);
                        chatIntent.putExtra(AppConstants.linkKey, article.getId());
                        getContext().startActivity(chatIntent);
                        break;
                    case R.id.share_now:
                        FBApplication.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // content is read when the task runs, so a setContent in
                                    // between changes which share URL is sent. Any exception is
                                    // printed and not rethrown.
                                    reactionApi.sharePost(content.getShareUrl());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    default:
                        break;
                }
                dialog.dismiss();
            }
        };
        rootView.findViewById(R.id.share_now).setOnClickListener(listener);
        rootView.findViewById(R.id.write_post).setOnClickListener(listener);
        rootView.findViewById(R.id.send_in_mess).setOnClickListener(listener);
        if (article == null) {
            rootView.findViewById(R.id.write_post).setVisibility(GONE);
            rootView.findViewById(R.id.send_in_mess).setVisibility(GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true below consumes the long press, so the same touch does not also fire
        // onClick.
        if (content != null) {

            switch (v.getId()) {
                case R.id.btn_like:
                    // The chosen item's type string goes into react, so the popup's types must
                    // match those handled by updateReactionView.
                    reactionPopup = new ReactionPopup(getContext());
                    reactionPopup.showAt(v, new ClickCallback() {
                        @Override
                        public void onItemClick(ReactionItem itemReaction) {
                            react(itemReaction.type);
                        }
                    });
                    break;
            }
        }
        return true;
    }

    /**
     * Each call builds a new dialog and overwrites commentList. Requires content to be set, since
     * its fields are read below.
     */
    private void showCommentDialog() {
        commentDialog = new Dialog(getContext(), R.style.full_screen_dialog);
        commentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commentDialog.setContentView(R.layout.dialog_content_comment);
        commentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commentList = (ListCommentLayout) commentDialog.findViewById(R.id.list_comment_layout);
        commentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.MATCH_PARENT);
        commentDialog.findViewById(R.id.input_layout).setBackgroundColor(Color.TRANSPARENT);
        commentDialog.show();
        // With no comment source, a new CommentLoader(true) reads commentUrl. Otherwise the shared
        // commentProvider reads commentSource. It is made here, when comments are first shown, as
        // its form needs the session's token.
        if (commentProvider == null) commentProvider = new HttpExecutor();
        // The loader and source are chosen by the same null check on getCommentSource, so they are
        // always used as a pair.
        commentList.load(content.getCommentSource() == null ? new CommentLoader(true) : commentProvider,
                content.getCommentSource() == null ? content.getCommentUrl() : content.getCommentSource(),
                content.getPostId(), false, 0, content.getCommentExtra());


        TextView headerView = (TextView) commentDialog.findViewById(R.id.header);
        if (headerText == null || Utils.isEmpty(headerText.toString())) {
            headerView.setText(R.string.the_first_comment);
        } else {
            headerView.setText(headerText);
        }
    }


    // releases the comment provider and the comment list
    public void release() {
        if (commentProvider != null) {
            commentProvider.shutdown();
            commentProvider = null;
        }

        if (commentList != null) {
            commentList.destroy();
            commentList = null;
        }
    }
}
