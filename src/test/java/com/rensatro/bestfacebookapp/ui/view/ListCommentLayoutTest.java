/*
 * Checks the comment box's mention picker. Typing @ and part of a name lists matching friends from
 * the cached friend list, a click puts the full name into the text, and the layout keeps each
 * mention with its id and position. The cache file exists only while the layout is constructed.
 * pick lays out the suggestion list so its rows can be clicked, and mentions reads the private
 * MentionEditor by reflection. The layout is unregistered from the application's EventBus at the
 * end.
 */
package com.rensatro.bestfacebookapp.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.search.Contact;
import com.rensatro.bestfacebookapp.core.search.MentionEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListCommentLayoutTest {

    @Test
    public void typingAtAndANamePicksAFriendThatThePostedTextMentions() throws Exception {
        // FriendSearch reads the cached friend list when the layout is made; the file is shared
        // with other tests, so it is kept only that long.
        File cache = new File("/data/data/com.pegroup.bestfacebooklite/files/list_friends.json");
        // mkdirs creates the files directory in case it does not exist yet.
        cache.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(cache)) {
            out.write("[{\"id\":\"100\",\"name\":\"Anna Bell\",\"thumbnail\":\"/t6/a.jpg\"},"
                    + "{\"id\":\"101\",\"name\":\"Dan Smith\",\"thumbnail\":\"/t6/d.jpg\"},"
                    + "{\"id\":\"102\",\"name\":\"Bob\",\"thumbnail\":\"/t6/b.jpg\"}]");
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListCommentLayout layout;
        try {
            layout = new ListCommentLayout(host);
        } finally {
            // The delete sits in finally, so the file is gone even if the constructor throws.
            cache.delete();
        }
        try {
            host.setContentView(layout);
            EditText input = (EditText) layout.findViewById(R.id.input);
            RecyclerView suggestions = (RecyclerView) layout.findViewById(R.id.list_suggest);

            input.append("Hi ");
            // "an" matches Anna Bell and Dan Smith but not Bob, so two rows are expected; "Anna"
            // shows that the match ignores case.
            input.append("@an");
            assertEquals(View.VISIBLE, layout.findViewById(R.id.suggest_layout).getVisibility());
            pick(suggestions, "Anna Bell", 2);
            assertEquals(View.GONE, layout.findViewById(R.id.suggest_layout).getVisibility());
            input.append("and @Bo");
            // "Bo" matches only Bob. After each pick, the full name replaces the typed fragment
            // and a space follows it.
            pick(suggestions, "Bob", 1);

            // Mention positions are character offsets: "Hi " is 3 characters, so Anna Bell starts
            // at 3, and "Hi Anna Bell and " is 17, so Bob starts at 17.
            assertEquals("Hi Anna Bell and Bob ", input.getText().toString());
            // the mentions that submitComment turns into @[id:name] markup; posting itself needs
            // the hidden ajx name
            assertEquals("[100:Anna Bell@3, 102:Bob@17]", mentions(layout));
        } finally {
            // The default EventBus outlives the test.
            FBApplication.eventBus.unregister(layout);
        }
    }

    // Clicks the suggestion row showing name, once the list shows count rows.
    private static void pick(RecyclerView list, String name, int count) {
        // Runs posted adapter updates so the list holds the latest suggestions before it is laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 480-pixel width with an unspecified height lets every row be measured and laid
        // out, so getChildCount equals the number of suggestions.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals(count, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.findViewById(R.id.click).performClick();
                return;
            }
        }
        // Fails the test with the missing name when no row shows it.
        throw new AssertionError(name + " not suggested");
    }

    // The id, name and position of each mention the layout's MentionEditor holds.
    private static String mentions(ListCommentLayout layout) throws Exception {
        Field field = ListCommentLayout.class.getDeclaredField("mentionEditor");
        field.setAccessible(true);
        List<String> out = new ArrayList<>();
        // getAvatarUrl yields the friend's id here, as the expected "100:Anna Bell@3" shows.
        for (Contact contact : ((MentionEditor) field.get(layout)).getMentions())
            out.add(contact.getAvatarUrl() + ":" + contact.getName() + "@" + contact.getPosition());
        return out.toString();
    }
}
