/*
 * Checks MultiPhotoDialog inside a PhotoActivity. The bottom action bar follows the current page:
 * it is hidden for a photo without actions and shown for one with them. A dialog rebuilt by an
 * activity recreation must dismiss itself rather than stay. Photos are built with
 * ImagePagerActivityTest.photo, and each test sets a session that is cleared afterwards.
 */
package com.rensatro.bestfacebookapp.ui.view;

import static com.rensatro.bestfacebookapp.activity.ImagePagerActivityTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.PhotoActivity;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MultiPhotoDialogTest {

    @After
    public void signOut() {
        Utils.CurrentUser = null;
    }

    @Test
    public void theBottomBarHiddenForAPhotoWithoutActionsShowsAgainForOneWithActions() {
        Utils.CurrentUser = new Session("9100029", "Dialog Tester", "", "", "", "", "", "", "");
        // PhotoActivity starts with one image link in its intent, so it sets up as the viewer
        // normally would and gives the dialog a host.
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                        .putExtra(AppConstants.linkKey, "http://localhost:1/one.jpg")).setup().get();
        ArrayList<Entry> photos = new ArrayList<>();
        // A null second argument gives the photo the assertions treat as having no actions; "1"
        // gives the one with actions.
        photos.add(photo("http://localhost:1/plain.jpg", null));
        photos.add(photo("http://localhost:1/liked.jpg", "1"));
        // Opens on page 0, the photo without actions.
        MultiPhotoDialog dialog = new MultiPhotoDialog(photos, 0);
        dialog.show(activity.getSupportFragmentManager(), "photos");
        // Idling runs the show transaction, so the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View bottom = dialog.getView().findViewById(R.id.bottom);
        assertEquals(View.GONE, bottom.getVisibility());

        ((ViewPager) dialog.getView().findViewById(R.id.layout_view)).setCurrentItem(1, false);
        // The page change used false for no animation, so the bar has already updated when it is
        // read here.
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }

    @Test
    public void aDialogRecreatedAfterRotationClosesItself() {
        Utils.CurrentUser = new Session("9100029", "Dialog Tester", "", "", "", "", "", "", "");
        ActivityController<PhotoActivity> controller = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                        .putExtra(AppConstants.linkKey, "http://localhost:1/one.jpg")).setup();
        ArrayList<Entry> photos = new ArrayList<>();
        photos.add(photo("http://localhost:1/liked.jpg", "1"));
        new MultiPhotoDialog(photos, 0).show(controller.get().getSupportFragmentManager(), "photos");
        shadowOf(Looper.getMainLooper()).idle();

        // recreate saves state, destroys the activity and builds a new one that restores the
        // dialog fragment. The idle then lets the restored dialog remove itself, so nothing is
        // left under the "photos" tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("photos"));
    }
}
