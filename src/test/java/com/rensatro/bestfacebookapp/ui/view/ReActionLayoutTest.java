/*
 * Checks ReActionLayout, the post's action bar. A long press on like opens a popup reaction
 * picker, and the chosen icon sets the action's reaction and the bar's label. A bar given actions
 * but no post offers only an immediate share. Each test sets a session, which the bar's request
 * maker reads, and clears it afterwards.
 */
package com.rensatro.bestfacebookapp.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.reaction.ReactionView;
import com.rensatro.bestfacebookapp.model.Action;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.Utils;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReActionLayoutTest {

    @After
    public void logOut() {
        Utils.CurrentUser = null;
    }

    @Test
    public void reactionPickedAfterALongPressOnLikeShowsOnTheBar() {
        // The bar's request maker takes the session's id; the request itself needs hidden names.
        Utils.CurrentUser = new Session("9100061", "Reaction Tester", "", "", "", "", "", "", "");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReActionLayout layout = new ReActionLayout(host);
        host.setContentView(layout);
        Action action = new Action();
        action.setEventId("t6post");
        // Starts from reaction "0", which the long press and the pick must change.
        action.setReaction("0");
        layout.setContent(action);
        shadowOf(Looper.getMainLooper()).idle();

        // performLongClick returns true only if a listener consumed the long press.
        assertTrue(layout.findViewById(R.id.btn_like).performLongClick());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Idling lets the popup's content lay out, so the bar has a width to compute positions
        // from.
        shadowOf(Looper.getMainLooper()).idle();
        ReactionView bar = (ReactionView) popup.getContentView().findViewById(R.id.reactionView);
        // The third icon of the bar, haha.
        int cell = host.getResources().getDimensionPixelSize(R.dimen.reaction_dialog_height);
        // Six icons, one cell each, are centred in the bar: the left margin is half the spare
        // width, and 2.5 cells more reach the centre of the third icon. With a 1080-pixel bar and
        // 100-pixel cells, (1080 - 600) / 2 + 250 = 490, inside the third cell, which spans 440 to
        // 540.
        float x = (bar.getWidth() - 6 * cell) / 2f + 2.5f * cell;
        // offsetY is the top of the icon row, so half a cell more is its vertical centre.
        float y = bar.offsetY + cell / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same time and point make a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        assertFalse(popup.isShowing());
        // Picking the third icon stores "4" in the action and puts the haha label on the bar.
        assertEquals("4", action.getReaction());
        assertEquals(host.getString(R.string.haha), ((TextView) layout.findViewById(R.id.txt_like)).getText().toString());
    }

    @Test
    public void sharingFromABarWithoutItsPostOffersOnlyShareNow() {
        // as the photo viewer's bar, which is given the post's actions but not the post
        Utils.CurrentUser = new Session("9100061", "Reaction Tester", "", "", "", "", "", "", "");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReActionLayout layout = new ReActionLayout(host);
        host.setContentView(layout);
        Action action = new Action();
        action.setReaction("0");
        // No event id is set; only the share link is given.
        action.setShareId("/share/t18");
        layout.setContent(action);

        layout.findViewById(R.id.btn_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Share now stays, while writing a post and sending in a message are hidden.
        assertEquals(View.VISIBLE, share.findViewById(R.id.share_now).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.write_post).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.send_in_mess).getVisibility());
    }
}
