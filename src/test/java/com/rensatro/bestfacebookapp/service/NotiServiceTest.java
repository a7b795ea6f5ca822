/*
 * Both services are really created, then their showNotification methods are called directly and
 * the posted notifications are read back from the shadow NotificationManager. NotiService posts
 * under id 100 every time, and NotiIntentService under the id it is given. tap() fires a
 * notification's content PendingIntent and takes the activity intent it started, so each check
 * sees which screen opens and with what extras. A ProxySelector that throws is installed before
 * the services start and put back after each test.
 */
package com.rensatro.bestfacebookapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.ChatActivity;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.activity.NoticeCommentActivity;
import com.rensatro.bestfacebookapp.activity.NoticeFollowActivity;
import com.rensatro.bestfacebookapp.activity.OnthisDayActivity;
import com.rensatro.bestfacebookapp.model.NotiEntry;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * The display path that NotiService's poll loop and NotiIntentService's fetch hand their entries
 * to. Both services start without a stored account: with one, NotiService.onCreate stops at
 * MessagePoller's hidden form names and NotiIntentService at NotificationLoader's.
 */
@RunWith(RobolectricTestRunner.class)
public class NotiServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NotiService notiService;
    private NotiIntentService intentService;
    private ProxySelector proxySelector;

    @Before
    public void startServices() {
        // NotiIntentService fetches a chat's avatar from the site; no test reaches the internet
        proxySelector = ProxySelector.getDefault();
        // Any connection that asks the default selector fails at once, with the URI in its
        // message.
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                throw new IllegalStateException("offline: " + uri);
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // Only onCreate runs; no start command is delivered to either service.
        notiService = Robolectric.buildService(NotiService.class).create().get();
        intentService = Robolectric.buildService(NotiIntentService.class).create().get();
    }

    @After
    public void restoreNetwork() {
        // Puts the saved selector back so later tests in the same JVM connect as usual.
        ProxySelector.setDefault(proxySelector);
    }

    private Notification posted(int id) {
        // Returns the notification last posted under this id, so posting again under the same id
        // replaces it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps the notification and returns the activity intent it started. */
    private Intent tap(int id) throws Exception {
        // Sending the PendingIntent records the activity start on the application's shadow, where
        // the next line picks it up.
        posted(id).contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpensChat(Intent open, String thread, boolean group) {
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(thread, open.getStringExtra(AppConstants.threadIdKey));
        // The default is the opposite of the expected value, so a missing extra fails this check.
        assertEquals(group, open.getBooleanExtra(AppConstants.isGroupKey, !group));
    }

    @Test
    public void aChatMessageShowsANotificationWhoseTapOpensItsThread() throws Exception {
        // as MessagePoller builds them: url = sender id, threadId only for a group thread
        notiService.showNotification(new NotiEntry(null, new SpannableString("hi"), "7001", null, true, null));
        assertEquals("hi", posted(100).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Chat entries get the messenger icon; the link entries in the last test get the
        // notifications icon.
        assertEquals(R.drawable.messenger, posted(100).getSmallIcon().getResId());
        assertOpensChat(tap(100), "7001", false);
        notiService.showNotification(new NotiEntry(null, new SpannableString("hi"), "7001", null, true, "9001"));
        // Posting again under 100 replaces the first notification, so this tap reads the new
        // intent.
        assertOpensChat(tap(100), "9001", true);

        // NotiIntentService: a fetched thread's name is the title and its last message the text
        intentService.showNotification(new NotiEntry("Ann", new SpannableString("hello"), "7002", null, true, null), 1);
        assertEquals("Ann", posted(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello", posted(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = tap(1);
        assertOpensChat(open, "7002", false);
        // The title also goes into the intent as the chat's name.
        assertEquals("Ann", open.getStringExtra(AppConstants.nameValueKey));
        intentService.showNotification(new NotiEntry("Team", new SpannableString("hey"), "9002", null, true, "9002"), 2);
        assertOpensChat(tap(2), "9002", true);
        // the earlier notification still opens its own thread
        assertOpensChat(tap(1), "7002", false);
    }

    @Test
    public void aServiceStartedWithoutAnAccountStops() {
        // no account: onCreate made no chat storage to release
        notiService.onDestroy();
    }

    @Test
    public void aNotificationsTapRoutesByItsLink() throws Exception {
        // Each row gives a link, the screen it must open, and the id extra expected, or null where
        // none is checked. A story keeps its story_fbid even with a comment_id, a group link with
        // a comment_id opens the article screen, and a bare group link opens the page screen.
        Object[][] routes = {
                { "/story.php?story_fbid=123&id=4", DetailArticeActivity.class, "123" },
                { "/story.php?story_fbid=124&comment_id=9", DetailArticeActivity.class, "124" },
                { "/groups/55/?comment_id=1", DetailArticeActivity.class, null },
                { "/groups/55/", DetailPageActivity.class, null },
                { "/comment/replies/?ft_ent_identifier=77&c=1", NoticeCommentActivity.class, "77" },
                { "/photo.php?fbid=56&set=a", DetailArticeActivity.class, "56" },
                { "/browse/followers/", NoticeFollowActivity.class, null },
                { "/onthisday/", OnthisDayActivity.class, null },
                { "/x/?notif_t=comment_mention", DetailArticeActivity.class, null } };
        for (Object[] route : routes) {
            // The fifth argument is false here, unlike the chat entries, and these entries are
            // routed by their link.
            NotiEntry entry = new NotiEntry(null, new SpannableString("n"), (String) route[0], null, false, null);
            notiService.showNotification(entry);
            // Both services get the same entry, NotiIntentService under id 3, so every route is
            // checked for both.
            intentService.showNotification(entry, 3);
            for (Intent open : new Intent[] { tap(100), tap(3) }) {
                assertEquals((String) route[0], ((Class<?>) route[1]).getName(), open.getComponent().getClassName());
                assertEquals(route[0], open.getStringExtra(AppConstants.linkKey));
                // (Robolectric merges the extras of an updated PendingIntent, so only a set id is compared)
                if (route[2] != null)
                    assertEquals(route[2], open.getStringExtra(AppConstants.idKey));
            }
        }
        // The last entry posted under 100 is a link entry, so it shows the notifications icon.
        assertEquals(R.drawable.notifications, posted(100).getSmallIcon().getResId());

        // anything else opens the mobile site in the web view
        intentService.showNotification(new NotiEntry(null, new SpannableString("n"), "/events/1", null, false, null), 3);
        Intent web = tap(3);
        assertEquals(FBWebActivity.class.getName(), web.getComponent().getClassName());
        // The unmatched path is appended to the mobile site's https origin, and no id extra is
        // set.
        assertEquals("https://m.facebook.com/events/1", web.getStringExtra(AppConstants.linkKey));
        assertFalse(web.hasExtra(AppConstants.idKey));
    }
}
