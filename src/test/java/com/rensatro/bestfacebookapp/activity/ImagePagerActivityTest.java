package com.rensatro.bestfacebookapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.d.e.Quota;
import com.rensatro.bestfacebookapp.model.Action;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    /** A photo; with a reaction it has actions, a like line and a comment count. */
    public static Entry photo(String url, String reaction) {
        // The quota holds the image URL; without a reaction the entry has no Action, body or
        // subtitle.
        Entry entry = new Entry();
        Quota quota = new Quota();
        quota.setUrl(url);
        entry.setQuota(quota);
        if (reaction != null) {
            Action action = new Action();
            action.setReaction(reaction);
            entry.setAction(action);
            entry.setBody(new SpannableString("3 likes"));
            entry.setSubtitle("2 comments");
        }
        return entry;
    }

    @After
    public void signOut() {
        Utils.CurrentUser = null;
        Utils.photoList = null;
    }

    @Test
    public void theBottomBarHiddenForAPhotoWithoutActionsShowsAgainForOneWithActions() {
        Utils.CurrentUser = new Session("9100019", "Pager Tester", "", "", "", "", "", "", "");
        Utils.photoList = new ArrayList<>();
        // Only localhost URLs are used, so image loading never contacts an outside host.
        Utils.photoList.add(photo("http://localhost:1/plain.jpg", null));
        Utils.photoList.add(photo("http://localhost:1/liked.jpg", "1"));
        // Position 0 opens the pager on the photo that has no actions.
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
                        .putExtra(AppConstants.positionKey, 0)).setup().get();
        // Runs the tasks posted to the main looper so the first page is bound before the bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        View bottom = activity.findViewById(R.id.bottom);
        assertEquals(View.GONE, bottom.getVisibility());

        ((ViewPager) activity.findViewById(R.id.layout_view)).setCurrentItem(1, false);
        // The page change, made without smooth scrolling, is checked without idling. The bar is
        // shown again and filled from the second entry's body.
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals("3 likes", ((TextView) activity.findViewById(R.id.numberLike)).getText().toString());
    }
}
