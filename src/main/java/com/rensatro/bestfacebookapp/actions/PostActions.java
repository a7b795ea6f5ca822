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
        Utils.getCipherKey(FBApplication.instance);
    }


    /**
     * Sends a reaction for post_id and returns the updated reaction sentence. Returns null on a
     * non-200 status or on any exception, which is only logged.
     */
    public SpannableString likePost(String post_id, String reaction) {
        try {
            String key = Utils.getCipherKey(FBApplication.instance);
            okhttp3.MultipartBody.Builder formBuilder = new okhttp3.MultipartBody.Builder();
            addDefaultParams(formBuilder);
            formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
            formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_identifi), key), post_id);
            formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_reaction), key), reaction);
            formBuilder.addFormDataPart("av", Utils.CurrentUser.getUserId());
            okhttp3.MultipartBody form = formBuilder.build();
            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_action_like), key)).post(form).build();

            httpClient.dispatcher().cancelAll();
            Response response = httpClient.newCall(request).execute();
            String responseBody = response.body().string();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                int j;
                String data = null, textData = null;
                String arrayString = new JSONObject(responseBody.replace(AppConstants.jsonGuardPrefix, "")).getJSONObject("payload").getJSONArray("actions")
                        .toString();
                JSONArray actions = new JSONArray(arrayString);
                // Only the first action carrying a "code" is used. If there is none, data stays
                // null, the split throws, and the method returns null.
                for (j = 0; j < actions.length(); ++j) {
                    JSONObject elem = actions.getJSONObject(j);
                    if (!elem.isNull("code")) {
                        data = elem.getString("code");
                        break;
                    }
                }
                // The text after the first ".handle(", with every ");" removed, must be valid
                // JSON. The sentence is read from require[0][3][1].reactionsentence.current.
                textData = data.split(".handle\\(", 2)[1].replace(");", "");
                JSONArray args = new JSONObject(textData).getJSONArray("require").getJSONArray(0).getJSONArray(3);
                JSONObject reactionSentence = args.getJSONObject(1).getJSONObject("reactionsentence");
                String currentString = reactionSentence.getString("current");
                return new SpannableString(currentString);
            }
        } catch (Exception ex) {
            Log.d("devlog", "e:" + ex.toString());
        }
        return null;
    }

    /**
     * Shares post_id, which is sent under two parameter names. Exceptions reach the caller, and
     * the response status does not change the outcome.
     */
    public void sharePost(String post_id) throws Exception {
        String key = Utils.getCipherKey(FBApplication.instance);
        okhttp3.MultipartBody.Builder formBuilder = new okhttp3.MultipartBody.Builder();
        addDefaultParams(formBuilder);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getRequestToken());
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_sid_id), key), post_id);
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pc_priva), key), "300645083384735");
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.pr_share_id), key), post_id);
        formBuilder.addFormDataPart("comment", "text");
        formBuilder.addFormDataPart("m", "self");
        formBuilder.addFormDataPart("fs", "1");
        formBuilder.addFormDataPart("fr", "");
        okhttp3.MultipartBody form = formBuilder.build();
        Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_share_now), key)).post(form).build();
        Response response = httpClient.newCall(request).execute();
        response.body().string();
        if (response.code() == HttpURLConnection.HTTP_OK) {
        }
    }
}
