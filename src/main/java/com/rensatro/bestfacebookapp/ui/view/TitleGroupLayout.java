/*
 * A header view for a group page, with cover image, name, action buttons and info rows, bound from
 * a Timeline by setTitleGroup. A post with a source only updates the name; otherwise the view
 * binds once, guarded by initialized. An extras map with one entry becomes a single toggle button
 * from the ActionGroup at key 11. Otherwise each entry fills an existing IconTextView in
 * actionLayout, whose view id becomes the entry key and whose tag becomes its link. onClick
 * switches on those ids: 12 opens the tagged link in FBWebActivity, 13 shows a leave dialog, and
 * the toggle button swaps actions and requests the old action's link on the executor.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.SocialActions;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.model.ActionItem;
import com.rensatro.bestfacebookapp.model.FeedSource;
import com.rensatro.bestfacebookapp.model.profile.ActionGroup;
import com.rensatro.bestfacebookapp.d.c.Timeline;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TitleGroupLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Kept for Glide and for building IconTextView rows in setTitleGroup.
     */
    private Context context;
    private int screenWidth;
    /**
     * Three quarters of the screen width. Example: 1080 px wide gives 810.
     */
    private int coverHeight;
    /**
     * Once true, later setTitleGroup calls without a source change nothing on screen.
     */
    private boolean initialized = false;

    private ImageView coverImage;
    private TextView nameText;
    private IconTextView joinButton;
    private IconTextView addMemberButton;
    private IconTextView shareButton;
    private IconTextView moreButton;
    private TextView actionButton;
    private LinearLayout infoLayout;
    private LinearLayout actionLayout;
    private PostUserLayout postUserLayout;
    /**
     * Held for onClick, which ignores clicks until it is set.
     */
    private Timeline titleGroup;
    private SocialActions groupApi;


    public TitleGroupLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.title_group_layout, this);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        coverHeight = screenWidth * 3/4;
        coverImage = (ImageView) findViewById(R.id.imgCover);
        nameText = (TextView) findViewById(R.id.txtName);
        joinButton = (IconTextView) findViewById(R.id.txtJoin);
        addMemberButton = (IconTextView) findViewById(R.id.txtaddmember);
        shareButton = (IconTextView) findViewById(R.id.txtShare);
        moreButton = (IconTextView) findViewById(R.id.txtMore);
        actionButton = (TextView) findViewById(R.id.btnAction);
        postUserLayout = (PostUserLayout) findViewById(R.id.postlayout);
        infoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        actionLayout = (LinearLayout) findViewById(R.id.layoutAction);
        // This view listens to all five buttons. Children of actionLayout may get new ids in
        // setTitleGroup, which is what onClick's cases 12 and 13 match.
        addMemberButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        groupApi  = new SocialActions();
    }

    /**
     * post must be non-null. A non-null source only sets the name text, on the first call or any
     * later one.
     */
    public void setTitleGroup(final Timeline post) {
        this.titleGroup = post;
        FeedSource status = post.getSource();
        if (status != null) {
            nameText.setText(status.getTitle());

        } else if (!initialized) {
            initialized = true;

            if(post.getCover() != null) {
                // Loads the cover URL, with bg_cover_default shown until the image arrives.
                Glide.with(context).load(post.getCover().getUrl()).placeholder(R.drawable.bg_cover_default).into(coverImage);
            }
            nameText.setText(post.getMessage());
            // Sets a smaller, pixel-based text size for the message shown in the name slot.
            nameText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sub_title_group_size));
            LinkedHashMap<Integer, Object> extras = post.getExtras();
            // extras must be non-null. With exactly one entry, key 11 must hold an ActionGroup, or
            // the cast or getCurrent fails.
            if(extras.size() == 1) {
                actionLayout.setVisibility(GONE);
                postUserLayout.setVisibility(GONE);
                actionButton.setVisibility(VISIBLE);
                ActionGroup actionGroup =
                        (ActionGroup) extras.get(11);
                actionButton.setText(actionGroup.getCurrent().getText());

            }else {
                actionLayout.setVisibility(VISIBLE);
                postUserLayout.setVisibility(VISIBLE);
                actionButton.setVisibility(GONE);
                LinkedHashMap<Integer, Object> extras1 = post.getExtras();
                int count = 0;
                // Entries fill children in map order; count tracks the child index, and entries
                // past the last child are skipped. Each value must be an ActionItem.
                for (Map.Entry<Integer, Object> entry : extras1.entrySet()) {
                    ActionItem value = (ActionItem) entry.getValue();
                    Integer key = entry.getKey();
                    if (count < actionLayout.getChildCount()) {
                        IconTextView child = (IconTextView) actionLayout.getChildAt(count);
                        child.setContent(value.getText());
                        // The extras key becomes the view id that onClick switches on, and the tag
                        // keeps the link for case 12.
                        child.setId(key);
                        child.setTag(value.getLink());
                    }
                    count++;
                }

                // Hides children that got no entry. Example: with 3 children and 2 entries, child
                // 2 is hidden; with 5 entries nothing is hidden and the last 2 entries are
                // dropped.
                for (int i = extras1.size(); i < actionLayout.getChildCount(); i++) {
                    actionLayout.getChildAt(i).setVisibility(GONE);
                }
            }

            ArrayList<ActionItem> rows = post.getRows();
            // Each row adds a new IconTextView and shows infoLayout, so one row is enough to make
            // it visible.
            for (ActionItem row : rows) {
                IconTextView rowView = new IconTextView(context);
                rowView.setContent(row.getText());
                infoLayout.addView(rowView);
                infoLayout.setVisibility(VISIBLE);
            }
            // No rows: infoLayout stays hidden.
            if(rows.size() == 0)
                infoLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(titleGroup!= null) {
            switch (v.getId()) {
                // The link comes from the tag set in setTitleGroup and is appended to a fixed host
                // before opening FBWebActivity.
                case 12:
                    String link = (String) v.getTag();
                    Intent intent = new Intent(getContext(), FBWebActivity.class);
                    intent.putExtra(AppConstants.linkKey, "https://m.facebook.com"+link);
                    getContext().startActivity(intent);
                    break;
                case 13:
                    showLeaveDialog();
                    break;
                // Key 11 must hold the same ActionGroup bound in setTitleGroup.
                case R.id.btnAction:
                    final ActionGroup actionGroup =
                            (ActionGroup) titleGroup.getExtras().get(11);
                    // Captured before the swap, so the request uses the action that was shown when
                    // tapped. Example: with current A and alternate B, a tap sends A's link and
                    // shows B; the next tap sends B's link and shows A.
                    final String actionLink = actionGroup.getCurrent().getLink();
                    // swap the current action with the alternate one
                    ActionItem temp = actionGroup.getCurrent();
                    actionGroup.setCurrent(actionGroup.getAlternate());
                    actionGroup.setAlternate(temp);
                    actionButton.setText(actionGroup.getCurrent().getText());
                    // The label changes at once; the request runs later on the shared executor,
                    // only while groupApi is non-null.
                    FBApplication.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            if(groupApi!=null){
                                groupApi.checkUrl(actionLink);
                            }
                        }
                    });
                break;
            }

        }
    }
    /**
     * A bottom-anchored dialog with two options and a cancel button, each of which dismisses the
     * dialog.
     */
    private void showLeaveDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.dialogAnimationSlideUp);
        dialog.setContentView(LayoutInflater.from(getContext()).inflate(R.layout
                .action_friend_dialog_layout, null));
        dialog.show();

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        };
        dialog.findViewById(R.id.btnCancel).setOnClickListener(listener);
        dialog.findViewById(R.id.text1).setOnClickListener(listener);
        dialog.findViewById(R.id.text2).setOnClickListener(listener);
        // set info


        TextView text = (TextView) dialog.findViewById(R.id.text1);
        // text1 reads leave_group in red, and text2 reads un_follow.
        text.setText(R.string.leave_group);
        text.setTextColor(Color.RED);
        text = (TextView) dialog.findViewById(R.id.text2);
        text.setText(R.string.un_follow);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager
                .LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // BOTTOM gravity with a wrap_content size places the dialog at the bottom edge.
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

    }
}
