package com.rensatro.bestfacebookapp.actions;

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

/**
 * Pages message threads ten at a time and caches the friend list in list_friends.json under the
 * app's files directory.
 */
public class MessengerApi extends BaseLoader {
    private Session session;
    private final String payloadKey = "payload";

    public final int pageSize = 10;
    /**
     * Starts at -10 so the first loadThreads call advances it to 0.
     */
    public int offset = -10;

    public MessengerApi(Session session) {
        super(session);
        this.session = session;
    }

    public void resetOffset() {
        this.offset = -10;
    }

    /**
     * Every call adds 10 to offset first, and reload then forces it to 0. Successive calls ask for
     * offsets 0, 10, 20; after a reload the next plain call asks for 10. At offset 0 without
     * reload, a stored list under "<userId>LIST_MESS.txt" is returned without any request.
     */
    public ArrayList<FriendRequest2> loadThreads(boolean reload) throws Exception {
        this.offset += 10;
        if (reload) {
            this.offset = 0;
        } else if (this.offset == 0) {
            ArrayList<FriendRequest2> list = (ArrayList) FileStore.loadUserObject(Utils.CurrentUser.getUserId() + "LIST_MESS.txt");
            if (list != null) {
                return list;
            }
        }
        String key = Utils.getCipherKey(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_offset), key), "" + this.offset);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_limit), key), "10");
        requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_list_mess), key));
        return parseThreads(httpClient.newCall(requestBuilder.post(formBuilder.build()).build()).execute().body().string().replace(AppConstants.jsonGuardPrefix, ""));
    }

    public ArrayList<FriendRequest2> parseThreads(String str) throws Exception {
        ArrayList<FriendRequest2> arrayList = new ArrayList<>();
        // Participants are mapped by fbid first so thread names and group short names can be
        // looked up afterwards.
        JSONObject jSONObject = new JSONObject(str).getJSONObject(this.payloadKey);
        JSONArray threads = jSONObject.getJSONArray("threads");
        JSONArray participants = jSONObject.getJSONArray("participants");
        HashMap hashMap = new HashMap();
        // "hh:mm aa" is used for threads newer than 86400000 ms (24 hours) and "MMM dd" for older
        // ones. The timestamp is treated as milliseconds and formatted in the default locale and
        // time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM dd");
        for (int i = 0; i < participants.length(); i++) {
            JSONObject jSONObject2 = participants.getJSONObject(i);
            hashMap.put(jSONObject2.getString("fbid"), new Participant(jSONObject2.getString("name"), jSONObject2.getString("short_name")));
        }
        for (int i2 = 0; i2 < threads.length(); i2++) {
            FriendRequest2 threadsInfo = new FriendRequest2();
            JSONObject jSONObject3 = threads.getJSONObject(i2);
            threadsInfo.setThreadId(jSONObject3.getString("thread_fbid"));
            String string = jSONObject3.getString("custom_color");
            // An empty or blank colour, or the literal text "null", becomes #0084ff.
            if (string == null || (string != null && (string.trim().equals("") || string.equals("null")))) {
                string = "#0084ff";
            }
            threadsInfo.setColor(string);
            threadsInfo.setLikeIcon(jSONObject3.getString("custom_like_icon"));
            String string2 = jSONObject3.getString("name");
            // An unnamed thread takes the name of the participant whose fbid equals the thread id,
            // if one exists.
            if (string2 == null || string2.trim().length() <= 0) {
                if (hashMap.get(threadsInfo.getThreadId()) != null) {
                    threadsInfo.setName(((Participant) hashMap.get(threadsInfo.getThreadId())).name);
                }
            } else {
                threadsInfo.setName(string2);
            }
            JSONArray jSONArray = jSONObject3.getJSONArray("participants");
            // Three or more participants make a group. Up to three ids other than the session user
            // are collected, and the user's own id is appended when fewer are found. Without a
            // thread name, the group name is the collected short names minus the trailing comma;
            // if no short name matched, substring(0, -1) throws.
            if (jSONArray.length() >= 3) {
                ArrayList<String> arrayList2 = new ArrayList<>();
                StringBuffer stringBuffer = new StringBuffer("");
                int i3 = 0;
                while (true) {
                    if (i3 >= jSONArray.length()) {
                        break;
                    }
                    String replace = jSONArray.getString(i3).replace("fbid:", "");
                    if (arrayList2.size() >= 3) {
                        break;
                    }
                    if (!replace.equals(this.session.getUserId())) {
                        arrayList2.add(replace);
                        if (hashMap.get(replace) != null) {
                            stringBuffer.append(((Participant) hashMap.get(replace)).shortName).append(",");
                        }
                    }
                    i3++;
                }
                if (arrayList2.size() < 3) {
                    arrayList2.add(this.session.getUserId());
                }
                threadsInfo.setParticipantIds(arrayList2);
                if (threadsInfo.getName() == null) {
                    threadsInfo.setName(stringBuffer.substring(0, stringBuffer.length() - 1));
                }
                threadsInfo.setGroup(true);
            }
            String string3 = jSONObject3.getString("snippet");
            if (Utils.isEmpty(string3)) {
                JSONArray jSONArray2 = jSONObject3.getJSONArray("snippet_attachments");
                if (jSONArray2.length() > 0) {
                    string3 = String.format(FBApplication.instance.getResources().getString(R.string.messenger_attach), ((Participant) hashMap.get(jSONObject3.getString("snippet_sender").replace("fbid:", ""))).name, Integer.valueOf(jSONArray2.length()), jSONArray2.getJSONObject(0).getString("attach_type"));
                    threadsInfo.setSnippet(string3);
                }
            }
            threadsInfo.setSnippet(string3);
            long j = jSONObject3.getLong("timestamp");
            if (System.currentTimeMillis() - j >= 86400000) {
                threadsInfo.setTime((String) simpleDateFormat2.format(new Date(j)));
            } else {
                threadsInfo.setTime((String) simpleDateFormat.format(new Date(j)));
            }
            threadsInfo.setUnread(jSONObject3.getInt("unread_count") > 0);
            arrayList.add(threadsInfo);
        }
        return arrayList;
    }

    /**
     * A cached list is returned with everyone marked offline, because online state comes only from
     * a fresh fetch. Without a cache file, the list is fetched.
     */
    public ArrayList<Friend> getFriends() throws Exception {
        ArrayList<Friend> parse = null;
        String file = "/data/data/" + FBApplication.instance.getPackageName() + "/files/";
        File file2 = new File(file, "list_friends.json");
        if (!file2.exists()) {
            parse = fetchFriends();
        } else {
            FileInputStream fileInputStream = new FileInputStream(file2);
            byte[] bArr = new byte[fileInputStream.available()];
            fileInputStream.read(bArr);
            String str = new String(bArr, "UTF-8");
            parse = (ArrayList) new com.google.gson.GsonBuilder().create().fromJson(str, new com.google.gson.reflect.TypeToken<Collection<Friend>>() {
            }.getType());
            Iterator it = parse.iterator();
            while (it.hasNext()) {
                ((Friend) it.next()).setOnline(false);
            }
        }
        return parse;
    }

    public boolean hasCachedFriends() {
        boolean z = true;
        File file = new File("/data/data/" + FBApplication.instance.getPackageName() + "/files/", "list_friends.json");
        if (!file.exists()) {
            z = false;
        }
        return z;
    }
    /**
     * Ids in buddylist mark who is online, and each match is removed from the map once used. A
     * friend_data entry that fails to parse is logged and skipped while the rest continue.
     */
    public ArrayList<Friend> fetchFriends() throws Exception {
        ArrayList<Friend> parse = new ArrayList<Friend>();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String key = Utils.getCipherKey(FBApplication.instance);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
        formBuilder.addFormDataPart("data_fetch", "true");
        formBuilder.addFormDataPart("send_full_data", "true");
        okhttp3.Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_friend_online), key)).post(formBuilder.build()).build();
        String sss = httpClient.newCall(request).execute().body().string().replace(AppConstants.jsonGuardPrefix, "");

        JSONObject jSONObject = new JSONObject(sss).getJSONObject("payload");
        JSONArray jSONArray = jSONObject.getJSONArray("buddylist");
        for (int i = 0; i < jSONArray.length(); i++) {
            hashMap.put(jSONArray.getJSONObject(i).getString("id"), "0");
        }
        JSONObject jSONObject2 = jSONObject.getJSONObject("friend_data");
        Iterator<String> keys = jSONObject2.keys();
        while (keys.hasNext()) {
            try {
                String str = keys.next();
                JSONObject jSONObject3 = jSONObject2.getJSONObject(str);
                Friend friend = new Friend();
                friend.setId(str);
                friend.setName(jSONObject3.getString("name"));
                if (!jSONObject3.isNull("thumbSrc")) {
                    friend.setThumbnail(jSONObject3.getString("thumbSrc"));
                }
                if (hashMap.size() > 0 && hashMap.containsKey(str)) {
                    friend.setOnline(true);
                    hashMap.remove(str);
                }
                parse.add(friend);
            } catch (Exception e) {
                Log.d("devlog", "e all:" + e.toString());

            }
        }
        // The save runs on its own thread, so this returns before the file is written.
        saveFriends(parse);
        return parse;
    }

    // Writes the friend list to the cache file on a background thread, unless it already exists.
    private void saveFriends(final ArrayList<Friend> arrayList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String absolutePath = "/data/data/" + FBApplication.instance.getPackageName() + "/files/";
                try {
                    // An existing file is never overwritten, so later fetches do not refresh the
                    // cached list.
                    if (!new File(absolutePath, "list_friends.json").exists() && arrayList != null) {
                        new File(absolutePath).mkdirs();
                        FileWriter fileWriter = new FileWriter(absolutePath + "list_friends.json");
                        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                        Type type = new com.google.gson.reflect.TypeToken<Collection<Friend>>() {
                        }.getType();
                        gson.toJson(arrayList, type, fileWriter);
                        fileWriter.flush();
                        fileWriter.close();
                        Log.d("devlog", "saveListFriends:done:" + arrayList.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("devlog", "saveListFriends:" + e.toString());
                }
            }
        }).start();
    }


}
