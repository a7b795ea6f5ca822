/*
 * Performs single account actions for the current user: visiting a page, cancelling or removing
 * friendships, unliking or unsaving pages, and changing follow state. Each method decrypts its URL
 * and posts either the shared form holding the token or a newForm carrying a subject_id. Any
 * exception is logged instead of thrown. The void methods ignore the answer, while unfriend,
 * removeFriend and checkUrl return true only on HTTP 200.
 */
package com.rensatro.bestfacebookapp.actions;

import android.util.Log;

import okhttp3.Response;
import okhttp3.Request;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.net.HttpURLConnection;

public class SocialActions extends BaseLoader {

    private okhttp3.MultipartBody.Builder form;
    private String lastTarget = null;

    public SocialActions() {
        String key = Utils.getDecryptKey(FBApplication.instance);
        // The form is reused for every call. unlikePage and setFollowState add their subject_id to
        // a copy of it, so it does not stay for later requests.
        form = formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getToken());
    }

    /**
     * uri is appended directly to the m.facebook.com host, so it must begin with a slash. A
     * non-200 status or an exception ends it without a retry.
     */
    public void visitUrl(String uri) {
        try {
            Request request = requestBuilder.url("https://m.facebook.com" + uri).post(form.build()).build();
            httpClient.newCall(request).execute();
        } catch (Exception e) {
            Log.d("devlog", "e:" + e.toString());
        }
    }

    public void cancelAddFriend(final String userId) {
        try {
            String key = Utils.getDecryptKey(FBApplication.instance);
            // The user id is appended straight to the decrypted URL, and the answer is not
            // examined whatever its status.
            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_cancel_request_add_friend), key) + userId).post(form.build()).build();
            httpClient.newCall(request).execute();
        } catch (Exception e) {
            Log.d("devlog", "e:" + e.toString());
        }
    }

    /**
     * Sends two requests with the same body. The unfollow request, with the page id appended to
     * its URL, goes out only when the unlike request answered HTTP 200.
     */
    public void unlikePage(final String pageId) {
        try {
            String key = Utils.getDecryptKey(FBApplication.instance);
            okhttp3.MultipartBody body = newForm().addFormDataPart("subject_id", pageId).build();
            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_unlike_page), key)).post(body).build();
            Response response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_unfollow_page), key) + pageId).post(body).build();
                httpClient.newCall(request).execute();
            }
        } catch (Exception e) {
            Log.d("devlog", "e:" + e.toString());
        }
    }

    public void unsavePage(String pageId) {
        try {
            String key = Utils.getDecryptKey(FBApplication.instance);
            // After the page id, fixed action_type, mechanism and surface parameters are appended
            // to the decrypted URL.
            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_unsave_page), key) + pageId + "&action_type=remove&mechanism=actionbar_button&surface=mobile_page_profile").post(form.build()).build();
            httpClient.newCall(request).execute();

        } catch (Exception e) {
            Log.d("devlog", "e:" + e.toString());
        }
    }


    /**
     * Set follow state for the target provided
     *
     * @param state 0 - unfollow; 1 - follow; otherwise - see first
     */
    public void setFollowState(final int state, final String target) {
        try {
            String key = Utils.getDecryptKey(FBApplication.instance);
            String url;
            // Any state other than 0 or 1, for example 2, picks the see-first URL, which also gets
            // the target and &action=see_first appended. The follow and unfollow URLs get nothing
            // appended, and all three send the target as subject_id.
            if (state == 0) {
                url = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_unfollow), key);
            } else if (state == 1) {
                url = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_follow), key);
            } else {
                url = TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_seefirst), key) + target + "&action=see_first";
            }
            Request request = requestBuilder.url(url).post(newForm().addFormDataPart("subject_id", target).build()).build();
            httpClient.newCall(request).execute();
        } catch (Exception e) {
            Log.d("devlog", "e:" + e.toString());
        }
    }

    /**
     * Returns true only for HTTP 200; another status or any exception gives false.
     */
    public boolean unfriend(String userId) {
        try {
            String key = Utils.getDecryptKey(FBApplication.instance);
            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_un_friend), key) + userId).post(form.build()).build();
            Response response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            Log.d("devlog", "e:" + e.toString());
        }
        return false;
    }

    /**
     * Sends the same request to the same decrypted URL as unfriend and reports the result the same
     * way.
     */
    public boolean removeFriend(String userId) {
        try {
            String key = Utils.getDecryptKey(FBApplication.instance);
            Request request = requestBuilder.url(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.url_un_friend), key) + userId).post(form.build()).build();
            Response response = httpClient.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            Log.d("devlog", "e:" + e.toString());
        }
        return false;
    }

    public void cancelRequests() {
        // Cancels every queued and running call on this client's dispatcher. Callers blocked in
        // execute then get an IOException, which the methods here log before returning.
        httpClient.dispatcher().cancelAll();
    }

    public boolean checkUrl(String uri) {
        try {
            // Every pending call on the client is cancelled first, so a check aborts any other
            // request still running on the same dispatcher.
            httpClient.dispatcher().cancelAll();
            Request request = requestBuilder.url("https://m.facebook.com" + uri).post(form.build()).build();
            Response response = httpClient.newCall(request).execute();
            // The body is read to the end before the status is checked, and its text is not used.
            response.body().string();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            Log.d("devlog", "e:" + e.toString());
        }
        return false;
    }

}
