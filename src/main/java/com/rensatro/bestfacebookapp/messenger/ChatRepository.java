/*
 * Loads, caches and sends chat messages for one thread (a group or a single user) by posting
 * multipart forms built from the session's credentials over one shared OkHttp client. loadMessages
 * reads the thread's cache file or fetches a growing window of messages, and parseMessages turns
 * the JSON into PostRef/FeedPost pairs with attachments. To send with attachments, call
 * uploadAttachments first: it returns Link ids, which sendMessage then posts as typed id fields.
 * All requests reuse the same Request.Builder and client, so release() must come last; after it
 * those fields are null.
 */
package com.rensatro.bestfacebookapp.messenger;

import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.d.d.Attachment;
import com.rensatro.bestfacebookapp.d.d.FeedPost;
import com.rensatro.bestfacebookapp.d.d.Link;
import com.rensatro.bestfacebookapp.d.d.PostRef;
import com.rensatro.bestfacebookapp.ui.view.ProgressRequestBody;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatRepository {

    private String threadId;
    private boolean isGroup;
    private Session session;
    /**
     * Shared by every request: each call sets a new URL on it and builds, so the header set from
     * the constructor is reused by all requests.
     */
    public Request.Builder requestBuilder;
    /**
     * Built once with the common fields plus "seq"; the request methods here build their own
     * bodies through addCommonParams instead.
     */
    public MultipartBody.Builder requestBody;
    public OkHttpClient httpClient;

    private final String payloadKey = "payload";

    public final int pageSize = 60;
    /**
     * Grows by pageSize on each loadMessages call, so it is the total number of messages requested
     * so far, for example 60, then 120, then 180.
     */
    public int messageLimit = 0;
    private int requestCount = 0;


    public ChatRepository(Session session, String threadId, boolean isGroup) {
        this.threadId = threadId;
        this.isGroup = isGroup;
        this.session = session;

        // Parameter names, header values and URLs are kept encrypted in the string resources
        String pw = Utils.getCipherKey(FBApplication.instance);
        // Parameter names that come from string resources are resolved with
        // TripleDesCipher.decrypt using the key from Utils.getCipherKey, as elsewhere in this
        // class.
        this.requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("__user", session.getUserId())
                .addFormDataPart("__a", "1")
                .addFormDataPart("seq", "0")
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.time_stamp), pw), session.getTimeStamp())
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.fb_dt_sg), pw), session.getFbDtsg());
        this.requestBuilder = new Request.Builder()
                .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.81 Safari/537.36")
                .addHeader(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_cook), pw), session.getCookie())
                .addHeader("Content-Type", TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_content_type), pw))
                .addHeader("Referer", TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_referer), pw))
                .addHeader("Origin", TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_referer), pw))
                .addHeader("Connection", "keep-alive");
        // Both timeouts are two minutes, which covers slow uploads through the same client.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(120L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(120l, TimeUnit.SECONDS);
        this.httpClient = clientBuilder.build();
    }

    /**
     * Adds the fields every request needs (user id, "__a", timestamp and token from the session)
     * to the given builder and sets it to FORM type; callers then add their own fields.
     */
    public void addCommonParams(MultipartBody.Builder requestBuilder) {
        String pw = Utils.getCipherKey(FBApplication.instance);
        requestBuilder
                .setType(MultipartBody.FORM)
                .addFormDataPart("__user", session.getUserId())
                .addFormDataPart("__a", "1")
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.time_stamp), pw), session.getTimeStamp())
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.fb_dt_sg), pw), session.getFbDtsg());
    }


    public String getUserId() {
        return this.session.getUserId();
    }

    /**
     * Returns the thread's messages, from the cache file when isCache is set and the file has
     * data, otherwise from the network. The limit grows by pageSize on every call, even one served
     * from cache. Network and IO failures propagate to the caller.
     */
    public ArrayList loadMessages(boolean isCache) throws Exception {

        String pw = Utils.getCipherKey(FBApplication.instance);
        String data = null;
        // One cache file per thread, named from the thread id, so group and single-user threads
        // with the same id share a file.
        final String FILE_NAME = threadId + ".txt";

        messageLimit += pageSize;

        if (isCache) {
            // A null read, such as when no file exists yet, falls through to the network fetch
            // below.
            data = FileStore.readDataFile(FILE_NAME);
        }

        if (data == null) {
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
            addCommonParams(requestBodyBuilder);
            String id = "";
            // Groups and single users use different key segments in the message field names, so
            // the same threadId builds different form fields for each.
            if (isGroup)
                id = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_thread_id), pw);
            else
                id =  TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_user_id), pw);
            String prMess = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_mess), pw);
            // Offset stays "0" while the limit grows, so each fetch asks for a larger window at
            // the same offset rather than the next page.
            requestBodyBuilder
                    .addFormDataPart(String.format(prMess + id + "][%s][offset]", threadId), "0")
                    .addFormDataPart(String.format(prMess + id + "][%s][limit]", threadId), "" + messageLimit)
                    .addFormDataPart(String.format(prMess + id + "][%s][timestamp]", threadId), "" + System.currentTimeMillis())
                    .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_clie), pw), TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_mercu), pw));
            Request request = this.requestBuilder
                    .url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_list_chat), pw))
                    .post(requestBodyBuilder.build())
                    .build();
            Response response = this.httpClient.newCall(request).execute();
            this.requestCount++;
            // The guard prefix is stripped so the body parses as JSON. The data is parsed even
            // when the status is not 200; only the cache write depends on the status.
            data = response.body().string().replace(AppConstants.jsonGuardPrefix, "");
            // A good response overwrites the thread's cache file with the latest, largest window.
            if (response.code() == HttpURLConnection.HTTP_OK)
                FileStore.writeDataFile(FILE_NAME, new SpannableStringBuilder(data));
        }

        return parseMessages(data);
    }

    /**
     * Walks payload.actions in order and builds one PostRef per message. If a JSONException
     * occurs, the stack trace is printed and the messages built so far are returned, so a body
     * without "payload" yields an empty list.
     */
    private ArrayList parseMessages(String json) {

        ArrayList<PostRef> linkedMessages = new ArrayList<PostRef>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject payloadObj = jsonObject.getJSONObject(payloadKey);
            JSONArray msgArray = payloadObj.getJSONArray("actions");
            // Screen density, used to scale metadata sizes when a preview size is missing.
            float px = Utils.getDensity();
            int imageWidth, imageHeight;
            // Author of the previous message; comparing against it groups consecutive messages
            // from one sender.
            String previusId = null;
            for (int i = 0; i < msgArray.length(); i++) {
                String authId;
                JSONObject jsonMsg = msgArray.getJSONObject(i);
                // Strips the "fbid:" prefix so ids compare with the user id from the session.
                authId = jsonMsg.optString("author").replace("fbid:", "");
                PostRef ref;
                FeedPost msg;
                JSONArray jsonAtts;
                // Messages following one from the same author keep that author's id
                if (authId.equals(previusId)) {

                    msg = new FeedPost(Utils.formatTimestamp(jsonMsg.optLong("timestamp")), jsonMsg.optBoolean("is_unread"), jsonMsg.optString("body"));
                    ref = new PostRef(previusId, msg);
                    jsonAtts = jsonMsg.optJSONArray("attachments");
                    // A continuation message is still marked selected when the message before it
                    // had non-blank media.
                    if (linkedMessages.size() > 0 && !Utils.isBlank(linkedMessages.get(linkedMessages.size() - 1).getPost().getMedia())) {
                        ref.setSelected(true);
                    }
                    linkedMessages.add(ref);
                } else {
                    // First message in a run from a new author is always marked selected.
                    previusId = authId;

                    msg = new FeedPost(Utils.formatTimestamp(jsonMsg.optLong("timestamp")), jsonMsg.optBoolean("is_unread"), jsonMsg.optString("body"));
                    ref = new PostRef(previusId, msg);
                    ref.setSelected(true);
                    jsonAtts = jsonMsg.optJSONArray("attachments");
                    linkedMessages.add(ref);
                }

                // Any message with at least one attachment is marked selected, whatever its author
                // run.
                if (jsonAtts != null && jsonAtts.length() > 0) {
                    ref.setSelected(true);
                    ArrayList<Attachment> attachments = new ArrayList<>();
                    ArrayList<Attachment> links = new ArrayList<>();
                    for (int j = 0; j < jsonAtts.length(); j++) {
                        JSONObject atObj = jsonAtts.getJSONObject(j);
                        String label = atObj.optString("attach_type");
                        String title = atObj.optString("name");
                        String url = atObj.optString("url");
                        // The icon type is read but its value is not used.
                        atObj.optString("icon_type");
                        // Only "file" attachments go to files; every other type is an image-like
                        // attachment in media.
                        if (label.equals("file")) {
                            // File attachments keep only type, title and URL; size and image
                            // fields are empty.
                            links.add(new Attachment(label, null, 0, 0, null, title, url));
                        } else {
                            String imageUrl = atObj.optString("preview_url");
                            imageWidth = atObj.optInt("preview_width");
                            imageHeight = atObj.optInt("preview_height");
                            String thumbUrl = atObj.optString("thumbnail_url");
                            JSONObject objMeta = atObj.optJSONObject("metadata");
                            // Without a preview size, scale the original size by the screen density
                            if(objMeta != null) {
                                // For example, a preview width of 0 with metadata width 200 on a
                                // density of 2.0 gives an imageWidth of 400; a positive preview
                                // size is kept as is.
                                if (imageWidth <= 0)
                                    imageWidth = (int) (objMeta.optInt("width") * px);
                                if (imageHeight <= 0)
                                    imageHeight = (int) (objMeta.optInt("height") * px);
                            }
                            attachments.add(new Attachment(label, imageUrl, imageWidth, imageHeight, thumbUrl, title, url));



                        }
                    }
                    // Media and files are set only when the message has attachments; other
                    // messages keep their constructor defaults.
                    msg.setMedia(attachments);
                    msg.setFiles(links);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return linkedMessages;
    }

    /**
     * Uploads each local path in turn, one request per file, and returns the server ids as Links
     * in the same order, for later use by sendMessage. Only files answered with 200 add an entry,
     * so the result can be shorter than the input.
     */
    public ArrayList<Link> uploadAttachments(ArrayList<String> attachments) throws IOException {

        ArrayList<Link> links = new ArrayList<>();
        String pw = Utils.getCipherKey(FBApplication.instance);
        String imgUrl = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.upload_file_mess), pw);

        for (String img : attachments) {
            // The MIME type is derived from the path and passed to ProgressRequestBody for the
            // file part.
            String mimeType = Utils.getMimeType(img);
            File file = new File(img);

            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
            addCommonParams(requestBodyBuilder);
            requestBodyBuilder
                    .addFormDataPart("voice_clip","true")
                    .addFormDataPart("upload_1024", file.getName(),new ProgressRequestBody(file, mimeType, new ProgressRequestBody.ProgressListener() {
                        @Override
                        public void onProgress(long num) {

                        }
                    }));

            Request request = this.requestBuilder
                    .url(imgUrl)
                    .post(requestBodyBuilder.build())
                    .build();
            Response response = this.httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                String res = response.body().string();
                Link link = null;
                // The id is cut out of the raw text rather than parsed as JSON: for a body
                // containing "image_id":12345,"x" the split gives "12345". Keys are checked in the
                // order image, video, audio, file.
                if (res.contains("\"image_id\":"))
                    link = new Link(res.split("image_id\":")[1].split(",")[0], "PHOTO");
                else if (res.contains("\"video_id\":"))
                    link = new Link(res.split("video_id\":")[1].split(",")[0], "VIDEO");
                else if (res.contains("\"audio_id\":"))
                    link = new Link(res.split("audio_id\":")[1].split(",")[0], "AUDIO");
                else if (res.contains("\"file_id\":"))
                    link = new Link(res.split("file_id\":")[1].split(",")[0], "FILE");
                links.add(link);
            }
        }
        return links;
    }

    /**
     * Posts one message to this thread and returns true only for HTTP 200. When the message has
     * attachments, the server's reply is parsed and its first message is copied into msg.
     */
    public boolean sendMessage(FeedPost msg) throws Exception {
        String pw = Utils.getCipherKey(FBApplication.instance);
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder();
        addCommonParams(requestBodyBuilder);
        // One client id fills both the offline-thread and message id fields; the thread field
        // below gets a second, separate id.
        String id = generateClientId();
        requestBodyBuilder
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_clie), pw), TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_mercu), pw))
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_au), pw), "fbid:" + this.session.getUserId())
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_time_stamp), pw), "" + System.currentTimeMillis())
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_time_absolute), pw), "Today")
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_time_relative), pw), DateFormat.format("hh:mm", new Date()).toString())
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_time_pass), pw), "0")
                .addFormDataPart("is_unread", "false")
                .addFormDataPart("is_cleared", "false")
                .addFormDataPart("is_forward", "false")
                .addFormDataPart("is_filtered_content", "false")
                .addFormDataPart("is_filtered_content_bh", "false")
                .addFormDataPart("is_filtered_content_account", "false")
                .addFormDataPart("is_filtered_content_quasar", "false")
                .addFormDataPart("is_filtered_content_invalid_app", "false")
                .addFormDataPart("is_spoof_warning", "false")
                .addFormDataPart("source", "source:chat:web")
                .addFormDataPart("source_tags[0]", "source:chat")
                .addFormDataPart("html_body", "false")
                .addFormDataPart("ui_push_phase", "V3")
                .addFormDataPart("status", "0")
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_off_thread_id), pw), id)
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_mess_id), pw), id)
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_thread_id), pw), generateClientId())
                .addFormDataPart("ephemeral_ttl_mode", "0")
                .addFormDataPart("manual_retry_cnt", "0")
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_sig_id), pw), generateRequestId())
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_action_type), pw), TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_value_ac_type), pw))
                .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_bod), pw), msg.getLinkedText() != null ? msg.getLinkedText().toString() : "")
                .addFormDataPart("has_attachment", msg.getAttachments() != null ? "true" : "false");
        // Groups are addressed by thread id alone; a single-user thread sends both participants as
        // "fbid:" specifiers plus the other user's id.
        if (this.isGroup)
            requestBodyBuilder
                    .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_group_id), pw), threadId);
        else
            requestBodyBuilder
                    .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_spec_zero), pw),
                            "fbid:" + threadId)
                    .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_spec_one), pw),
                            "fbid:" + this.session.getUserId())
                    .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_user_id), pw),
                            threadId);
        if(msg.getAttachments() != null){
            for(int i=0;i<msg.getAttachments().size();i++){
                // Attachments here are expected to be Link objects, such as those returned by
                // uploadAttachments; the cast fails on any other type.
                Link link = (Link) msg.getAttachments().get(i);
                String type = "file_ids";
                // PHOTO must match exactly, the other types match by substring, and anything else
                // is sent as a file.
                if(link.type.equals("PHOTO"))
                    type = "image_ids";
                else if(link.type.contains("VIDEO"))
                    type = "video_ids";
                else if(link.type.contains("AUDIO"))
                    type = "audio_ids";
                else if(link.type.contains("GIF"))
                    type = "gif_ids";

                // Indexes follow the list position across all types, so with PHOTO, VIDEO the
                // fields are image_ids[0] and video_ids[1].
                requestBodyBuilder.addFormDataPart(type + "[" + i + "]", link.id);
            }
        }
        Request request = this.requestBuilder
                .url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_send_url), pw))
                .post(requestBodyBuilder.build())
                .build();
        Response response = this.httpClient.newCall(request).execute();
        String responseText = response.body().string().replace(AppConstants.jsonGuardPrefix,"");
        // The reply is parsed only for attachment sends, so msg picks up the server's version of
        // the message, including its media.
        if(msg.getAttachments() != null) {
            ArrayList<PostRef> messages = parseMessages(responseText);
            msg.copyFrom(messages.get(0).getPost());
        }
        return response.code() == HttpURLConnection.HTTP_OK ? true : false;
    }

    /**
     * Returns a random hex string in the range 0 to 80000000 (hex), built from a float scaled by
     * 2^31.
     */
    private String generateRequestId() {
        long lRequest = (long) (new Random().nextFloat() * 2147483648L);
        return Long.toHexString(lRequest);
    }

    // Joins the binary digits of the current time with the last 22 digits of a zero-padded random number
    private String generateClientId() {
        long timestamp = System.currentTimeMillis();
        String bits = "";
        // A float scaled by 2^32 gives up to 32 random bits, of which only the low 22 are kept
        // below.
        long lRequest = (long) (new Random().nextFloat() * 4294967296L);
        bits = Long.toBinaryString(lRequest);
        // Padding guarantees at least 22 digits, so the substring below never fails for small
        // random values.
        bits = "0000000000000000000000" + bits;
        // Keeps the random number's low 22 bits, so the id is the timestamp shifted left by 22.
        bits = bits.substring(bits.length() - 22);

        // About 41 timestamp digits plus 22 more stay within 63 bits.
        bits = Long.toBinaryString(timestamp) + bits;

        // Parsed back from binary and returned as decimal text.
        return binaryToLong(bits, 2) + "";
    }

    /**
     * BigInteger accepts any length of digit string, so parsing does not fail even if the string
     * were longer than 64 bits.
     */
    private long binaryToLong(String bin, int radix) {
        BigInteger bi = new BigInteger(bin, radix);

        // longValue() keeps only the low 64 bits, which hold the whole 63-bit id.
        return bi.longValue();
    }

    /**
     * Cancels both queued and running calls on this client's dispatcher; blocking execute() calls
     * in progress then fail with an IOException.
     */
    private void cancelRequests() {
        this.httpClient.dispatcher().cancelAll();
    }

    /**
     * Call once when done with the thread: the client and builders become null, so any later load,
     * upload or send on this instance throws.
     */
    public void release() {
        cancelRequests();
        this.httpClient = null;
        this.requestBuilder = null;
        this.requestBody = null;
    }

}
