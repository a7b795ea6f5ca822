/*
 * Follows a file pick from the chat bar's attachment dialog, through FilePickerActivity, to the
 * event bus. An audio file and a text file are made in external storage, and the dialog's audio
 * item has to start FilePickerActivity. The picker is then built from that same intent, so
 * whatever the dialog put in it carries over. The test registers itself on FBApplication.eventBus
 * to catch the TagList the picker posts, and the finally block unregisters it and deletes the
 * files even when an assertion fails.
 */
package com.rensatro.bestfacebookapp.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.d.b.TagList;
import com.rensatro.bestfacebookapp.ui.view.ChatingLayout;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    private final List<TagList> received = new ArrayList<>();

    /**
     * While the test is registered, each TagList posted on the bus is added here.
     */
    @Subscribe
    public void onEvent(TagList tagList) {
        received.add(tagList);
    }

    @Test
    public void fileChosenInTheChatPickerIsPostedAsATagList() throws Exception {
        // Granted before anything starts, so the picker already holds storage read access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "t6docs");
        // mkdirs returns true only if it makes the folder, so a t6docs folder left from an earlier
        // run fails the test here.
        assertTrue(folder.mkdirs());
        File file = new File(folder, "song.mp3");
        File other = new File(folder, "notes.txt");
        // Both files are empty; only the extension tells them apart.
        assertTrue(file.createNewFile() && other.createNewFile());

        // The chat bar's attachment menu starts the picker, as a tap on "audio" does: folders and
        // sound files only.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatingLayout chat = new ChatingLayout(host);
        // The camera button opens the attachment dialog, which is then the latest dialog.
        chat.findViewById(R.id.camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attachment_audio).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), started.getComponent().getClassName());

        FBApplication.eventBus.register(this);
        try {
            // Building the picker from the started intent passes the dialog's extras on to it.
            FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started).setup().get();
            ListView list = (ListView) picker.findViewById(R.id.list);
            // Folders are listed with a trailing slash; clicking one opens it.
            click(list, "t6docs/");
            // The text file is left out of the list, while the mp3 is listed.
            assertEquals(-1, indexOf(list, "notes.txt"));
            click(list, "song.mp3");
            assertEquals(1, received.size());
            // The posted TagList carries the chosen file's full path first, and the picker
            // finishes after posting.
            assertEquals(file.getPath(), received.get(0).getPaths().get(0));
            assertTrue(picker.isFinishing());
        } finally {
            FBApplication.eventBus.unregister(this);
            file.delete();
            other.delete();
            folder.delete();
        }
    }

    /**
     * Compares each adapter item with the label using equals, so items must be the label strings
     * themselves; returns -1 when none matches.
     */
    private static int indexOf(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void click(ListView list, String label) {
        int i = indexOf(list, label);
        assertTrue(label + " not listed", i >= 0);
        // Passes a null view, with the position as both position and id.
        list.performItemClick(null, i, i);
    }
}
