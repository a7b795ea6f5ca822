/*
 * A stateless helper whose one static method edits an account's stored list of message threads.
 */
package com.rensatro.bestfacebookapp.ui.chat;

import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.model.FriendRequest2;
import com.rensatro.bestfacebookapp.model.Session;

import java.util.ArrayList;

/**
 * Actions on a chat that the chat bubbles take.
 */
public class ChatActions {

    /**
     * Marks the thread with the given id read in the account's stored thread list (the list that
     * MessengerApi.loadThreads returns from "<userId>LIST_MESS.txt"). Nothing happens when no list
     * is stored or no thread has this id.
     */
    @SuppressWarnings("unchecked")
    public static void markChatRead(String threadId, Session session) {
        // The file name is the user id followed by LIST_MESS.txt; for example, id 123 gives
        // 123LIST_MESS.txt.
        String fileName = session.getUserId() + "LIST_MESS.txt";
        ArrayList<FriendRequest2> threads = (ArrayList<FriendRequest2>) FileStore.loadUserObject(fileName);
        if (threads == null)
            return;
        for (FriendRequest2 thread : threads) {
            // Threads without an id are skipped, and only the first matching thread is changed.
            if (thread.getThreadId() != null && thread.getThreadId().equals(threadId)) {
                thread.setUnread(false);
                // Written back only on a match, so the file stays untouched when nothing changed;
                // the early return then ends the search.
                FileStore.saveUserObject(fileName, threads);
                return;
            }
        }
    }
}
