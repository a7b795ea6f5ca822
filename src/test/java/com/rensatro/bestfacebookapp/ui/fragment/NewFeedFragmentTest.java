/*
 * Drives the main screen under Robolectric to check how the news feed and its sibling tabs behave
 * when the load from the site fails and only local caches are present. Before each test a stored
 * account is signed in, and after it the account, both cache files and the static user fields are
 * removed. startMain builds MainActivity with the feed's scroll listeners stripped, and start then
 * finds the feed fragment and waits for its first load to end. await pumps the main looper until a
 * condition holds, and row, texts and tab read back what the screen shows.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.MainActivity;
import com.rensatro.bestfacebookapp.activity.PostActivity;
import com.rensatro.bestfacebookapp.core.account.AccountDatabase;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;
import com.rensatro.bestfacebookapp.model.ContentItem;
import com.rensatro.bestfacebookapp.model.PostData;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.model.profile.LoadingItem;
import com.rensatro.bestfacebookapp.ui.adapter.MainPagerAdapter;
import com.rensatro.bestfacebookapp.ui.view.ArticleLayout;
import com.rensatro.bestfacebookapp.ui.view.MultiPhotoDialog;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NewFeedFragmentTest {
    /**
     * Account id under which the session is saved; it also names the per-user feed cache file.
     */
    private static final String ID = "9100009";
    /**
     * Points at a port where nothing answers, so no image is fetched; the photo test expects
     * exactly this URL to come back out of the cached card.
     */
    private static final String PHOTO = "http://localhost:1/feedphoto.jpg";
    // One story as FeedParser.parseArticles reads it: a header, the ufi metadata with the text,
    // and one photo link.
    private static final String PAGE = "<article><div data-sigil=\"m-feed-voice-subtitle\"><header>"
            + "<h3><a href=\"/alice\">Alice Cached</a></h3></header></div>"
            + "<div data-sigil=\"m-feed-ufi-metadata\"><div><div>Hello from the cache</div></div></div>"
            + "<div><a href=\"/photo.php?fbid=1\"><div><i style=\"background-image: url(&quot;" + PHOTO
            + "&quot;)\"></i></div></a></div></article>";
    /**
     * Per-user feed cache, built from the user directory, the account id and a fixed suffix;
     * startWithCache writes PAGE here and signOut deletes it.
     */
    private final File cache = new File("/data/data/com.pegroup.bestfacebooklite/files/user/" + ID + "NEWFEED_FILE_NAME.txt");
    /**
     * Cached friend list, also used by ListCommentLayoutTest; signOut deletes it so no later test
     * finds a friend left over.
     */
    private final File friendsCache = new File("/data/data/com.pegroup.bestfacebooklite/files/list_friends.json");
    private ActivityController<MainActivity> main;
    private NewFeedFragment feed;

    @Before
    public void signIn() throws Exception {
        // Clears cookies left by an earlier test; the null means no callback is waited on.
        CookieManager.getInstance().removeAllCookies(null);
        AccountDatabase db = new AccountDatabase(RuntimeEnvironment.getApplication());
        db.prepareDatabase();
        // Only the id and display name are set; every other session field is empty.
        db.saveAccount(new Session(ID, "Feed Tester", "", "", "", "", "", "", ""));
        // Makes the stored account the current one, so MainActivity opens signed in.
        new AppPreferences(RuntimeEnvironment.getApplication()).setCurrentUser(ID);
    }

    @After
    public void signOut() {
        // Removes both caches so the next test starts without them; delete on a missing file just
        // returns false.
        cache.delete();
        friendsCache.delete();
        new AccountDatabase(RuntimeEnvironment.getApplication()).deleteAccount(ID);
        // Static fields live on across tests in the same JVM, so they are reset here.
        Utils.CurrentUser = null;
        // a tap on a card hands its article on through this static
        Utils.selectedArticle = null;
    }

    /**
     * Starts the app's main screen. Without the hidden names the feed's loader is never built, so
     * a scroll's loadMore after the failed first load would throw on it and keep the feed loading:
     * the feed's scroll listener goes as soon as its view is made, before that load can end.
     */
    public static ActivityController<MainActivity> startMain() {
        // Only create() runs at first, so the callback below is registered before the later
        // lifecycle steps build the fragments' views.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        main.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                // Removing every scroll listener stops layout-driven scrolls from calling
                // loadMore. The false at registration limits the callback to fragments added
                // directly to the activity's manager.
                if (f instanceof NewFeedFragment) ((NewFeedFragment) f).recyclerView.clearOnScrollListeners();
            }
        }, false);
        // Carries the activity the rest of the way to resumed, shown and top-resumed.
        return main.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    private void start() throws Exception {
        main = startMain();
        // If several NewFeedFragment instances are present the last one wins; if none is found,
        // feed stays null and the await below throws NullPointerException.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments())
            if (f instanceof NewFeedFragment) feed = (NewFeedFragment) f;
        // the load from the site needs the hidden names, fails and unlocks the feed
        await(() -> !feed.adapter.loading);
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms on each pass, which gives
     * background work that posts back about 5 seconds. A last idle runs whatever arrived after the
     * final check, and the assertion then fails the test if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Collects the text of every TextView under v, depth first, each followed by a newline; other
     * leaf views add nothing. A card's name and body therefore both appear in the result, which
     * the tests search with contains.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Gets the fragment at a ViewPager position through MainPagerAdapter; the tests use 2 for
     * messages and 3 for notices.
     */
    private BaseListFragment tab(int position) {
        return ((MainPagerAdapter) ((ViewPager) main.get().findViewById(R.id.viewpager)).getAdapter()).getFragment(position);
    }

    /**
     * Position 0 is the feed header and position 1 the first story.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and this then
     * throws NullPointerException.
     */
    private View row(int position) {
        return feed.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Writes PAGE as UTF-8 before the activity starts, so the feed's first load finds it; mkdirs
     * creates the user directory in case it does not exist yet.
     */
    private void startWithCache() throws Exception {
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(PAGE.getBytes("UTF-8"));
        }
        start();
    }

    @Test
    public void theCachedFeedShowsItsPostsAsCards() throws Exception {
        startWithCache();
        // The first story row is laid out as an ArticleLayout card.
        assertTrue(row(1) instanceof ArticleLayout);
        String card = texts(row(1));
        assertTrue(card, card.contains("Alice Cached"));
        assertTrue(card, card.contains("Hello from the cache"));
    }

    @Test
    public void withoutACacheTheFeedGoesOnToTheSiteAndRefreshesAgain() throws Exception {
        start();
        // header and loading row: the missing cache did not stop the load before the site
        assertEquals(2, feed.items.size());
        // With no cache the list holds the header item and a null loading row, so the load went on
        // to the site.
        assertTrue(feed.items.get(0) instanceof LoadingItem);
        assertNull(feed.items.get(1));
        // Refreshing is switched on first so the await has a state to watch; the test passes only
        // if the failed site load switches it off again.
        feed.refreshLayout.setRefreshing(true);
        feed.refresh();
        await(() -> !feed.refreshLayout.isRefreshing());
    }

    @Test
    public void tappingAPhotoOpensThePhotoViewer() throws Exception {
        startWithCache();
        // imgContent1 is the card's first photo slot; the idle lets the click's fragment
        // transaction show the dialog.
        row(1).findViewById(R.id.imgContent1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MultiPhotoDialog dialog = (MultiPhotoDialog) main.get().getSupportFragmentManager().findFragmentByTag("photos");
        assertTrue(dialog.getDialog().isShowing());
        // The dialog's first page is a PhotoDialogFragment that carries the URL parsed out of the
        // cached page's background-image style.
        PhotoDialogFragment photo = (PhotoDialogFragment) dialog.getChildFragmentManager().getFragments().get(0);
        assertEquals(PHOTO, photo.getArguments().getString(AppConstants.linkKey));
        // the card's footer gives the photo its actions, so the bottom bar shows
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void theComposerReturnsItsPostDataToTheFeed() throws Exception {
        start();
        // Row 0 is the header, whose post button starts the composer for a result.
        row(0).findViewById(R.id.post).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(PostActivity.class.getName(), started.intent.getComponent().getClassName());
        // Builds the composer from the very intent the feed started, so it gets the same extras.
        ActivityController<PostActivity> composer = Robolectric.buildActivity(PostActivity.class, started.intent).setup();
        // Gives the composer the main screen as its caller, as a real start for result would.
        shadowOf(composer.get()).setCallingActivity(new ComponentName(main.get(), MainActivity.class));
        ((EditText) composer.get().findViewById(R.id.input)).setText("Posted from the test");
        composer.get().findViewById(R.id.btnPost).performClick();
        assertTrue(composer.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(composer.get()).getResultCode());
        Intent result = shadowOf(composer.get()).getResultIntent();
        // The composer is torn down before the result is handed back, as it would be once it
        // closes.
        composer.pause().stop().destroy();

        // Delivers the result with the original intent, which Robolectric matches to the request
        // code the feed used, so the feed's result handling runs.
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, result);
        // the posting row goes just below the header; publishing needs the hidden names
        assertEquals("Posted from the test", ((PostData) feed.items.get(1)).getMessage());
    }

    @Test
    public void theMessageAndNoticeTabsEndTheirLoadsWithoutACache() throws Exception {
        start();
        // Positions 2 and 3 of the main pager hold the message and notice tabs.
        final BaseListFragment messages = tab(2), notices = tab(3);
        messages.loadInitial();
        await(() -> !messages.refreshLayout.isRefreshing());
        // the next page needs the hidden names and fails: its loading row goes, paging is free again
        messages.adapter.loadMore();
        await(() -> !messages.adapter.loading);
        // With no cache and a failed site load, the message list is empty after both loads.
        assertEquals(0, messages.items.size());
        // the tab's loadInitial first builds a NotificationLoader, which needs the hidden names
        notices.refreshLayout.setRefreshing(true);
        ((NotificationFragment) notices).loadNotices(false);
        // The notice load is started directly instead of through loadInitial, with refreshing
        // switched on by hand, and it must switch refreshing off when it fails.
        await(() -> !notices.refreshLayout.isRefreshing());
    }

    @Test
    public void aStoryNoticeAboutACommentOpensTheStoryWithItsId() throws Exception {
        start();
        // The notice's link carries three ids, and only story_fbid, 42, must reach the story
        // screen, not id 7 or comment_id 5. The null stands for the clicked view.
        tab(3).onClick(new ContentItem(false, "1", "", "", "", "/story.php?story_fbid=42&id=7&comment_id=5"), null);
        Intent story = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DetailArticeActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("42", story.getStringExtra(AppConstants.idKey));
    }

    /**
     * Switches the pull indicator on, fires the fragment's refresh and waits until a finished or
     * failed load switches it off; a load that never ends makes await fail the test.
     */
    private static void pull(final FriendListFragment list) throws InterruptedException {
        final SwipeRefreshLayout pull = list.getView().findViewById(R.id.pullView);
        pull.setRefreshing(true);
        list.onRefresh();
        await(() -> !pull.isRefreshing());
    }

    @Test
    public void theFriendListEndsItsFailedLoadsSoPullsWorkAgain() throws Exception {
        // With no MainActivity nothing loads the user, so the account is set straight from the
        // database.
        Utils.CurrentUser = new AccountDatabase(RuntimeEnvironment.getApplication()).getAccount(ID);
        // A plain Activity hosts the list through the framework FragmentManager; commitNow adds it
        // at once, so its view exists before the first pull.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        FriendListFragment list = new FriendListFragment();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // without a cache the load goes to the site, which needs the hidden names
        pull(list);
        friendsCache.getParentFile().mkdirs();
        // One friend in the cache's JSON form: id, name and thumbnail.
        try (FileWriter out = new FileWriter(friendsCache)) {
            out.write("[{\"id\":\"1\",\"name\":\"Ann\",\"thumbnail\":\"" + PHOTO + "\"}]");
        }
        // the empty list loads the cache; its reload from the site fails the same way
        pull(list);
        // The one cached friend shows as one adapter row.
        assertEquals(1, ((RecyclerView) list.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // A third pull, now with a list that is not empty, must still end.
        pull(list);
        host.destroy();
    }
}
