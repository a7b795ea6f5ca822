/*
 * Holds one session, one form and one HTTP client per loader. The constructor puts the user id and
 * the async flag on formBuilder, subclasses add their own fields, and loadRootHtml posts the form
 * to a page path and pulls the root HTML out of the answer. The client's interceptor reads
 * this.session each time a request is sent, so refreshSession changes the cookie of later requests
 * without a new client. After release() both builders are null, so the loader can build no further
 * request.
 */
package com.rensatro.bestfacebookapp.actions;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The base of the loaders: one form builder, one request builder and one client for a session,
 * the current user's unless one is given. The form starts with the session's common fields, and
 * the subclasses add the token and their own fields to it. Every request carries the session's
 * cookie under the hidden header name, which is decrypted when the request is sent.
 */
public class BaseLoader {
    protected Session session;
    protected MultipartBody.Builder formBuilder;
    protected Request.Builder requestBuilder;
    protected OkHttpClient httpClient;

    /**
     * No-arg loaders take whatever Utils.CurrentUser holds at construction; if that is null,
     * addDefaultParams throws when it reads the user id.
     */
    public BaseLoader() {
        this(Utils.CurrentUser);
    }

    public BaseLoader(Session session) {
        this.session = session;
        formBuilder = new MultipartBody.Builder();
        // This runs before any subclass constructor body, so subclasses only add to a form that
        // already holds __user and __a.
        addDefaultParams(formBuilder);
        requestBuilder = new Request.Builder();
        // Both timeouts are two minutes. The cookie header is added by the interceptor, not on
        // requestBuilder, so every call through this client carries it.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The key and the header name are worked out again for each request.
                        // header() replaces any earlier value under that name, so a request never
                        // carries two cookies.
                        String key = Utils.getCipherKey(FBApplication.instance);
                        return chain.proceed(chain.request().newBuilder().header(TripleDesCipher.decrypt(
                                FBApplication.instance.getString(R.string.pr_cook), key), BaseLoader.this.session.getCookie()).build());
                    }
                }).build();
    }

    /**
     * Makes the builder a form and adds the session's common fields.
     */
    public void addDefaultParams(MultipartBody.Builder builder) {
        // setType must be FORM so the parts are sent as form-data fields; __a is always "1".
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("__user", session.getUserId())
                .addFormDataPart("__a", "1");
    }

    /**
     * A new form holding the fields that formBuilder holds, for one request to add its own fields
     * to, so that they don't stay on formBuilder for later requests.
     */
    protected MultipartBody.Builder newForm() {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // build() only takes a snapshot of the parts, so formBuilder stays usable. The new form
        // starts with the same Part objects, for example __user, __a and any token a subclass
        // added.
        for (MultipartBody.Part part : formBuilder.build().parts()) form.addPart(part);
        return form;
    }

    /**
     * Takes up the current user, for the forms built from now on and the requests sent.
     */
    public void refreshSession() {
        // formBuilder is not rebuilt, so its __user part keeps the id it started with. Only the
        // cookie, read per request, follows the new session.
        session = Utils.CurrentUser;
    }

    /**
     * Cancels the requests under way. The builders are dropped, so the loader builds no further
     * request.
     */
    public void release() {
        // cancelAll stops both queued and running calls of this client; an execute() under way
        // then fails in its caller with an IOException.
        httpClient.dispatcher().cancelAll();
        formBuilder = null;
        requestBuilder = null;
    }

    public void clear() {
        release();
    }

    /**
     * Posts the form to a page of the mobile site, given by its path, and returns the HTML that
     * the answer puts in the page's root, or "" when it puts none there.
     */
    protected String loadRootHtml(String link) throws Exception {
        // The path gets the async query with & or ? depending on whether it already has a query,
        // so "/a?x=1" becomes "/a?x=1&__m_async_page__=&__cached__=&m_sess=". requestBuilder is
        // reused, so each call replaces the url of the one before.
        Request request = requestBuilder.url("https://m.facebook.com" + link + (link.contains("?") ? "&" : "?")
                + "__m_async_page__=&__cached__=&m_sess=").post(formBuilder.build()).build();
        String body = httpClient.newCall(request).execute().body().string();
        // The answer is split on the guard prefix into JSON chunks, and only chunks that mention a
        // root target are parsed. A chunk with that text but no matching action falls through to
        // the next chunk.
        for (String part : body.split(Pattern.quote(AppConstants.jsonGuardPrefix))) {
            if (!part.contains("\"target\":\"root\"")) continue;
            JSONArray actions = new JSONObject(part).getJSONObject("payload").getJSONArray("actions");
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                if ("root".equals(action.optString("target"))) return action.getString("html");
            }
        }
        return "";
    }
}
