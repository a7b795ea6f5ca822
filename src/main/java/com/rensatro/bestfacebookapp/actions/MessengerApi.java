/*
 * Fetches messenger thread lists page by page and the friend list with online status, caching both
 * in files. loadThreads moves offset forward by pageSize on each call and prefers a per-user
 * cached list for the first page. Otherwise it posts offset and limit and passes the reply to
 * parseThreads, which joins threads with the participants array to fill names, group members,
 * snippets and display times. getFriends reads list_friends.json when it exists and otherwise
 * calls fetchFriends, which merges friend data with the online buddy list and hands the result to
 * saveFriends for a background write. The form and request builders from BaseLoader are shared by
 * these calls.
 */
package com.rensatro.bestfacebookapp.actions;

import android.text.format.DateUtils;
import android.util.Log;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.Friend;
import com.rensatro.bestfacebookapp.model.FriendRequest2;
import com.rensatro.bestfacebookapp.model.Participant;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessengerApi extends BaseLoader {
    private Session session;
    private final String payloadKey = "payload";

    public final int pageSize = 10;
    /**
     * Starts one page below zero so that the first loadThreads without reload lands on offset 0.
     */
    public int offset = -pageSize;

    public MessengerApi(Session session) {
        super(session);
        this.session = session;
    }

    public void resetOffset() {
        this.offset = -pageSize;
    }

    /**
     * With pageSize 10 and a fresh instance, successive calls without reload use offsets 0, 10 and
     * 20. reload forces offset 0 and skips the cache, and resetOffset makes the next call use 0
     * again.
     */
    public ArrayList<FriendRequest2> loadThreads(boolean reload) throws Exception {
        this.offset += pageSize;
        if (reload) {
            this.offset = 0;
        } else if (this.offset == 0) {
            // Only the first page reads the cached list. A cache hit returns with no network call
            // and offset stays at 0, so the next call asks for offset 10.
            ArrayList<FriendRequest2> list = (ArrayList) FileStore.loadUserObject(Utils.CurrentUser.getUserId() + "LIST_MESS.txt");
            if (list != null) {
                return list;
            }
        }
        String key = Utils.getCipherKey(FBApplication.instance);
        // Offset and limit are added to the shared formBuilder as strings.
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_offset), key), "" + this.offset);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_limit), key), "" + pageSize);
        requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_list_mess), key));
        return parseThreads(httpClient.newCall(requestBuilder.post(formBuilder.build()).build()).execute().body().string().replace(AppConstants.jsonGuardPrefix, ""));
    }

    public ArrayList<FriendRequest2> parseThreads(String json) throws Exception {
        ArrayList<FriendRequest2> threadList = new ArrayList<>();
        JSONObject payload = new JSONObject(json).getJSONObject(this.payloadKey);
        JSONArray threads = payload.getJSONArray("threads");
        JSONArray participants = payload.getJSONArray("participants");
        // Maps each participant fbid to its full and short name, used below for thread names,
        // group member names and attachment senders.
        HashMap participantsById = new HashMap();
        // "hh:mm aa" is used for threads newer than a day (24 hours) and "MMM dd" for older
        // ones. The timestamp is treated as milliseconds and formatted in the default locale and
        // time zone.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
        for (int i = 0; i < participants.length(); i++) {
            JSONObject participant = participants.getJSONObject(i);
            participantsById.put(participant.getString("fbid"), new Participant(participant.getString("name"), participant.getString("short_name")));
        }
        for (int i = 0; i < threads.length(); i++) {
            FriendRequest2 threadsInfo = new FriendRequest2();
            JSONObject thread = threads.getJSONObject(i);
            threadsInfo.setThreadId(thread.getString("thread_fbid"));
            String color = thread.getString("custom_color");
            // Android's org.json getString returns the text null for a JSON null, which this check
            // treats like an empty color, falling back to #0084ff.
            if (color == null || (color != null && (color.trim().equals("") || color.equals("null")))) {
                color = "#0084ff";
            }
            threadsInfo.setColor(color);
            threadsInfo.setLikeIcon(thread.getString("custom_like_icon"));
            String name = thread.getString("name");
            if (name == null || name.trim().length() <= 0) {
                // An unnamed thread takes the name of the participant whose fbid equals the thread
                // id; if none matches, no name is set here.
                if (participantsById.get(threadsInfo.getThreadId()) != null) {
                    threadsInfo.setName(((Participant) participantsById.get(threadsInfo.getThreadId())).name);
                }
            } else {
                threadsInfo.setName(name);
            }
            JSONArray members = thread.getJSONArray("participants");
            // Threads with three or more members are treated as groups.
            if (members.length() >= 3) {
                ArrayList<String> participantIds = new ArrayList<>();
                StringBuffer shortNames = new StringBuffer("");
                int j = 0;
                // Collects up to three member ids other than the session user, with the fbid:
                // prefix removed, and appends each known short name followed by a comma.
                while (true) {
                    if (j >= members.length()) {
                        break;
                    }
                    String memberId = members.getString(j).replace("fbid:", "");
                    if (participantIds.size() >= 3) {
                        break;
                    }
                    if (!memberId.equals(this.session.getUserId())) {
                        participantIds.add(memberId);
                        if (participantsById.get(memberId) != null) {
                            shortNames.append(((Participant) participantsById.get(memberId)).shortName).append(",");
                        }
                    }
                    j++;
                }
                // Example: members fbid:1, fbid:2 and fbid:3 with session user 2 give ids 1 and 3,
                // so the user's own id is added as the third; with four other members only the
                // first three are kept and the user is not added.
                if (participantIds.size() < 3) {
                    participantIds.add(this.session.getUserId());
                }
                threadsInfo.setParticipantIds(participantIds);
                // The group name falls back to the short names without the trailing comma, so A,C,
                // becomes A,C.
                if (threadsInfo.getName() == null) {
                    threadsInfo.setName(shortNames.substring(0, shortNames.length() - 1));
                }
                threadsInfo.setGroup(true);
            }
            String snippet = thread.getString("snippet");
            // An empty snippet with attachments is replaced by a formatted line naming the sender,
            // the attachment count and the first attachment type; the sender must appear in the
            // participants array.
            if (Utils.isEmpty(snippet)) {
                JSONArray attachments = thread.getJSONArray("snippet_attachments");
                if (attachments.length() > 0) {
                    snippet = String.format(FBApplication.instance.getResources().getString(R.string.messenger_attach), ((Participant) participantsById.get(thread.getString("snippet_sender").replace("fbid:", ""))).name, Integer.valueOf(attachments.length()), attachments.getJSONObject(0).getString("attach_type"));
                    threadsInfo.setSnippet(snippet);
                }
            }
            threadsInfo.setSnippet(snippet);
            long timestamp = thread.getLong("timestamp");
            // Example: a timestamp 30 hours old is shown as a date such as Mar 05, and one 2 hours
            // old as a time such as 03:15 PM.
            if (System.currentTimeMillis() - timestamp >= DateUtils.DAY_IN_MILLIS) {
                threadsInfo.setTime(dateFormat.format(new Date(timestamp)));
            } else {
                threadsInfo.setTime(timeFormat.format(new Date(timestamp)));
            }
            threadsInfo.setUnread(thread.getInt("unread_count") > 0);
            threadList.add(threadsInfo);
        }
        return threadList;
    }

    /**
     * The cache is read whole, with available() as its size, and every cached friend is marked
     * offline so that online flags come only from a fresh fetch.
     */
    public ArrayList<Friend> getFriends() throws Exception {
        ArrayList<Friend> friends = null;
        String dir = "/data/data/" + FBApplication.instance.getPackageName() + "/files/";
        File file = new File(dir, "list_friends.json");
        if (!file.exists()) {
            friends = fetchFriends();
        } else {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            String json = new String(bytes, "UTF-8");
            friends = (ArrayList) new com.google.gson.GsonBuilder().create().fromJson(json, new com.google.gson.reflect.TypeToken<Collection<Friend>>() {
            }.getType());
            Iterator it = friends.iterator();
            while (it.hasNext()) {
                ((Friend) it.next()).setOnline(false);
            }
        }
        return friends;
    }

    /**
     * Reports only whether the cache file exists, not whether it can be parsed.
     */
    public boolean hasCachedFriends() {
        boolean cached = true;
        File file = new File("/data/data/" + FBApplication.instance.getPackageName() + "/files/", "list_friends.json");
        if (!file.exists()) {
            cached = false;
        }
        return cached;
    }
    /**
     * Online status is the set of ids in buddylist. Every key of friend_data becomes a Friend; an
     * entry that fails to parse is logged and skipped so the rest still load, and the result is
     * handed to saveFriends before returning.
     */
    public ArrayList<Friend> fetchFriends() throws Exception {
        ArrayList<Friend> friends = new ArrayList<Friend>();
        HashMap<String, String> onlineIds = new HashMap<String, String>();
        String key = Utils.getCipherKey(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
        formBuilder.addFormDataPart("data_fetch", "true");
        formBuilder.addFormDataPart("send_full_data", "true");
        okhttp3.Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_friend_online), key)).post(formBuilder.build()).build();
        String body = httpClient.newCall(request).execute().body().string().replace(AppConstants.jsonGuardPrefix, "");

        JSONObject payload = new JSONObject(body).getJSONObject("payload");
        JSONArray buddyList = payload.getJSONArray("buddylist");
        for (int i = 0; i < buddyList.length(); i++) {
            onlineIds.put(buddyList.getJSONObject(i).getString("id"), "0");
        }
        JSONObject friendData = payload.getJSONObject("friend_data");
        Iterator<String> keys = friendData.keys();
        while (keys.hasNext()) {
            try {
                String id = keys.next();
                JSONObject data = friendData.getJSONObject(id);
                Friend friend = new Friend();
                friend.setId(id);
                friend.setName(data.getString("name"));
                if (!data.isNull("thumbSrc")) {
                    friend.setThumbnail(data.getString("thumbSrc"));
                }
                // A matched id is removed from the online map once used.
                if (onlineIds.size() > 0 && onlineIds.containsKey(id)) {
                    friend.setOnline(true);
                    onlineIds.remove(id);
                }
                friends.add(friend);
            } catch (Exception e) {
                Log.d("devlog", "e all:" + e.toString());

            }
        }
        saveFriends(friends);
        return friends;
    }

    // Writes the friend list to the cache file on a background thread, unless it already exists.
    private void saveFriends(final ArrayList<Friend> friends) {
        // The write runs off the calling thread, so a getFriends call made right after
        // fetchFriends may still find no file and fetch again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dir = "/data/data/" + FBApplication.instance.getPackageName() + "/files/";
                try {
                    // An existing file is never overwritten, so later fetchFriends results do not
                    // refresh the cache, and getFriends keeps returning the first saved list while
                    // the file exists.
                    if (!new File(dir, "list_friends.json").exists() && friends != null) {
                        new File(dir).mkdirs();
                        FileWriter fileWriter = new FileWriter(dir + "list_friends.json");
                        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                        Type type = new com.google.gson.reflect.TypeToken<Collection<Friend>>() {
                        }.getType();
                        gson.toJson(friends, type, fileWriter);
                        fileWriter.flush();
                        fileWriter.close();
                        Log.d("devlog", "saveListFriends:done:" + friends.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("devlog", "saveListFriends:" + e.toString());
                }
            }
        }).start();
    }


}
