/*
 * Shows a dialog listing saved accounts and switches the active one by loading its stored cookie
 * string into the WebView cookie store. The constructor prepares the database, but it builds the
 * dialog, list and adapter only when given an Activity context. show, onClick and the adapter need
 * those views. Three places hold account state and are kept in step here: the database rows, the
 * static Utils.CurrentUser, and the current-user id in AppPreferences, where "current_user" means
 * none. Choices and removals go to AccountSelectionListener, with null meaning no account. After
 * release no other method can be used.
 */
package com.rensatro.bestfacebookapp.core.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.ui.view.RoundedImageView;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    private RelativeLayout addAccountButton;
    private RecyclerView accountList;
    /**
     * Each reload replaces this list; the adapter reads the field on every call, so replacing it
     * and notifying is enough.
     */
    private List<Session> data = new ArrayList<>();
    private AccountAdapter adapter;
    private CookieHelper cookieHelper;
    private AppPreferences preferences;
    private FrameLayout adContainer;
    private AccountSelectionListener listener;
    private AccountDatabase userDB;

    public AccountDialog(Context cx, AccountSelectionListener listener) {
        this.listener = listener;
        context = cx;
        userDB = new AccountDatabase(cx);
        cookieHelper = new CookieHelper(cx);
        preferences = new AppPreferences(cx);
        initViews();
    }

    private void initViews() {
        try {
            // A failed copy is only printed here, and the Error thrown by prepareDatabase is not
            // caught.
            userDB.prepareDatabase();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // With any other context, dialog, accountList and adapter stay null.
        if (context instanceof Activity) {

            dialog = new Dialog(context, R.style.DialogSlideAnim);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);

            dialog.setContentView(R.layout.dialog_multi_account);

            addAccountButton = (RelativeLayout) dialog.findViewById(R.id.btnAddFBAcount);
            adContainer = (FrameLayout) dialog.findViewById(R.id.adcontener);
            addAccountButton.setOnClickListener(this);
            accountList = (RecyclerView) dialog.findViewById(R.id.rcvAccount);
            LinearLayoutManager baseLinearLayoutManager = new BaseLinearLayoutManager(context);
            baseLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            accountList.setLayoutManager(baseLinearLayoutManager);

            data = userDB.getAllAccounts();
            adapter = new AccountAdapter();
            accountList.setAdapter(adapter);

        }
    }

    public void removeAccount(String Id) {
        userDB.deleteAccount(Id);
        // Only removing the active account logs out: preferences go back to the placeholder,
        // cookies are cleared and the listener gets null; removing any other account leaves the
        // session as is.
        if (Utils.CurrentUser != null) {
            if (Utils.CurrentUser.getId().equals(Id)) {
                new AppPreferences(context).setCurrentUser("current_user");
                cookieHelper.clearCookies();
                Utils.CurrentUser = null;
                listener.onAccountSelected(null);
            }
        }
    }

    public void clearSession() {
        if (cookieHelper != null) cookieHelper.clearCookies();
    }

    /**
     * Shows the chooser with the accounts stored now.
     */
    public void show() {
        data = userDB.getAllAccounts();
        adapter.notifyDataSetChanged();
        dialog.show();
    }

    public void saveAccount(Session user) {
        // Only the day of the month is stored; an update on the 5th stores 5 in every month.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        preferences.setLastUpdate(day);

        // Deleting before inserting replaces any older row for this Id.
        userDB.deleteAccount(user.getId());
        userDB.saveAccount(user);
    }

    public int getSessionDay() {
        return preferences.getLastUpdate();
    }

    public Session getAccount(String account) {
        return userDB.getAccount(account);
    }

    public String getCurrentUserCookies() {
        String cookie = cookieHelper.getCookies();
        // The whole cookie string; getCurrentAccount extracts the account id from it.
        if (cookie != null && cookie.contains("_user")) return cookie;

        return null;
    }

    public Session getCurrentAccount() {
        Session user = null;
        String cookies = getCurrentUserCookies();
        try {
            if (cookies != null) {

                // Take the value of the c_user cookie as the account id
                int index = cookies.indexOf("c_user=") + 7;
                // For "a=1; c_user=42; xs=9", indexOf finds "c_user=" and +7 skips its seven
                // characters; the substring is "42; xs=9", and splitting on ";" leaves "42".
                cookies = cookies.substring(index);
                cookies = cookies.split(";")[0];
                user = getAccount(cookies);
            } else {
                // Without a cookie string containing "_user", the id saved in preferences is used
                // unless it is the placeholder.
                String name = preferences.getCurrentUser();
                if (!name.equals("current_user"))
                    user = userDB.getAccount(name);
            }
        } catch (Exception e) {
        }
        return user;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnAddFBAcount:
                // Clears every cookie and reports no account, so no session stays active while
                // adding another one.
                cookieHelper.clearCookies();
                listener.onAccountSelected(null);
                dialog.dismiss();
                break;
        }

    }

    /**
     * Raw adapter; onBindViewHolder casts to AccountViewHolder, which createItemView always
     * returns.
     */
    private class AccountAdapter extends RecyclerView.Adapter {


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAccount((AccountViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public class AccountViewHolder extends RecyclerView.ViewHolder {

            public TextView nameText;
            public RoundedImageView avatarImage;
            public ImageView removeButton;
            public LinearLayout infoLayout;
            public RelativeLayout itemLayout;

            public AccountViewHolder(View v) {
                super(v);
                nameText = (TextView) v.findViewById(R.id.txtName);
                avatarImage = (RoundedImageView) v.findViewById(R.id.imgAvatar);
                removeButton = (ImageView) v.findViewById(R.id.imageRemove);
                infoLayout = (LinearLayout) v.findViewById(R.id.userInfo);
                itemLayout = (RelativeLayout) v.findViewById(R.id.itemuser);

            }
        }

        public AccountViewHolder createItemView(ViewGroup parent, int viewType) {
            return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false));
        }

        public void bindAccount(final AccountViewHolder holder, final int position) {

            // The Session captured here is the one the remove button deletes.
            final Session account = AccountDialog.this.data.get(position);
            // Only the row whose id matches Utils.CurrentUser is shown as selected; with no
            // current user, none is.
            if (Utils.CurrentUser != null) {
                if (account.getId().equals(Utils.CurrentUser.getId())) {
                    holder.itemLayout.setSelected(true);
                } else {
                    holder.itemLayout.setSelected(false);
                }
            } else {
                holder.itemLayout.setSelected(false);
            }

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountDialog.this.removeAccount(account.getId());
                    // Reloads from the database instead of editing the list, so positions match
                    // the stored rows after the delete.
                    AccountDialog.this.data = userDB.getAllAccounts();
                    adapter.notifyDataSetChanged();
                }
            });

            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static user, saved id and cookies are all set before the listener runs,
                    // so it sees the new account everywhere.
                    Session user = AccountDialog.this.data.get(position);
                    Utils.CurrentUser = user;
                    preferences.setCurrentUser(user.getId());
                    cookieHelper.setCookies(user.getCookie());
                    listener.onAccountSelected(user);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });

            // The avatar URL is the string resource formatted with the account id, loaded as a 300
            // by 300 centre-cropped bitmap and cached on disk.
            Glide
                    .with(context)
                    .load(String.format(context.getString(R.string.image__avartar_url), account.getId()))
                    .asBitmap()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(300, 300) {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            holder.avatarImage.setImageBitmap(resource);

                        }
                    });

            holder.nameText.setText(account.getName());

        }

        @Override
        public int getItemCount() {
            // data is null after release, so the adapter must not be asked for its count then.
            return data.size();
        }

    }

    public interface AccountSelectionListener {
        void onAccountSelected(Session session);
    }

    public void release() {

        // Drops every reference the dialog holds and empties the account list.
        userDB = null;
        dialog = null;
        addAccountButton = null;
        accountList = null;
        if (data != null) {
            data.clear();
            data = null;
        }
        adapter = null;
        cookieHelper = null;

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        preferences = null;

    }
}
