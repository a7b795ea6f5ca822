/*
 * Lists friend requests whose single action button follows a per-request list of options indexed
 * by request.state, labelling the button with that option's label. Tapping the button in state 2
 * opens a bottom dialog with unfriend and block choices; in other states it flips the state
 * between 0 and 1 and runs the matching SocialActions call on the application executor. After an
 * action, the request object is changed in place and the row is redrawn on the UI thread by
 * looking up its current index, so the rebind shows the new label and notice. Taps on the name and
 * avatar go to itemClickListener instead.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.SocialActions;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.model.friends.FriendRequest;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class NoticeRequestAdapter extends BaseItemAdapter {
    public NoticeRequestAdapter(Context context, ArrayList<Object> items) {
        super(context, items);
        //override old item to new item
        this.items = items;
    }

    @Override
    public int getItemType(int position) {
        return viewTypeBasic;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Only the basic type gets a holder; loading rows are built by the base class.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == viewTypeBasic) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.notice_request_item, parent, false);
            viewHolder = new NoticeRequestViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // 0 once clear has nulled the list.
        return items == null ? 0 : items.size();
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoticeRequestViewHolder) {
            final NoticeRequestViewHolder viewHolder = (NoticeRequestViewHolder) holder;

            final FriendRequest request = (FriendRequest) items.get(position);
            viewHolder.nameText.setText(request.name);

            // Visibility is set in both branches because a reused holder may still show another
            // request's notice.
            if (Utils.isEmpty(request.notice)) {
                viewHolder.noticeText.setVisibility(View.GONE);
            } else {
                viewHolder.noticeText.setText(request.notice);
                viewHolder.noticeText.setVisibility(View.VISIBLE);
            }

            // One SocialActions per bound row; each action calls cancelRequests first, on the
            // executor thread.
            final SocialActions actions = new SocialActions();

            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // R.id.band is the action button; every other tapped view goes to the item
                    // click listener.
                    if (v.getId() == R.id.band) {
                        if (request.state == 2) {
                            // The dialog has no title, a transparent window background and a
                            // slide-up animation.
                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().setWindowAnimations(R.style.dialogAnimationSlideUp);
                            dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.action_friend_dialog_layout, null));
                            dialog.show();
                            // The text views are looked up after setContentView and show, once the
                            // dialog holds the inflated layout.
                            TextView text1 = (TextView) dialog.findViewById(R.id.text1);
                            TextView text2 = (TextView) dialog.findViewById(R.id.text2);

                            final View.OnClickListener dialogClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final View view = v;
                                    // The dialog closes for every button; Cancel does nothing
                                    // more.
                                    dialog.dismiss();
                                    if (v.getId() != R.id.btnCancel) {
                                        FBApplication.getExecutor().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                actions.cancelRequests();
                                                // text1 unfriends and resets the state to 0. Any
                                                // other non-cancel button, here text2, calls
                                                // removeFriend with no state change and no redraw.
                                                if (view.getId() == R.id.text1) {
                                                    actions.unfriend(request.id);
                                                    // Set on the executor thread; the label is then read
                                                    // on the UI thread from the option for state 0, by
                                                    // the row that shows the request now.
                                                    request.state = 0;
                                                    // notifyItemChanged has to run on the UI thread, and
                                                    // the index is looked up at that moment rather than
                                                    // captured at bind time.
                                                    Utils.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            notifyItemChanged(items.indexOf(request));
                                                        }
                                                    });
                                                } else {
                                                    actions.removeFriend(request.id);
                                                }
                                            }
                                        });
                                    }
                                }
                            };
                            // Only the unfriend choice is shown in red.
                            text1.setText(R.string.un_friend);
                            text1.setTextColor(Color.RED);
                            text2.setText(R.string.block);
                            text2.setOnClickListener(dialogClickListener);
                            text1.setOnClickListener(dialogClickListener);
                            dialog.findViewById(R.id.btnCancel).setOnClickListener(dialogClickListener);
                            // A wrap-content window with bottom gravity places the dialog along
                            // the bottom edge.
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                            lp.gravity = Gravity.BOTTOM;
                            dialog.getWindow().setAttributes(lp);
                        } else {
                            // The state is read and flipped here, on the UI thread, so a second tap
                            // before the first action ends takes the other action.
                            final int state = request.state;
                            // States other than 0 and 1 are left as they are and call nothing on
                            // the executor, but the notice is still replaced and the row redrawn.
                            switch (request.state) {
                                case 0:
                                    request.state = 1;
                                    break;
                                case 1:
                                    request.state = 0;
                                    break;
                            }
                            FBApplication.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    actions.cancelRequests();
                                    // The network call runs off the UI thread. The row is redrawn
                                    // afterwards, on the UI thread.
                                    switch (state) {
                                        // State 0 visits the URL of its own option; state 1
                                        // cancels the request by id.
                                        case 0:
                                            actions.visitUrl(request.options.get(state).url);
                                            break;
                                        case 1:
                                            actions.cancelAddFriend(request.id);
                                            break;
                                    }
                                    Utils.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The notice comes from the option for the state
                                            // before it flipped. Example: from state 0 the row
                                            // visits options[0].url, shows options[0].notice,
                                            // and labels the button with options[1].label. The
                                            // row that shows the request now is redrawn.
                                            request.notice = request.options.get(state).notice;
                                            notifyItemChanged(items.indexOf(request));
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(request, v);
                        }
                    }
                }
            };
            // request.state has to be a valid index into options, including 2 for the dialog case,
            // or the get fails.
            viewHolder.actionButton.setText(request.options.get(request.state).label);
            viewHolder.actionButton.setOnClickListener(onClickListener);
            viewHolder.nameText.setOnClickListener(onClickListener);
            viewHolder.avatar.setOnClickListener(onClickListener);

            // Unlike the other request list, the avatar string is loaded as given, with no
            // Utils.formatUrl step.
            Glide.with(context).load(request.avatar)
                    .animate(android.R.anim.fade_in).placeholder(R.drawable.avatar)
                    .into(viewHolder.avatar);
        }
    }

    /**
     * actionButton holds the view with id band, which the click listener checks to tell the action
     * button from the name and avatar.
     */
    static class NoticeRequestViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public Button actionButton;

        public TextView nameText;

        public TextView noticeText;

        public NoticeRequestViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.avatar);
            this.actionButton = (Button) itemView.findViewById(R.id.band);
            this.nameText = (TextView) itemView.findViewById(R.id.txtName);
            this.noticeText = (TextView) itemView.findViewById(R.id.txtNotice);
        }
    }
}
