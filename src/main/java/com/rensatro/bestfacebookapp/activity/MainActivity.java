/*
 * Runs the main screen. onCreate loads the stored account into Utils.CurrentUser, builds the five
 * tabs with one badge set each and wires up the search box. It then starts sign-in or the notice
 * service. When FBWebActivity returns, saveCredentials turns the web view's cookies into a stored,
 * synced account on a worker thread, and onAccountSelected resets every tab. Notice broadcasts
 * update the badge sets only while the screen is resumed.
 */
package com.rensatro.bestfacebookapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.DataSyncer;
import com.rensatro.bestfacebookapp.actions.SearchCursorLoader;
import com.rensatro.bestfacebookapp.callback.HostActivity;
import com.rensatro.bestfacebookapp.core.account.AccountDialog;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.service.NotiService;
import com.rensatro.bestfacebookapp.ui.adapter.MainPagerAdapter;
import com.rensatro.bestfacebookapp.ui.adapter.PageListCursorAdapter;
import com.rensatro.bestfacebookapp.ui.fragment.BaseListFragment;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The start screen: the five tabs of MainPagerAdapter, the signed-in account and the search box.
 */
public class MainActivity extends BaseActivity implements HostActivity, AccountDialog.AccountSelectionListener {
    /**
     * This is the request code that onActivityResult checks to recognise the sign-in result.
     */
    private static final int SIGN_IN_REQUEST = 12;
    /**
     * The order fixes the tab positions: position 2 is messages and 3 is notifications, as the
     * notice receiver assumes.
     */
    private static final int[] TAB_TITLES = {R.string.tab_news_feed, R.string.tab_requests,
            R.string.tab_messages, R.string.tab_notifications, R.string.tab_more};

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private AccountDialog accountDialog;
    private EditText searchInput;
    private ListView searchList;
    private PageListCursorAdapter searchAdapter;
    private SearchCursorLoader searchLoader;
    /**
     * Per tab, the keys of the notices received since the tab last reset its badge.
     */
    private final ArrayList<Set<String>> badges = new ArrayList<>();

