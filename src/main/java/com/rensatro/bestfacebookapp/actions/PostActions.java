/*
 * Sends reaction and share actions for a post as multipart posts, using URLs and parameter names
 * decrypted from string resources with the cipher key. Each method builds its own form with
 * addDefaultParams and the user's request token, and takes the request builder and HTTP client
 * from BaseLoader. likePost pulls the updated reaction sentence out of the script in the reply's
 * first action that has code, while sharePost only sends the request and discards the reply.
 */
package com.rensatro.bestfacebookapp.actions;

import android.text.SpannableString;
import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostActions extends BaseLoader {
    public PostActions() {
        // The key is fetched and not stored; each method fetches it again.
        Utils.getCipherKey(FBApplication.instance);
    }


    /**
     * Sends a reaction for postId and returns the updated reaction sentence. Returns null on a
     * non-200 status or on any exception, which is only logged.
     */
    public SpannableString likePost(String postId, String reaction) {
        try {
            String key = Utils.getCipherKey(FBApplication.instance);
            // A fresh builder per call keeps these parts out of the shared formBuilder.
            okhttp3.MultipartBody.Builder form = new okhttp3.MultipartBody.Builder();
            addDefaultParams(form);
            form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
            form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_identifi), key), postId);
            form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_reaction), key), reaction);
            form.addFormDataPart("av", Utils.CurrentUser.getUserId());
            okhttp3.MultipartBody body = form.build();
            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_action_like), key)).post(body).build();

            // Every queued or running call on this client is cancelled before sending, including
            // calls this method did not start.
            httpClient.dispatcher().cancelAll();
            Response response = httpClient.newCall(request).execute();
            String responseBody = response.body().string();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                int j;
                String code = null, textData = null;
                String arrayString = new JSONObject(responseBody.replace(AppConstants.jsonGuardPrefix, "")).getJSONObject("payload").getJSONArray("actions")
                        .toString();
                JSONArray actions = new JSONArray(arrayString);
                // Only the first action carrying a "code" is used. If there is none, code stays
                // null, the split throws, and the method returns null.
                for (j = 0; j < actions.length(); ++j) {
                    JSONObject action = actions.getJSONObject(j);
                    if (!action.isNull("code")) {
                        code = action.getString("code");
                        break;
                    }
                }
                // Keeps the text after the first .handle( and deletes every ); so the rest parses
                // as JSON; for example a.handle({"require":[...]}); leaves {"require":[...]},
                // whose first require entry holds at index 3 an array with the reaction sentence
                // at index 1.
                textData = code.split(".handle\\(", 2)[1].replace(");", "");
                JSONArray args = new JSONObject(textData).getJSONArray("require").getJSONArray(0).getJSONArray(3);
                JSONObject reactionSentence = args.getJSONObject(1).getJSONObject("reactionsentence");
                String current = reactionSentence.getString("current");
                return new SpannableString(current);
            }
        } catch (Exception ex) {
            Log.d("devlog", "e:" + ex.toString());
        }
        return null;
    }

    /**
     * Shares postId, which is sent under two parameter names. Exceptions reach the caller, and
     * the response status does not change the outcome.
     */
    public void sharePost(String postId) throws Exception {
        String key = Utils.getCipherKey(FBApplication.instance);
        okhttp3.MultipartBody.Builder form = new okhttp3.MultipartBody.Builder();
        addDefaultParams(form);
        form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
        form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_sid_id), key), postId);
        form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pc_priva), key), "300645083384735");
        form.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_share_id), key), postId);
        form.addFormDataPart("comment", "text");
        form.addFormDataPart("m", "self");
        form.addFormDataPart("fs", "1");
        form.addFormDataPart("fr", "");
        okhttp3.MultipartBody body = form.build();
        Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_share_now), key)).post(body).build();
        Response response = httpClient.newCall(request).execute();
        // The body is read to complete the response and then dropped.
        response.body().string();
        if (response.code() == HttpURLConnection.HTTP_OK) {
        }
    }
}
