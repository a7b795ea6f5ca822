/*
 * Builds the header of a page profile from a PageData and routes taps on its controls. A PageData
 * with a source only sets the name and avatar. Any other PageData is kept in pageData, and only
 * the first one builds the cover, intro, action buttons, quick-link chips, action row, about items
 * and communities. Like and save taps post a request on the handler created in setThread, so
 * setThread must run before those are tapped. They then swap the ActionGroup's current and
 * alternate items so the label flips at once. If the current item has no link, a bottom dialog
 * asks to confirm the unlike or unsave instead.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.SocialActions;
import com.rensatro.bestfacebookapp.activity.ChatActivity;
import com.rensatro.bestfacebookapp.activity.DetailOtherWebActivity;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FeedSource;
import com.rensatro.bestfacebookapp.model.profile.ActionGroup;
import com.rensatro.bestfacebookapp.model.page.AboutSection;
import com.rensatro.bestfacebookapp.model.page.PageCover;
import com.rensatro.bestfacebookapp.model.page.PageData;
import com.rensatro.bestfacebookapp.model.page.PageOverview;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.PressableLinkMovementMethod;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TitlePageLayout extends FrameLayout implements View.OnClickListener {

    private ImageView avatarImage;
    private ImageView coverView;
    private IconTextView likeView;
    private IconTextView messageView;
    private IconTextView followView;
    private IconTextView moreView;
    private TextView nameText;
    private TextView introText;
    private TextView subText;
    private TextView actionButton;
    private TextView messengerButton;
    private TextView learnMoreButton;
    private PostUserLayout postLayout;
    private LinearLayout aboutLayout;
    private LinearLayout communityLayout;
    private LinearLayout scrollLayout;
    private LinearLayout actionLayout;

    /**
     * Three quarters of the screen width in pixels, computed in init.
     */
    private int coverHeight;

    private int screenWidth;
    private Context context;
    /**
     * Guards the full build. Only the first setTitlepage call without a source builds the header;
     * later calls only replace pageData.
     */
    private boolean titleLoaded = false;

    /**
     * Null until setTitlepage is called with a PageData that has no source. onClick ignores every
     * tap while it is null.
     */
    private PageData pageData;
    /**
     * Runs like, save, unlike and unsave requests on the looper of the HandlerThread passed to
     * setThread. It is null until setThread is called.
     */
    private Handler handler;

    private SocialActions pageActions;

    /**
     * A shared id for every quick-link chip, so onClick handles them in one case and reads each
     * chip's link from its tag.
     */
    private final int linkViewId = 111;

    public TitlePageLayout(Context context) {
        super(context);
        init(context);
    }

    public TitlePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitlePageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setThread(HandlerThread thread) {
        this.handler = new Handler(thread.getLooper());
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.title_page_layout, this);


        this.context = context;

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For a screen 1080 px wide this gives 1080 * 3 / 4 = 810.
        coverHeight = screenWidth * 3 / 4;

        coverView = (ImageView) findViewById(R.id.imgCover);
        avatarImage = (ImageView) findViewById(R.id.imgAvatar);
        nameText = (TextView) findViewById(R.id.txtName);
        introText = (TextView) findViewById(R.id.txtIntro);
        likeView = (IconTextView) findViewById(R.id.txtLike);
        followView = (IconTextView) findViewById(R.id.txtFollow);
        messageView = (IconTextView) findViewById(R.id.txtMess);
        moreView = (IconTextView) findViewById(R.id.txtMore);
        subText = (TextView) findViewById(R.id.txtSub);
        actionButton = (TextView) findViewById(R.id.btnAction);
        learnMoreButton = (TextView) findViewById(R.id.action_learn_more);
        messengerButton = (TextView) findViewById(R.id.action_messenger);
        scrollLayout = (LinearLayout) findViewById(R.id.layoutScroll);
        aboutLayout = (LinearLayout) findViewById(R.id.layoutContentAbout);
        communityLayout = (LinearLayout) findViewById(R.id.layoutContentCommunity);
        actionLayout = (LinearLayout) findViewById(R.id.layoutAction);
        postLayout = (PostUserLayout) findViewById(R.id.postlayout);


        likeView.setOnClickListener(this);
        followView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);

        pageActions = new SocialActions();
    }

    public void setTitlepage(PageData pageData) {
        // A source only refreshes the name and avatar and returns. pageData is left unchanged, so
        // it does not enable taps.
        FeedSource feedSource = pageData.getSource();
        if (feedSource != null) {
            nameText.setText(feedSource.getName());
            if (feedSource.getAvatarUrl() != null) {
                Glide.with(context).load(feedSource.getAvatarUrl()).placeholder(R.drawable.avatar).into(avatarImage);
            }
            return;
        } else {
            this.pageData = pageData;
        }

        if (titleLoaded) return;
        titleLoaded = true;
        PageCover cover = pageData.getCover();
        if (cover.getAvatarPhoto() != null) {
            Glide.with(context).load(cover.getAvatarPhoto().getUrl()).placeholder(R.drawable.avatar).into(avatarImage);
        }
        if (cover.getCoverPhoto() != null) {
            Glide.with(context).load(cover.getCoverPhoto().getUrl()).placeholder(R.drawable.bg_cover_default).into(coverView);
        }

        nameText.setText(cover.getName());
        subText.setText(cover.getName()); // Just set the same as the name
        scrollLayout.removeAllViews();
        // The first action button fills learnMoreButton and the second fills messengerButton, with
        // each link stored as a tag for onClick. With one button the messenger button and divider
        // are hidden, and with none the whole action_detail block is hidden. A null list leaves
        // all of them as the layout defines them.
        if (pageData.getActionButtons() != null) {
            int size = pageData.getActionButtons().size();
            if (size > 0) {
                learnMoreButton.setText(pageData.getActionButtons().get(0).getTitle());
                learnMoreButton.setTag(pageData.getActionButtons().get(0).getLink());
                if (size == 1) {
                    messengerButton.setVisibility(GONE);
                    findViewById(R.id.action_divider).setVisibility(GONE);
                } else {
                    messengerButton.setText(pageData.getActionButtons().get(1).getTitle());
                    messengerButton.setTag(pageData.getActionButtons().get(1).getLink());
                }
            } else {
                findViewById(R.id.action_detail).setVisibility(GONE);
            }
        }

        // Link presses in the intro are handled by the movement method. A null intro hides the
        // view.
        if (pageData.getIntro() != null) {
            introText.setMovementMethod(new PressableLinkMovementMethod());
            introText.setText(pageData.getIntro());
        } else {
            introText.setVisibility(GONE);
        }
        PageOverview pageOverview = pageData.getOverview();
        if (pageOverview.canPost())
            postLayout.setVisibility(VISIBLE);
        else
            postLayout.setVisibility(GONE);

        ArrayList<ActionItem> quickLinks = pageOverview.getQuickLinks();
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.margin_article_item);
        // Each quick link becomes a chip in scrollLayout. addView supplies the params that the
        // MarginLayoutParams cast relies on, and the chip is stretched to the row's height. The
        // link goes into the tag and the chip takes linkViewId for onClick.
        for (ActionItem quickLink : quickLinks) {
            IconTextView textView = new IconTextView(context);
            textView.setContent(quickLink.getTitle());
            scrollLayout.addView(textView);
            MarginLayoutParams params = (MarginLayoutParams) textView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.drawable.bg_btn_common);

            textView.setOnClickListener(this);
            textView.setTag(quickLink.getLink());
            textView.setId(linkViewId);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        if (quickLinks.size() == 0)
            scrollLayout.setVisibility(GONE);

        LinkedHashMap<Integer, Object> actions = pageData.getActions();
        int childIndex = 0;
        // Actions are written, in map order, into children that already exist in actionLayout. No
        // views are created here, and entries beyond the last child are counted but not shown.
        // Each filled child takes the action key as its id, which is how onClick recognizes like
        // and save.
        for (Map.Entry<Integer, Object> action : actions.entrySet()) {
            Integer key = action.getKey();
            ActionItem actionItem;
            // the like (8) and save (9) entries hold a toggleable pair of items
            if (key != 8 && key != 9) {
                actionItem = (ActionItem) action.getValue();
            } else {
                actionItem = ((ActionGroup) action.getValue()).getCurrent();
            }
            if (childIndex < actionLayout.getChildCount()) {
                IconTextView iconTextView = (IconTextView) actionLayout.getChildAt(childIndex);
                iconTextView.setContent(actionItem.getTitle());
                iconTextView.setId(action.getKey());
            }
            childIndex++;
        }
        // With fewer than four actions the more button is hidden; for example, three entries leave
        // childIndex at 3.
        if (childIndex < 4)
            moreView.setVisibility(GONE);
        if (actions.size() > 0)
            actionLayout.setVisibility(VISIBLE);

        AboutSection aboutSection = pageOverview.getAboutSection();
        aboutLayout.removeAllViews();
        // Each about item becomes an ImageTextView. An empty item list hides the whole about
        // block.
        for (ActionItem actionItem : aboutSection.getItems()) {
            ImageTextView imageTextView = new ImageTextView(context);
            imageTextView.setContent(actionItem);
            aboutLayout.addView(imageTextView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageTextView.getLayoutParams();
            imageTextView.setLayoutParams(params);
        }
        if (aboutSection.getItems().size() == 0)
            aboutLayout.setVisibility(GONE);

        communityLayout.removeAllViews();
        ArrayList<ActionItem> communities = pageOverview.getCommunities();
        if (communities != null)
            for (ActionItem actionItem : communities) {
                ImageTextView imageTextView = new ImageTextView(context);
                imageTextView.setContent(actionItem);
                communityLayout.addView(imageTextView);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageTextView.getLayoutParams();
                imageTextView.setLayoutParams(params);
            }
        // The communities block is hidden when the list is null or empty.
        if (communities == null || (communities != null && communities.size() == 0))
            communityLayout.setVisibility(GONE);
    }


    @Override
    public void onClick(View v) {
        // Every handler below reads pageData or its actions, so taps are ignored until a
        // sourceless setTitlepage has run.
        if (this.pageData != null) {
            LinkedHashMap<Integer, Object> actions = pageData.getActions();
            final int id = v.getId();
            switch (v.getId()) {
                case R.id.action_messenger:
                case R.id.action_learn_more:
                    if (v.getTag() != null) {
                        String url = (String) v.getTag();
                        // For "/messages/thread/123/x", stripping the prefix leaves "123/x", and
                        // the thread id is "123": the text up to the next slash, or to the end.
                        if (url.startsWith("/messages/thread/")) { // FB Messenger url
                            url = url.replace("/messages/thread/", "");
                            String threadId = url.split("/")[0];
                            Intent intent = new Intent(getContext(), ChatActivity.class);
                            intent.putExtra(AppConstants.threadIdKey, threadId);
                            intent.putExtra(AppConstants.isGroupKey, false);
                            intent.putExtra(AppConstants.nameValueKey, "");

                            getContext().startActivity(intent);
                        } else if (url.startsWith("http")) { // open url in webview
                            Intent intent = new Intent(getContext(), DetailOtherWebActivity.class);
                            intent.putExtra(AppConstants.linkKey, url);
                            getContext().startActivity(intent);
                        } else if (url.startsWith("tel:")) {
                            // ACTION_CALL dials directly, and Android allows this only when the
                            // app holds the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        }
                    }
                    break;
                case linkViewId: {
                    if (v.getTag() != null) {
                        String url = (String) v.getTag();
                        // Relative quick links become absolute mobile-site URLs. A link such as
                        // "pages/x" first gets a leading slash to become "/pages/x", then the
                        // mobile-site host is put in front. Links that already contain the host
                        // pass through unchanged. Backslashes are removed last.
                        if (!url.startsWith("/") && !url.contains("facebook.com"))
                            url = "/" + url;
                        if (!url.contains("facebook.com"))
                            url = "https://m.facebook.com" + url;
                        url = url.replace("\\", "");

                        Log.d("alex", "url:" + url);
                        Intent intent = new Intent(getContext(), FBWebActivity.class);
                        intent.putExtra(AppConstants.linkKey, url);
                        getContext().startActivity(intent);
                    }
                }
                break;
                case 8: // like
                case 9: { // save
                    final ActionGroup actionGroup = (ActionGroup) actions.get(id);
                    // An empty link on the current item means the action is already on, so it can
                    // only be undone through the confirmation dialog.
                    final String url = actionGroup.getCurrent().getLink();
                    if (Utils.isEmpty(url)) {
                        showUnlikeDialog(v, actionGroup, id == 8);
                        return;
                    }
                    // Pending requests are dropped first, so quick repeated taps leave only the
                    // latest request queued.
                    handler.removeCallbacksAndMessages(null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pageActions.visitUrl(url);
                        }
                    });

                    // Swapping current and alternate flips the label at once, without waiting for
                    // the request. The next tap then uses the other item's link.
                    ActionItem tempItem = actionGroup.getCurrent();
                    actionGroup.setCurrent(actionGroup.getAlternate());
                    actionGroup.setAlternate(tempItem);

                    IconTextView iconTextView = (IconTextView) v;
                    iconTextView.setContent(actionGroup.getCurrent().getTitle());
                    iconTextView.setTag(actionGroup.getCurrent().getLink());
                }
                break;
            }
        }
    }

    /**
     * Shows a bottom-aligned confirmation dialog. text1 confirms: it posts unlikePage or
     * unsavePage with the page id, swaps the group's items and relabels v. Cancel and confirm both
     * dismiss the dialog.
     */
    private void showUnlikeDialog(final View v, final ActionGroup actionGroup, final boolean isLike) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.dialogAnimationSlideUp);
        dialog.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.action_unlike_page_dialog_layout, null));
        dialog.show();


        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.text1) {
                    // As with the direct toggle, any pending request is dropped so only this one
                    // is sent.
                    handler.removeCallbacksAndMessages(null);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isLike)
                                pageActions.unlikePage(pageData.getId());
                            else
                                pageActions.unsavePage(pageData.getId());
                        }
                    });

                    ActionItem tempItem = actionGroup.getCurrent();
                    actionGroup.setCurrent(actionGroup.getAlternate());
                    actionGroup.setAlternate(tempItem);

                    IconTextView iconTextView = (IconTextView) v;
                    iconTextView.setContent(actionGroup.getCurrent().getTitle());
                }
                dialog.dismiss();
            }
        };

        dialog.findViewById(R.id.btnCancel).setOnClickListener(onClickListener);
        TextView text1 = (TextView) dialog.findViewById(R.id.text1);
        text1.setOnClickListener(onClickListener);
        // For save the confirm text becomes un_save; for like the layout's own text stays.
        if (!isLike)
            text1.setText(R.string.un_save);

        // The window wraps its content. Gravity is changed on the attributes and written back with
        // setAttributes, which pins the dialog to the bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wlp);
    }
}
