/*
 * Long-polls a messaging endpoint for the signed-in account. It posts typing, incoming-message and
 * outgoing-message events to FBApplication.eventBus and returns the first incoming message or
 * m_notification as a NotiEntry. The constructor reads the current session and builds a form
 * builder, a header builder and one OkHttpClient from it; URLs, some header names and some field
 * names are decrypted from string resources with the key from Utils.getCipherKey. loadSticky
 * should run before pollMessages, because it fills sticky and pool, which go into every poll URL
 * and are null until then. Each poll sends seq and stores the returned one, so successive calls
 * continue the stream.
 */
package com.rensatro.bestfacebookapp.service;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.account.AccountDialog;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.NotiEntry;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.d.b.FlagState;
import com.rensatro.bestfacebookapp.d.b.ReplyItem;
import com.rensatro.bestfacebookapp.d.b.ShareItem;
import com.rensatro.bestfacebookapp.d.d.Attachment;
import com.rensatro.bestfacebookapp.d.d.FeedPost;
import com.rensatro.bestfacebookapp.d.d.PostRef;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MessagePoller {
    public OkHttpClient httpClient;
    private String seq = "0";
    public MultipartBody.Builder requestParams;
    public Request.Builder headers;
    private Session session;
    private String sticky;
    private String pool;
    private String clientId;


    public MessagePoller(Context context) {
        super();
        // Made once per poller, so loadSticky and every pollMessages call send the same clientid.
        clientId = createClientId();
        // May be null when no account is signed in. requestParams and headers then stay null, and
        // both request methods send nothing. getUserId needs a non-null session.
        session = new AccountDialog(context, null).getCurrentAccount();
        if (session != null) {
            String keyTriple = Utils.getCipherKey(FBApplication.instance);
            // The seq part is fixed at "0" here. pollMessages keeps the moving value in the seq
            // field instead.
            requestParams = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("__rev", session.getRevision())
                    .addFormDataPart("__user", session.getUserId())
                    .addFormDataPart("__a", "1")
                    .addFormDataPart("seq", "0")
                    .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.time_stamp), keyTriple), session.getTtstamp())
                    .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.fb_dt_sg), keyTriple), session.getFbDtsg())
                    .addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), keyTriple), session.getAjaxParam());

            final String refer = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_referer), keyTriple);
            // One shared builder. loadSticky and pollMessages each set a new URL on it and build
            // from it, so these headers go with every request. Referer and Origin carry the same
            // decrypted value.
            headers = new Request.Builder()
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.81 Safari/537.36")
                    .addHeader(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_cook), keyTriple), session.getCookie())
                    .addHeader("Content-Type", TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_content_type), keyTriple))
                    .addHeader("Referer", refer)
                    .addHeader("Origin", refer)
                    .addHeader("Connection", "keep-alive");
        }
        // A single client serves every request. With 120-second connect and read timeouts, a call
        // can block for up to two minutes while the server holds the poll open.
        OkHttpClient.Builder basebuilder = new OkHttpClient.Builder();
        basebuilder.connectTimeout(120, TimeUnit.SECONDS);
        basebuilder.readTimeout(120, TimeUnit.SECONDS);
        httpClient = basebuilder.build();
    }

    public String getUserId() {
        return session.getUserId();
    }

    // random 32-bit value written as hex
    private String createClientId() {
        // nextFloat is in [0, 1). The float constant rounds to 2^32, so the product stays below
        // 2^32. For example, 0.5 gives 2147483648, which is "80000000". The hex has no zero
        // padding, so small draws give shorter strings.
        return Long.toHexString((long) (new Random().nextFloat() * 4294967295.0F));
    }

    /**
     * Fetches load-balancer details and keeps lb_info.sticky and lb_info.pool for later polls. The
     * URL is a decrypted prefix, then the user id, seq=0 and the clientid, then a decrypted suffix
     * and the ajax parameter. If the JSON fails to parse, the fields keep their earlier values. An
     * IOException is swallowed.
     */
    public void loadSticky() {
        Request request = null;
        if (session != null) {
            String keyTriple = Utils.getCipherKey(FBApplication.instance);
            String stickyUrl = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.sticky_start), keyTriple);
            request = headers
                    .url(stickyUrl + session.getUserId() + "&seq=0&clientid=" + clientId + TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.sticky_end), keyTriple) + session.getAjaxParam())
                    .get().build();
        }

        if (request != null) {
            try {
                // execute is synchronous, so this blocks the calling thread until the response or
                // a timeout. On Android it has to run off the main thread.
                String responseString = httpClient.newCall(request).execute().body().string();
                // Strips the guard prefix wherever it appears, so the rest parses as JSON.
                responseString = responseString.replace(AppConstants.jsonGuardPrefix, "");
                try {
                    JSONObject responseJson = new JSONObject(responseString);
                    // getJSONObject throws when lb_info is missing. That lands in the catch below,
                    // which leaves sticky and pool unchanged.
                    JSONObject lbInfo = responseJson.getJSONObject("lb_info");

                    sticky = lbInfo.getString("sticky");
                    pool = lbInfo.getString("pool");
                } catch (JSONException e) {
                    Log.e("poller", "loi11 " + e.getMessage());
                    e.printStackTrace();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sends one poll and walks the returned ms events in order. It returns as soon as an event
     * yields a NotiEntry, and any events after it in the batch are not read. It returns null when
     * there is no session, on an IOException, when the response has no "ms" text, or when no event
     * yields a notification.
     */
    public NotiEntry pollMessages() {
        final NotiEntry[] result = {null};
        Request request = null;
        if (session != null) {
            String keyTriple = Utils.getCipherKey(FBApplication.instance);
            String pollUrl = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.noti_start), keyTriple);
            // Carries seq, ttstamp, fb_dtsg, clientid, __rev and the sticky token and pool from
            // loadSticky. Those are the string "null" if loadSticky never succeeded.
            request = headers
                    .url(pollUrl + session.getUserId() + "&seq=" + seq + "&__a=1&ttstamp=" + session.getTtstamp() + "&__user=" + session.getUserId() + "&fb_dtsg=" + session.getFbDtsg() + "&clientid=" + clientId + "&__rev=" + session.getRevision() + "&msgs_recv=0&sticky_token=" + sticky + "&sticky_pool=" + pool)
                    .get().build();
        }
        if (request != null) {
            try {
                String responseString = httpClient.newCall(request).execute().body().string();
                responseString = responseString.replace(AppConstants.jsonGuardPrefix, "");
                // These are plain substring tests on the raw text. For example, {"seq":5} has
                // "seq" and no "ms", so seq becomes "5" and the next line returns null. Any "ms"
                // anywhere in the text, even inside another word, sends the response to the JSON
                // branch instead.
                if (responseString.contains("seq") && !responseString.contains("ms")) {
                    try {
                        seq = new JSONObject(responseString).optString("seq");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                if (!responseString.contains("ms")) return result[0];
                try {
                    JSONObject responseJson = new JSONObject(responseString);
                    // seq moves forward before any event is handled, so a JSONException inside the
                    // loop, or a missing ms array, still skips to the next batch. A missing seq
                    // becomes "".
                    seq = responseJson.optString("seq");

                    // Throws when the text contained "ms" but there is no ms array. The outer
                    // catch then ends this poll with a null result.
                    JSONArray ms = responseJson.getJSONArray("ms");
                    // Used only to scale metadata width and height when an attachment has no
                    // preview size.
                    final float scale = Utils.getScale();
                    JSONObject m;
                    String type;
                    for (int i = 0; i < ms.length(); i++) {
                        m = ms.getJSONObject(i);
                        type = m.getString("type");
                        Log.e("pollertrace", type);
                        if (type.equals("inbox")) {
                            long viewerId = m.optLong("realtime_viewer_fbid");
                            int unseen = m.optInt("unseen");
                            int unread = m.optInt("unread");
                            int other_unseen = m.optInt("other_unseen");
                            int other_unread = m.optInt("other_unread");
                            long seen = m.optLong("seen_timestamp");

                        } else if (type.equals("typ")) {
                            // getInt throws when st is missing, which abandons the rest of the
                            // batch through the outer catch. st 1 posts a FlagState with true for
                            // the sender, and any other value posts false.
                            int state = m.getInt("st");

                            FBApplication.eventBus.post(new FlagState(m.optString("from"), state == 1));

                        } else if (type.equals("m_read_receipt")) {
                            long viewerId = m.optLong("realtime_viewer_fbid");
                            int reader = m.optInt("reader");

                            long time = m.optLong("time");
                        } else if (type.equals("qprimer")) {
                            long made = m.optLong("made");

                        } else if (type.equals("delta")) {
                            // only plain messages, not participant changes
                            String dataString = m.toString();
                            // These tests run on the whole serialized event, body text included. A
                            // message whose text contains "addedParticipants" is skipped as well.
                            if (!dataString.contains("leftParticipantFbId")
                                    && !dataString.contains("addedParticipants") &&
                                    dataString.contains("messageMetadata")) {
                                JSONObject delta = m.optJSONObject("delta");
                                String from = null;
                                String to = null;
                                String message = null;
                                JSONObject messageMetadata = delta.optJSONObject("messageMetadata");
                                message = delta.optString("body");
                                if (messageMetadata != null) {
                                    from = messageMetadata.optString("actorFbId");
                                    String messageId = messageMetadata.optString("messageId");
                                    JSONObject threadKey = messageMetadata.optJSONObject("threadKey");
                                    // A non-zero threadFbId marks a thread, and its id becomes the
                                    // target. Otherwise to stays null and the avatar below comes
                                    // from the sender.
                                    if (threadKey != null && threadKey.optLong("threadFbId") != 0) {
                                        to = threadKey.optString("threadFbId");
                                    }
                                }

                                JSONArray attachments = delta.optJSONArray("attachments");
                                ArrayList<Attachment> attachmentList = null;
                                boolean isAttach = false;
                                // isAttach becomes true for any mercury attachment. Only
                                // non-"file" ones reach attachmentList, which stays null when the
                                // array is empty.
                                if (attachments != null && attachments.length() > 0) {
                                    attachmentList = new ArrayList<>();
                                    ArrayList<Attachment> files = new ArrayList<>();
                                    for (int u = 0; u < attachments.length(); u++) {
                                        JSONObject attachObject = attachments.getJSONObject(u);
                                        String file_name = attachObject.optString("filename");

                                        JSONObject mercuryObject = attachObject.optJSONObject("mercury");
                                        if (mercuryObject != null) {
                                            String attach_type = mercuryObject.optString("attach_type");
                                            String url = mercuryObject.optString("url");
                                            if (attach_type.equals("file")) {
                                                files.add(new Attachment(attach_type, null, 0, 0, null, file_name, url));
                                                isAttach = true;
                                            } else {
                                                int preview_width = mercuryObject.optInt("preview_width");
                                                int preview_height = mercuryObject.optInt("preview_height");
                                                String preview_url = mercuryObject.optString("preview_url");
                                                String thumbnail_url = mercuryObject.optString("thumbnail_url");

                                                JSONObject metadata = mercuryObject.optJSONObject("metadata");
                                                if (metadata != null) {
                                                    // A positive preview size is kept. Otherwise the
                                                    // metadata size is scaled. For example,
                                                    // preview_width 0, metadata width 200 and scale 2.0
                                                    // give 400.
                                                    preview_width = preview_width > 0 ? preview_width : (int) (metadata.optInt("width") * scale);
                                                    preview_height = preview_height > 0 ? preview_height : (int) (metadata.optInt("height") * scale);
                                                }
                                                attachmentList.add(new Attachment(attach_type, preview_url, preview_width, preview_height, thumbnail_url, file_name, url));
                                                isAttach = true;
                                            }
                                        }
                                    }
                                }
                                // The thread avatar if there is one, otherwise the sender's. For
                                // example, to "123" and from "456" give the avatar for "123".
                                String author = Utils.getAvatarUrl(to != null ? to : from);
                                FeedPost post = new FeedPost(Utils.formatTime(messageMetadata.optLong("timestamp")), true, message);
                                post.setMedia(attachmentList);
                                PostRef postRef = new PostRef(from, post);
                                postRef.setThreadId(to);
                                // The selected flag records whether the message had any mercury
                                // attachment.
                                postRef.setSelected(isAttach);

                                // A message from someone else is posted as a ShareItem and
                                // returned as the notification. The account's own message is
                                // posted as a ReplyItem, and the loop moves on to the next event.
                                if (!from.equals(session.getUserId())) {
                                    FBApplication.eventBus.post(new ShareItem(postRef));

                                    // Holds the body as a SpannableString, the sender id, the
                                    // avatar URL, the flag true and the thread id, which may be
                                    // null.
                                    result[0] = new NotiEntry(null, new SpannableString(message), from,
                                            author, true, to);
                                    return result[0];
                                } else {
                                    FBApplication.eventBus.post(new ReplyItem(postRef));
                                }
                            }

                        } else if (type.equals("jewel_requests_add")) {
                            long from = m.optLong("from");
                        } else if (type.equals("notification")) {

                        } else if (type.equals("notification_json")) {
                            long servertime = m.optLong("servertime");
                        } else if (type.equals("m_notification")) {
                            JSONObject data = m.optJSONObject("data");
                            if (data != null) {
                                String href = data.optString("href");
                                String time = data.optString("time");
                                String content = "";
                                JSONObject body = data.optJSONObject("body");
                                if (body != null) {
                                    content = body.optString("__html");
                                }
                                String profile_pic = data.optString("profile_pic_2x_uri");
                                JSONObject app_icon = data.optJSONObject("app_icon");
                                String image_app = "";
                                if (app_icon != null) {
                                    image_app = app_icon.optString("__html");
                                }
                                // Jsoup reduces the HTML body to plain text. Then each element
                                // with class blueName has its text wrapped in [h1] markers for
                                // HtmlSpanUtils.boldHeadings. For example, "Ann liked your photo"
                                // with a blueName of "Ann" becomes "[h1]Ann[/h1] liked your
                                // photo". replace marks every occurrence of the name.
                                Document doc = Jsoup.parse(content);
                                content = doc.text();
                                Elements elementsByClass = doc.getElementsByClass("blueName");
                                if (elementsByClass != null && elementsByClass.size() > 0) {
                                    for (Element element : elementsByClass) {
                                        String name = element.text();
                                        content = content.replace(name, "[h1]" + name + "[/h1]");
                                    }
                                }
                                // Unlike a chat message, this entry carries the href and profile
                                // picture, the flag false and no thread id.
                                result[0] = new NotiEntry(null, HtmlSpanUtils.boldHeadings(content), href, profile_pic, false, null);
                                return result[0];
                            }
                        } else if (type.equals("notifications_sync")) {

                        } else if (type.equals("m_live_ufi")) {
                            // getJSONObject throws when feedback_data is missing, which ends the
                            // batch through the outer catch. Otherwise the reaction count is only
                            // logged.
                            JSONObject feedbackData = m.getJSONObject("feedback_data");
                            String reactionCount = feedbackData.optString("reactioncount");
                            Log.e("pollertrace", "m_live_ufi " + reactionCount);
                        }

                    }
                } catch (JSONException e) {
                    Log.e("poller", "loi11 " + e.getMessage());
                    e.printStackTrace();
                }

            } catch (IOException e) {
            }
        }
        return result[0];
    }
}