    private final BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Messages go to tab 2 and other notices to tab 3. A notice sent again counts once.
            int tab = intent.getBooleanExtra(AppConstants.isMessengerKey, false) ? 2 : 3;
            // A null thread id is also a set entry, so all notices without an id together count as
            // one.
            badges.get(tab).add(intent.getStringExtra(AppConstants.threadIdKey));
            showBadge(tab);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        accountDialog = new AccountDialog(this, this);
        // The tabs read the current user when their views are made.
        Utils.CurrentUser = accountDialog.getCurrentAccount();

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // All five pages stay alive, so each is made once.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        // One badge set is added per title, in the same order, so badges.get(i) always belongs to
        // tab i.
        for (int title : TAB_TITLES) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.tab_item, tabLayout, false);
            ((TextView) tabView.findViewById(R.id.tab_title)).setText(title);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
            badges.add(new HashSet<String>());
        }
        // Swipes move the tab strip. Its selection then comes back through onTabSelected, which
        // also asks that page's fragment to load.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // getFragment may return null for a page not made yet, and then nothing is asked
                // to load.
                BaseListFragment fragment = pagerAdapter.getFragment(tab.getPosition());
                if (fragment != null) {
                    fragment.loadInitial();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        searchInput = (EditText) findViewById(R.id.search);
        searchList = (ListView) findViewById(R.id.search_list);
        // The list starts with no cursor; the TEXT and SUB_TEXT columns of later cursors fill the
        // two text views.
        searchAdapter = new PageListCursorAdapter(this, R.layout.search_item, null,
                new String[]{"TEXT", "SUB_TEXT"}, new int[]{R.id.textView_item_text, R.id.textView_item_subtext}, 0);
        searchList.setAdapter(searchAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a search. Deleting down to an empty box counts too, and that
                // shows the history.
                search(s.toString());
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing an empty box shows the history at once, since no text change will fire.
                if (hasFocus && searchInput.length() == 0) {
                    search("");
                }
            }
        });
        findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountDialog.show();
            }
        });

        // With no stored account, the notice service starts only after sign-in, through
        // onAccountSelected.
        if (Utils.CurrentUser == null) {
            signIn();
        } else {
            NotiService.startNotiService(this);
        }
    }

    /**
     * An empty query shows the search history. Rows open DetailPageActivity themselves.
     */
    private void search(final String query) {
        // Loading runs on the app's executor; the cursor reaches the adapter on the UI thread.
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final MatrixCursor cursor;
                    // One loader serves every search, so searches run one at a time.
                    synchronized (searchAdapter) {
                        // The loader is made lazily inside the lock, so two searches never make
                        // two loaders.
                        if (searchLoader == null) {
                            searchLoader = new SearchCursorLoader();
                        }
                        cursor = query.length() == 0 ? searchLoader.loadHistory() : searchLoader.search(query);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // changeCursor closes the cursor it replaces.
                            searchAdapter.changeCursor(cursor);
                            searchList.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void signIn() {
        Intent intent = new Intent(this, FBWebActivity.class);
        // The web screen opens at the mobile home page, where the sign-in happens.
        intent.putExtra(AppConstants.linkKey, "https://m.facebook.com/");
        startActivityForResult(intent, SIGN_IN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is handled. Whether cookies are found decides if a sign-in happened.
        if (requestCode == SIGN_IN_REQUEST) {
            // The web screen leaves its cookies behind; they make the account.
            FBApplication.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    saveCredentials();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The tabs are reset only if some account is current after the save.
                            if (Utils.CurrentUser != null) {
                                onAccountSelected(Utils.CurrentUser);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Stores the account whose cookies the web view holds, refreshes its data and makes it the
     * current user. Runs on worker threads.
     */
    public synchronized void saveCredentials() {
        String cookies = accountDialog.getCurrentUserCookies();
        if (cookies == null) {
            return;
        }
        // The id is the value of the c_user cookie, read up to the next semicolon. "a=1;
        // c_user=42; xs=9" gives "42"; the 7 is the length of "c_user=".
        String id = cookies.substring(cookies.indexOf("c_user=") + 7).split(";")[0];
        // An account already stored keeps its entry. A new one is stored with only id and cookies,
        // so that DataSyncer finds it and keeps its empty name and cover.
        if (accountDialog.getAccount(id) == null) {
            accountDialog.saveAccount(new Session(id, "", cookies, "", "", "", "", "", ""));
        }
        // The sync blocks on the network, which is why this runs on a worker; synchronized keeps
        // two saves from interleaving.
        new DataSyncer(accountDialog).syncData(id, cookies);
        new AppPreferences(this).setCurrentUser(id);
        // Reading the account back from storage makes CurrentUser hold the fields the sync just
        // wrote.
        Utils.CurrentUser = accountDialog.getAccount(id);
    }

    /**
     * Null means no account: the add-account button, or the current account was removed.
     */
    @Override
    public void onAccountSelected(Session session) {
        if (session == null) {
            signIn();
            return;
        }
        // Every fragment already made is reset so that its tab reloads for the new account.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            BaseListFragment fragment = pagerAdapter.getFragment(i);
            if (fragment != null) {
                fragment.reset();
            }
        }
        NotiService.startNotiService(this);
    }

    @Override
    public void logout() {
        accountDialog.clearSession();
        new AppPreferences(this).setCurrentUser("current_user");
        // With CurrentUser null, the sign-in result resets the tabs only after saveCredentials
        // finds new cookies.
        Utils.CurrentUser = null;
        signIn();
    }

    public void resetBadge(int tab) {
        // Clearing the set forgets the counted keys, so a notice that arrives again after this
        // counts again.
        badges.get(tab).clear();
        showBadge(tab);
    }

    private void showBadge(int tab) {
        TextView badge = (TextView) tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tab_badge);
        // The badge shows the number of distinct keys and hides at zero.
        int count = badges.get(tab).size();
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search list first and leaves the screen only after that.
        if (searchList.getVisibility() == View.VISIBLE) {
            searchList.setVisibility(View.GONE);
            searchInput.clearFocus();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, the services broadcast notices instead of notifying.
        FBApplication.mainScreenInFront = true;
        // The receiver is registered only while the screen is resumed and is unregistered in
        // onPause, so notices arriving in the background change no badge.
        registerReceiver(noticeReceiver, new IntentFilter("com.rensatro.bestfacebookapp.ACTION.NOTICE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FBApplication.mainScreenInFront = false;
        unregisterReceiver(noticeReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is released once and dropped, so the screen no longer holds it after it goes.
        if (accountDialog != null) {
            accountDialog.release();
            accountDialog = null;
        }
    }
}
