/*
 * Checks that a typing signal for the open conversation adds, and then removes, its indicator row
 * even when the conversation has no messages. The private thread id is set by reflection, so the
 * layout's repository is never built, and events go straight to onEvent.
 */
package com.rensatro.bestfacebookapp.ui.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;

import com.rensatro.bestfacebookapp.d.b.FlagState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ChatingLayoutTest {

    @Test
    public void typingInAConversationWithNoMessagesShowsAndHidesItsRow() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatingLayout layout = new ChatingLayout(host);
        // loadChat sets the thread before its repository, which needs the hidden names.
        Field threadId = ChatingLayout.class.getDeclaredField("threadId");
        threadId.setAccessible(true);
        threadId.set(layout, "7");
        // As a first fetch that finds no message leaves it.
        layout.items.clear();

        // A FlagState for thread 7 with true adds one item that prints as 7; false for the same
        // thread removes it and leaves the list empty.
        layout.onEvent(new FlagState("7", true));
        assertEquals("[7]", layout.items.toString());
        layout.onEvent(new FlagState("7", false));
        assertEquals("[]", layout.items.toString());
    }
}
