/*
 * Feeds MessengerApi.parseThreads a thread-list JSON payload holding one one-to-one chat and one
 * group, seen by the viewer with id 100. It checks how names, member ids, snippet text, the unread
 * flag and the time label come out of it.
 */
package com.rensatro.bestfacebookapp.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rensatro.bestfacebookapp.model.FriendRequest2;
import com.rensatro.bestfacebookapp.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessengerApiTest {
    @Test
    public void threadListNamesChatsAndGroupsAndTellsAttachments() throws Exception {
        // One minute ago falls inside the 24-hour window, so its time label is expected as "hh:mm
        // aa".
        long now = System.currentTimeMillis() - 60000L;
        // Three days ago is outside that window, so the label takes the "MMM dd" form.
        long old = System.currentTimeMillis() - 3 * 86400000L;
        // The chat has an empty name; the group has a blank name " ", an empty snippet and two
        // photo attachments.
        String json = "{\"payload\":{\"participants\":["
                + "{\"fbid\":\"100\",\"name\":\"Me Myself\",\"short_name\":\"Me\"},"
                + "{\"fbid\":\"2\",\"name\":\"Bob Brown\",\"short_name\":\"Bob\"},"
                + "{\"fbid\":\"3\",\"name\":\"Cat Cole\",\"short_name\":\"Cat\"}],\"threads\":["
                + "{\"thread_fbid\":\"2\",\"custom_color\":null,\"custom_like_icon\":\"\",\"name\":\"\","
                + "\"participants\":[\"fbid:100\",\"fbid:2\"],\"snippet\":\"hi\",\"snippet_attachments\":[],"
                + "\"snippet_sender\":\"fbid:2\",\"timestamp\":" + now + ",\"unread_count\":2},"
                + "{\"thread_fbid\":\"900\",\"custom_color\":\"#ff0000\",\"custom_like_icon\":\"\",\"name\":\" \","
                + "\"participants\":[\"fbid:100\",\"fbid:2\",\"fbid:3\"],\"snippet\":\"\","
                + "\"snippet_attachments\":[{\"attach_type\":\"photo\"},{\"attach_type\":\"photo\"}],"
                + "\"snippet_sender\":\"fbid:3\",\"timestamp\":" + old + ",\"unread_count\":0}]}}";
        // The session id 100 matches "fbid:100" in both threads, so that participant is the
        // viewer.
        Session me = new Session("100", "Me", "c_user=100;", "me", null, "a", "r", "t", "f");

        List<FriendRequest2> threads = new MessengerApi(me).parseThreads(json);

        assertEquals(2, threads.size());
        FriendRequest2 chat = threads.get(0);
        // With an empty thread name, the chat takes the other participant's full name.
        assertEquals("Bob Brown", chat.getName());
        assertFalse(chat.isGroup());
        // A one-to-one chat carries no member list.
        assertNull(chat.getMemberIds());
        assertEquals("hi", chat.getMessage());
        // An unread_count of 2 marks the thread unread; 0 leaves the group read.
        assertTrue(chat.isUnread());
        assertEquals(new SimpleDateFormat("hh:mm aa").format(new Date(now)), chat.getTime());

        FriendRequest2 group = threads.get(1);
        // The blank name " " is treated as none, and the group is named by the other members'
        // short names joined by a comma.
        assertEquals("Bob,Cat", group.getName());
        assertTrue(group.isGroup());
        // The other members come first in thread order, with the viewer's own id last.
        assertEquals(Arrays.asList("2", "3", "100"), group.getMemberIds());
        // The empty snippet is replaced by the sender's full name, "sent", the attachment count
        // and the first attachment's type.
        assertEquals("Cat Cole sent 2 photo", group.getMessage());
        assertFalse(group.isUnread());
        assertEquals(new SimpleDateFormat("MMM dd").format(new Date(old)), group.getTime());
    }
}
