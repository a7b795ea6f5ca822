/*
 * Writes a friends list as JSON into the app's files folder, then checks that FriendSearch reads
 * it while it is being built and reports once through OnLoadedListener. It also checks that search
 * matches a query anywhere in a name, in any case, with the earliest match first. tearDown deletes
 * the file so later tests start without it.
 */
package com.rensatro.bestfacebookapp.core.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.rensatro.bestfacebookapp.model.Friend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The test writes to this fixed path, so FriendSearch has to read list_friends.json from the
     * same place.
     */
    private final File cache = new File("/data/data/" + context.getPackageName() + "/files/list_friends.json");
    private int loaded;

    @After
    public void tearDown() {
        cache.delete();
    }

    @Test
    public void cachedFriendsMatchAnyCaseEarliestMatchFirst() throws Exception {
        cache.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(cache);
        // Friend 5 has no name, so loading and searching must get past it without failing; it
        // never shows up in the results.
        writer.write("[{\"id\":\"1\",\"name\":\"Dan Stone\"},{\"id\":\"2\",\"name\":\"ANNA Bell\"},"
                + "{\"id\":\"3\",\"name\":\"Bob\"},{\"id\":\"4\",\"name\":\"Ann Ray\"},{\"id\":\"5\"}]");
        writer.close();

        FriendSearch search = new FriendSearch(context, new FriendSearch.OnLoadedListener() {
            @Override
            public void onLoaded() {
                loaded++;
            }
        });
        // The count is read right after the constructor, so loading and the callback must both
        // finish before the constructor returns.
        assertEquals(1, loaded);

        List<String> names = new ArrayList<>();
        for (Friend friend : search.search("An")) names.add(friend.getName());
        // Both "Ann" names match at index 0 and "Dan Stone" at index 1, so Dan Stone comes last;
        // Bob has no match. The file lists Ann Ray last, so the search sets the order of the tie,
        // not the file.
        assertEquals(Arrays.asList("Ann Ray", "ANNA Bell", "Dan Stone"), names);
        assertEquals(0, search.search("zed").size());
        // An empty query gives null, not an empty list, so callers must check for null.
        assertNull(search.search(""));
    }
}
