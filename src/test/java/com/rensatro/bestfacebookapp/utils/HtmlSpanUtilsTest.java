/*
 * Feeds one HTML paragraph holding seven kinds of link through HtmlSpanUtils.linkifyText, then
 * clicks each resulting span and checks which activity it starts and with which extras. click
 * finds the single ClickableSpan under a link's visible text, fires it, and takes the next started
 * intent from the Robolectric application, so each check sees only its own click. A listener set
 * on Utils counts the clicks that report a navigation.
 */
package com.rensatro.bestfacebookapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.rensatro.bestfacebookapp.activity.BaseActivity;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailOtherWebActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HtmlSpanUtilsTest {
    private int navigations;

    @After
    public void tearDown() {
        // navigationListener is static, so it is cleared after each test; otherwise the listener
        // below, which holds this test instance, would keep counting in later tests.
        Utils.navigationListener = null;
    }

    /** Clicks the link over the given text and returns the screen it started, or null. */
    private static Intent click(SpannableString text, String linkText, Activity activity) {
        // indexOf takes the first match, so each link text must occur only once in the sample for
        // the lookup to reach its own link.
        int at = text.toString().indexOf(linkText);
        ClickableSpan[] spans = text.getSpans(at, at + linkText.length(), ClickableSpan.class);
        assertEquals(linkText, 1, spans.length);
        spans[0].onClick(new TextView(activity));
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, which is how the last two clicks show that they open no screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksInTextOpenTheScreenTheirFormAsksFor() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertSame(activity, BaseActivity.currentActivity);
        Utils.navigationListener = new Utils.NavigationListener() {
            @Override
            public void onNavigate() {
                navigations++;
            }
        };
        // The &amp; entity is decoded in the spanned text, which is why the fifth link is clicked
        // as Alice & Co.
        SpannableString text = HtmlSpanUtils.linkifyText("<p><a href=\"/hashtag/sun\">#sun</a> "
                + "<a href=\"https://lm.facebook.com/l.php?u=https%3A%2F%2Fex.com%2Fa%3Fb%3D1&h=x\">ex.com article</a> "
                + "<a href=\"/x\">http://site.org/p</a> "
                + "<a href=\"/story.php?story_fbid=123&id=4\">a post</a> "
                + "<a href=\"/alice\">Alice &amp; Co</a> "
                + "<a href=\"/browse/users/?ids=1\">3 people</a> "
                + "<a href=\"https://example.com/\">elsewhere</a></p>");

        Intent intent = click(text, "#sun", activity);
        assertEquals(FBWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://m.facebook.com/hashtag/sun", intent.getStringExtra(AppConstants.linkKey));

        intent = click(text, "ex.com article", activity);
        assertEquals(DetailOtherWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://ex.com/a?b=1", intent.getStringExtra(AppConstants.linkKey));

        // a text that is itself an outside address opens that address
        intent = click(text, "http://site.org/p", activity);
        assertEquals(DetailOtherWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://site.org/p", intent.getStringExtra(AppConstants.linkKey));

        intent = click(text, "a post", activity);
        assertEquals(DetailArticeActivity.class.getName(), intent.getComponent().getClassName());
        // Only story_fbid=123 is passed on as the id; the id=4 parameter is not.
        assertEquals("123", intent.getStringExtra(AppConstants.idKey));
        // Of the four clicks so far, only the post reports a navigation.
        assertEquals(1, navigations);

        intent = click(text, "Alice & Co", activity);
        assertEquals(DetailPageActivity.class.getName(), intent.getComponent().getClassName());
        // A profile link passes its href unchanged, unlike the hashtag, with the decoded link text
        // as the name.
        assertEquals("/alice", intent.getStringExtra(AppConstants.linkKey));
        assertEquals("Alice & Co", intent.getStringExtra(AppConstants.nameDetailKey));

        assertNull(click(text, "3 people", activity));
        // A list of people opens a dialog instead of an activity.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(click(text, "elsewhere", activity));
    }
}
