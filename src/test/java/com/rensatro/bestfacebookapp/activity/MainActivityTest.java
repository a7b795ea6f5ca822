/*
 * Starts MainActivity under Robolectric with two stored accounts, A and B, and drives its tabs,
 * badges, account dialog, web sign-in and More page. @Before writes both accounts to
 * AccountDatabase, and @After deletes them and clears cookies, the cached message file and
 * Utils.CurrentUser, because these stores outlive a single test. Calls made off the main thread
 * are waited for with waitFor, which can also idle the main looper while it polls.
 */
package com.rensatro.bestfacebookapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.account.AccountDatabase;
import com.rensatro.bestfacebookapp.core.account.AccountDialog;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.ui.adapter.MainPagerAdapter;
import com.rensatro.bestfacebookapp.ui.fragment.BaseListFragment;
import com.rensatro.bestfacebookapp.ui.fragment.FriendRequestFragment2;
import com.rensatro.bestfacebookapp.ui.fragment.MoreFragment;
import com.rensatro.bestfacebookapp.ui.fragment.NewFeedFragmentTest;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Ids that no other test uses, so the stored accounts don't clash.
     */
    private static final String A = "9200001", B = "9200002";
    /**
     * The cookie URL the tests read and write; clearing cookies first means only this test's
     * cookies are present.
     */
    private static final String SITE = "https://m.facebook.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private AccountDatabase db;

    @Before
    public void storeAccounts() throws Exception {
        CookieManager.getInstance().removeAllCookies(null);
        db = new AccountDatabase(app);
        db.prepareDatabase();
        db.saveAccount(new Session(A, "Ann", "c_user=" + A, "ann", "", "", "", "", ""));
        db.saveAccount(new Session(B, "Bee", "c_user=" + B, "bee", "", "", "", "", ""));
    }

    @After
    public void clear() {
        CookieManager.getInstance().removeAllCookies(null);
        db.deleteAccount(A);
        db.deleteAccount(B);
        // The cached message list that the first test writes for account A under the app's files
        // directory.
        new File("/data/data/com.pegroup.bestfacebooklite/files/user/" + A + "LIST_MESS.txt").delete();
        Utils.CurrentUser = null;
    }

    /**
     * The stored current user decides which account the new MainActivity loads.
     */
    private MainActivity start(String currentUser) {
        new AppPreferences(app).setCurrentUser(currentUser);
        return NewFeedFragmentTest.startMain().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts, so a stuck load fails
        // instead of hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    private static void clickTab(MainActivity main, int tab) {
        // The TabLayout's first child is the strip that holds one view per tab, and clicking that
        // view selects the tab.
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
    }

    private static TextView badge(MainActivity main, int tab) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        return tabs.getTabAt(tab).getCustomView().findViewById(R.id.tab_badge);
    }

    /** Lays the list out tall enough to bind every row, and returns the row at the position. */
    private static View row(RecyclerView list, int position) {
        // A 5000-pixel height makes room for every row. Without a layout pass,
        // findViewHolderForAdapterPosition would find no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // Tabs 1 and 3 are left out: their loadInitial builds a FriendRequestManager or a
    // NotificationLoader, which need the hidden ajx name and throw.
    @Test
    public void startShowsTheFiveTabsAndATabLoadsItsPageWhenSelected() throws Exception {
        // An empty saved list gives the messages tab a cache to load from.
        FileStore.saveUserObject(A + "LIST_MESS.txt", new ArrayList());
        MainActivity main = start(A);
        ViewPager pager = main.findViewById(R.id.viewpager);
        MainPagerAdapter pages = (MainPagerAdapter) pager.getAdapter();
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount());
        assertTrue(pages.getFragment(4) instanceof MoreFragment);

        final BaseListFragment messages = pages.getFragment(2);
        clickTab(main, 2);
        assertEquals(2, pager.getCurrentItem());
        // Selecting the tab starts its first load and shows the refresh spinner.
        assertTrue(messages.refreshLayout.isRefreshing());
        // the cached message list loads and stops the spinner
        waitFor(() -> {
            // Idling inside the poll lets the main-thread steps of the load run between checks.
            shadowOf(Looper.getMainLooper()).idle();
            return !messages.refreshLayout.isRefreshing();
        });

        clickTab(main, 4);
        clickTab(main, 0);
        assertEquals(0, pager.getCurrentItem());
        // Switching to tab 4 and back leaves the same page fragment, still added, rather than a
        // new one.
        assertSame(messages, pages.getFragment(2));
        assertTrue(messages.isAdded());
    }

    @Test
    public void aRecreatedMainScreenFindsTheTabsItRestored() {
        new AppPreferences(app).setCurrentUser(A);
        // recreate tears the activity down and builds a new one from its saved state.
        MainActivity main = NewFeedFragmentTest.startMain().recreate().get();
        MainPagerAdapter pages = (MainPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        // the fragment manager restores the pages; the adapter makes none
        assertTrue(pages.getFragment(2) instanceof FriendRequestFragment2);
        // The page the adapter hands out belongs to the new activity, not the destroyed one.
        assertSame(main, pages.getFragment(2).getActivity());
    }

    @Test
    public void noticeBroadcastsBumpTheirTabBadgeUntilItIsReset() {
        MainActivity main = start(A);
        // Three Messenger notices, two of them for thread t1, and one other notice.
        for (Object[] notice : new Object[][]{{true, "t1"}, {true, "t1"}, {true, "t2"}, {false, "n1"}}) {
            main.sendBroadcast(new Intent("com.rensatro.bestfacebookapp.ACTION.NOTICE")
                    .putExtra(AppConstants.isMessengerKey, (boolean) notice[0])
                    .putExtra(AppConstants.threadIdKey, (String) notice[1]));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The messages badge counts distinct threads: t1, t1 and t2 give 2, and the single other
        // notice gives 1 on tab 3.
        assertEquals("2", badge(main, 2).getText().toString());
        assertEquals("1", badge(main, 3).getText().toString());

        main.resetBadge(2);
        // Resetting hides only that tab's badge.
        assertEquals(View.GONE, badge(main, 2).getVisibility());
        assertEquals(View.VISIBLE, badge(main, 3).getVisibility());
    }

    @Test
    public void signingInThroughTheWebScreenSavesTheAccountItsCookiesName() throws Exception {
        // B is deleted so that only the sign-in can create it again.
        db.deleteAccount(B);
        // "current_user" stands for no signed-in account, so MainActivity opens FBWebActivity for
        // a result.
        MainActivity main = start("current_user");
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FBWebActivity.class.getName(), signIn.getComponent().getClassName());

        // the sign-in page leaves its cookies in the web view's store, c_user last
        CookieManager.getInstance().setCookie(SITE, "xs=77");
        // c_user is written last and names the account that was just signed in.
        CookieManager.getInstance().setCookie(SITE, "c_user=" + B);
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, null);
        // The account is saved off the main thread, so the test polls for the static to be set.
        waitFor(() -> Utils.CurrentUser != null);
        assertEquals(B, Utils.CurrentUser.getId());
        // The whole cookie string goes into the stored account.
        assertTrue(db.getAccount(B).getCookie().contains("c_user=" + B));
        // what the next start reads
        assertEquals(B, new AccountDialog(app, null).getCurrentAccount().getId());
    }

    @Test
    public void accountDialogSwitchesToAnotherAccountAndRemovesOne() {
        MainActivity main = start(A);
        // The account button opens the account dialog, whose list has one row per stored account
        // in order.
        main.findViewById(R.id.account).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rcvAccount);
        View rowA = row(list, 0), rowB = row(list, 1);
        assertEquals("Bee", ((TextView) rowB.findViewById(R.id.txtName)).getText().toString());

        // The tabs reset in turn; tab 1's reset builds a FriendRequestManager, which needs the
        // hidden ajx name: the switch stops there.
        NullPointerException stop = assertThrows(NullPointerException.class,
                () -> rowB.findViewById(R.id.userInfo).performClick());
        assertTrue(Arrays.toString(stop.getStackTrace()).contains("FriendRequestFragment.reset"));
        // The current user and the web cookie have already changed to B by the point where the
        // switch stops.
        assertEquals(B, Utils.CurrentUser.getId());
        assertEquals("bee", Utils.CurrentUser.getUsername());
        // the store the web view reads, under the domain the app writes
        assertTrue(CookieManager.getInstance().getCookie(".facebook.com").contains("c_user=" + B));

        // Removing a row deletes that account; the current user B is left alone.
        rowA.findViewById(R.id.imageRemove).performClick();
        assertNull(db.getAccount(A));
        assertEquals(B, Utils.CurrentUser.getId());
    }

    @Test
    public void moreRowsOpenTheirPagesAndLogOutSignsOut() throws Exception {
        MainActivity main = start(A);
        MainPagerAdapter pages = (MainPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        // the feed's first load fails without the hidden names; it ends before the cookie is set
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !pages.getFragment(0).adapter.loading;
        });
        // Set only after the feed load has finished, so the check after log-out sees this cookie
        // removed.
        CookieManager.getInstance().setCookie(SITE, "c_user=" + A);
        RecyclerView list = pages.getFragment(4).recyclerView;

        // Row 0 opens the signed-in user's profile as a relative link in DetailPageActivity.
        row(list, 0).findViewById(R.id.click).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("/profile.php?id=" + A, profile.getStringExtra(AppConstants.linkKey));

        // Row 3 opens the upcoming-events page of the site in the web screen.
        row(list, 3).findViewById(R.id.click).performClick();
        Intent events = shadowOf(main).getNextStartedActivity();
        assertEquals(FBWebActivity.class.getName(), events.getComponent().getClassName());
        assertEquals(SITE + "/events/upcoming", events.getStringExtra(AppConstants.linkKey));

        // Row 11 logs out: the current user, the site cookies and the stored account choice are
        // cleared, and sign-in starts again.
        row(list, 11).findViewById(R.id.click).performClick();
        assertNull(Utils.CurrentUser);
        assertNull(CookieManager.getInstance().getCookie(SITE));
        assertEquals("current_user", new AppPreferences(app).getCurrentUser());
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FBWebActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
