/*
 * Checks that FBWebActivity and DetailOtherWebActivity load the link passed in the linkKey extra
 * into their WebView, and that the toolbar's share and open items hand that same link to other
 * apps. Each screen goes through its full lifecycle with setup(), so its page is already loading
 * before the first assertion.
 */
package com.rensatro.bestfacebookapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    /**
     * The query string is there so that the equality checks below show the link reaches the
     * WebView and both intents whole, query included.
     */
    private static final String LINK = "https://example.org/story?id=5";

    @Test
    public void webScreensLoadTheirLinkAndShareOrOpenIt() {
        // A raw Class array lets both screens run through the same checks; each pass builds a new
        // activity.
        for (Class<? extends Activity> screen : new Class[]{FBWebActivity.class, DetailOtherWebActivity.class}) {
            Activity web = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra(AppConstants.linkKey, LINK)).setup().get();
            assertEquals(LINK, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

            // the otherlink menu sits in the toolbar
            Toolbar toolbar = web.findViewById(R.id.toolbar);
            // performIdentifierAction runs the item's handler the way a menu tap would, and
            // getNextStartedActivity takes intents from the queue in order, so this reads the
            // intent the share item started.
            toolbar.getMenu().performIdentifierAction(R.id.share, 0);
            Intent share = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));

            // The share intent has already been taken from the queue, so this reads only the one
            // the open item started, which carries the link as its data URI instead of an extra.
            toolbar.getMenu().performIdentifierAction(R.id.openInChrome, 0);
            Intent open = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(LINK, open.getDataString());
        }
    }
}
