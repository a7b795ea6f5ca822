/*
 * Static helpers shared across the app, plus the process-wide state that screens hand to each
 * other: the signed-in Session, the selected post, the pager's photo list and a navigation
 * callback. Several methods are thin aliases that forward to a single implementation, so any
 * change in behaviour belongs in the method they forward to. loadBitmap does blocking network
 * input and output on the calling thread, while runOnUiThread moves work onto the main thread.
 */
package com.rensatro.bestfacebookapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.model.Session;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Utils {

    /** The account the app works for; null when none is signed in. */
    public static Session CurrentUser;
    /** The post a card or its reaction bar opened last; the comment screen reads it. */
    public static Post selectedArticle;
    /** The photos the image pager shows. */
    public static ArrayList<Entry> photoList;
    /** Told when a link in a text opens a post. */
    public static NavigationListener navigationListener;

    public interface NavigationListener {
        void onNavigate();
    }

    /**
     * Bound to the main looper, so tasks posted through it run on the main thread from any caller.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A backslash, one to six hex digits, then an optional single space, which CSS uses to end an
     * escape.
     */
    private static final Pattern cssEscape = Pattern.compile("\\\\([0-9a-fA-F]{1,6}) ?");

    /** The key of the app's hidden strings, held by the native library "security". */
    public static native String getCipherKey(Context context);

    public static String getDecryptKey(Context context) {
        return getCipherKey(context);
    }

    public static String getSessionSecret(Context context) {
        return getCipherKey(context);
    }

    public static String getMainUrl(Context context) {
        return getCipherKey(context);
    }

    public static String getCode(Context context) {
        return getCipherKey(context);
    }

    /**
     * Null counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

    public static boolean isBlank(Collection list) {
        return isEmpty(list);
    }

    public static boolean isNullOrEmpty(Collection list) {
        return isEmpty(list);
    }

    /**
     * True when no thread id is given: a chat with one user, keyed by that user. A group chat
     * carries its thread id.
     */
    public static boolean isSingleChat(String threadId) {
        // Both null and "" count as a one-to-one chat.
        return isEmpty(threadId);
    }

    /** The profile picture URL of a user or thread id. */
    public static String getAvatarUrl(String id) {
        // The id is formatted into the resource pattern, which is read from the application
        // instance and so needs FBApplication.instance to be set.
        return String.format(FBApplication.instance.getString(R.string.image__avartar_url), id);
    }

    public static String toAvatarUrl(String id) {
        return getAvatarUrl(id);
    }

    public static String resolveAvatarUrl(String id) {
        return getAvatarUrl(id);
    }

    public static String avatarUrl(String id) {
        return getAvatarUrl(id);
    }

    /**
     * Undoes the CSS escapes of a URL taken from a style attribute: "https\3a //x?a\3d 1" gives
     * "https://x?a=1".
     */
    public static String unescapeUrl(String url) {
        Matcher matcher = cssEscape.matcher(url);
        StringBuffer result = new StringBuffer();
        // Each escape becomes the character for its hex code point: "\3a " is 0x3A, giving ':'.
        // quoteReplacement stops a resulting '\' or '$' from being read as a group reference.
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(
                    new String(Character.toChars(Integer.parseInt(matcher.group(1), 16)))));
        }
        // Copies the text after the last escape, or the whole string when there was none.
        matcher.appendTail(result);
        return result.toString();
    }

    public static String formatUrl(String url) {
        return unescapeUrl(url);
    }

    /** The target of a redirect link, its decoded "u" parameter: "/l.php?u=https%3A%2F%2Fa.b%2F&h=x" gives "https://a.b/". */
    public static String extractRedirectTarget(String url) {
        // Uri decodes the percent escapes; null when the link has no "u" parameter.
        return Uri.parse(url).getQueryParameter("u");
    }

    public static String decodeRedirectUrl(String url) {
        return extractRedirectTarget(url);
    }

    public static String getRedirectTarget(String url) {
        return extractRedirectTarget(url);
    }

    /** A redirect link becomes its target; any other link stays as it is. */
    public static String normalizeLink(String link) {
        // Only links containing "l.php?u=" are unwrapped.
        return link.contains("l.php?u=") ? extractRedirectTarget(link) : link;
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /** A time in milliseconds: "hh:mm aa" within the last 24 hours, else "MMM dd". */
    public static String formatTime(long time) {
        // 86,400,000 ms is 24 hours. A time in the future gives a negative difference and also
        // takes the short form.
        String pattern = System.currentTimeMillis() - time < 86400000 ? "hh:mm aa" : "MMM dd";
        // A new formatter on each call, in the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String formatTimestamp(long time) {
        return formatTime(time);
    }

    /** Pixels per CSS pixel of the site's markup, the screen density. */
    public static float getDensity() {
        return FBApplication.instance.getResources().getDisplayMetrics().density;
    }

    public static float getScaleRatio() {
        return getDensity();
    }

    public static float getScale() {
        return getDensity();
    }

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The MIME type of a file from the extension of its path, or null if unknown. */
    public static String getMimeType(String path) {
        // Takes the text after the last dot, lower-cased: "a/b.JPG" looks up "jpg". With no dot,
        // lastIndexOf gives -1 and the whole path is used.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                path.substring(path.lastIndexOf('.') + 1).toLowerCase());
    }

    /** Downloads an image on the calling thread; null when it cannot be had. */
    public static Bitmap loadBitmap(String url) {
        // A new client per call; try-with-resources closes the response and its body.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // decodeStream gives null when the body is not an image.
            return BitmapFactory.decodeStream(response.body().byteStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmapFromAsset(Context context, String name) {
        try {
            InputStream stream = context.getAssets().open(name);
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Runs the task now on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this method returns; from any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else mainHandler.post(task);
    }
}
