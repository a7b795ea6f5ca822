/*
 * Converts HTML fragments into styled Android text. toSpannableBuilder first flattens the HTML to
 * plain text and keeps its explicit line breaks. The other methods then scan for heading markers,
 * anchors or image markers, and attach spans where the matched text is found in that flattened
 * copy. Link spans come from createLinkSpan, whose click handler picks an activity from the href
 * and the visible text. Image markers are looked up in the shared memory cache before they are
 * decoded.
 */
package com.rensatro.bestfacebookapp.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.BaseActivity;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailOtherWebActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.core.cache.ImageCacheManager;
import com.rensatro.bestfacebookapp.core.cache.model.CachedBitmap;
import com.rensatro.bestfacebookapp.core.storage.EmoticonDecoder;
import com.rensatro.bestfacebookapp.model.Comment;
import com.rensatro.bestfacebookapp.model.CommentLink;
import com.rensatro.bestfacebookapp.ui.view.BoldTypefaceSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlSpanUtils {
    /**
     * Replaces each "[h1]text[/h1]" marker with its inner text set in bold. The matcher scans a
     * fixed snapshot of the text, so its offsets go stale once the builder shrinks; positions are
     * found again with indexOf on the current text instead. For "a [h1]Hi[/h1]" the marker spans 2
     * to 13, is replaced by "Hi", and bold covers 2 to 4. Because indexOf returns the first
     * occurrence, an identical string earlier in the text receives the span instead.
     */
    public static SpannableString boldHeadings(String html) {
        SpannableStringBuilder spannableStringBuilder = toSpannableBuilder(html);

        String pattern = "\\[h1\\](.*?)\\[/h1\\]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(spannableStringBuilder.toString());
        while (m.find()) {
            String fullMatch = m.group(0);
            int start = spannableStringBuilder.toString().indexOf(fullMatch);
            int end = start + fullMatch.length();
            String heading = m.group(1);

            spannableStringBuilder = spannableStringBuilder.replace(start, end, heading);
            start = spannableStringBuilder.toString().indexOf(heading);
            end = start + heading.length();

            if (start != -1) {
                spannableStringBuilder.setSpan(new BoldTypefaceSpan(Typeface.DEFAULT_BOLD), start, end, 0);
            }
        }
        return SpannableString.valueOf(spannableStringBuilder);
    }

    /**
     * Handles markers the same way as boldHeadings, but gives each heading a bold style and an
     * absolute text size of size pixels. Both spans are exclusive at their ends, so text inserted
     * next to them is not styled.
     */
    public static SpannableString sizedHeadings(String html, int size) {
        SpannableStringBuilder spannableStringBuilder = toSpannableBuilder(html);

        String pattern = "\\[h1\\](.*?)\\[/h1\\]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(spannableStringBuilder.toString());
        while (m.find()) {
            String fullMatch = m.group(0);
            int start = spannableStringBuilder.toString().indexOf(fullMatch);
            int end = start + fullMatch.length();
            String heading = m.group(1);

            spannableStringBuilder = spannableStringBuilder
                .replace(start, end, heading);
            start = spannableStringBuilder.toString().indexOf(heading);
            end = start + heading.length();

            if (start != -1) {
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(size), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return SpannableString.valueOf(spannableStringBuilder);
    }

    /**
     * Returns the inner text of the first anchor whose href is a quoted value without whitespace,
     * or "" when there is none. The text is returned as written, with entities and nested tags
     * left undecoded.
     */
    public static String extractLinkName(String html){
        String pattern = "<a.*?href=\"(\\S+)\".*?>(.*?)</a>";
        Pattern p = Pattern.compile(pattern);
        String linkText = "";
        Matcher m = p.matcher(html);
        if (m.find()) {
            linkText = m.group(2);
            Log.d("alex", "name:" + linkText);
        }
        return linkText;
    }

    /**
     * Makes each anchor's text clickable. Anchors are matched in the raw HTML, but spans go on the
     * flattened text, so each link text is located with indexOf. Only its first occurrence is
     * linked, and text that cannot be found is skipped.
     */
    public static SpannableString linkifyText(String html) {
        SpannableStringBuilder spannableStringBuilder = toSpannableBuilder(html);

        // Linkify clickable links
        String pattern = "<a.*?href=\"(\\S+)\".*?>(.*?)</a>";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(html);
        String href;
        while (m.find()) {
            href = m.group(1);
            String linkText = m.group(2);
            // Decoding turns, for example, "&amp;" into "&", so the text matches what
            // toSpannableBuilder produced.
            linkText = Html.fromHtml(linkText).toString();
            int start = spannableStringBuilder.toString().indexOf(linkText);

            if (start != -1) {
                int end = start + linkText.length();
                spannableStringBuilder.setSpan(createLinkSpan(href, linkText), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return SpannableString.valueOf(spannableStringBuilder);
    }

    /**
     * Finds links the same way as linkifyText but attaches no spans. It stores each link's start,
     * end, href and text on the comment, replacing its previous list, and returns the plain
     * flattened text that those offsets refer to.
     */
    public static SpannableString linkifyWithCallback(String html, final Comment comment) {
        SpannableStringBuilder spannableStringBuilder = toSpannableBuilder(html);

        String pattern = "<a.*?href=\"(\\S+)\".*?>(.*?)</a>";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(html);
        String href;
        ArrayList<CommentLink> listLinks = new ArrayList<>();
        while (m.find()) {
            href = m.group(1);
            String linkText = m.group(2);
            linkText = Html.fromHtml(linkText).toString();
            int start = spannableStringBuilder.toString().indexOf(linkText);
            if (start != -1) {
                int end = start + linkText.length();
                listLinks.add(new CommentLink(start, end, href, linkText));
            }
        }
        comment.setLinks(listLinks);
        return SpannableString.valueOf(spannableStringBuilder);
    }

    /**
     * Links anchors as linkifyText does, then turns each "[img...]" marker into an inline image.
     */
    public static SpannableString linkifyAndEmbedImages(String html) {
        SpannableStringBuilder spannableStringBuilder = toSpannableBuilder(html);

        // Linkify clickable links
        String pattern = "<a.*?href=\"(\\S+)\".*?>(.*?)</a>";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(html);
        String href;
        while (m.find()) {
            href = m.group(1);
            String linkText = m.group(2);
            linkText = Html.fromHtml(linkText).toString();
            int start = spannableStringBuilder.toString().indexOf(linkText);

            if (start != -1) {
                int end = start + linkText.length();

                spannableStringBuilder.setSpan(createLinkSpan(href, linkText), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Embed images
        pattern = "\\[img(\\S+?)\\]";
        p = Pattern.compile(pattern);
        // Image markers are matched on the flattened builder itself and nothing is replaced, so
        // the matcher's start and end are valid span offsets and the image covers the whole
        // marker.
        m = p.matcher(spannableStringBuilder);
        String imgTag;
        while (m.find()) {

            imgTag = m.group(0);
            int start = m.start(), end = m.end();

            // The full marker is the cache key. A miss decodes the emoticon and caches it; if
            // decoding yields null, the marker stays as visible text.
            CachedBitmap cachedBitmap = ImageCacheManager.getInstance().getMemoryCache().get(imgTag, null);
            Bitmap bitmap;

            if (cachedBitmap != null) {
                Log.e("samfile", "cache!=null");
                bitmap = cachedBitmap.getBitmap();
            } else {
                bitmap = EmoticonDecoder.decodeEmoticon(imgTag);
                if (bitmap != null) {
                    ImageCacheManager.getInstance().getMemoryCache()
                        .put(imgTag, null, new CachedBitmap(bitmap, imgTag));
                }
            }
            if (bitmap != null) {
                spannableStringBuilder.setSpan(
                    new ImageSpan(FBApplication.instance, bitmap,
                        DynamicDrawableSpan.ALIGN_BASELINE), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return SpannableString.valueOf(spannableStringBuilder);
    }

    /**
     * Shows bitmap in place of the first occurrence of the word "bitmap" in html. That word must
     * be present, since setSpan rejects a start of -1. The bitmap is scaled to the emotion_size
     * dimension of the current activity and then recycled, so the caller must not draw the passed
     * bitmap afterwards.
     */
    public static SpannableString embedBitmap(String html, Bitmap bitmap) {
        SpannableString string = new SpannableString(html);
        String replacement = "bitmap";
        int start = html.indexOf(replacement);
        int end = replacement.length() + start;
        Bitmap scaledBitmap = BitmapScaler.scale(bitmap,
                BaseActivity.currentActivity.getResources().getDimensionPixelSize(R.dimen.emotion_size));
        bitmap.recycle();
        string.setSpan(new ImageSpan(BaseActivity.currentActivity, scaledBitmap, DynamicDrawableSpan.ALIGN_BASELINE), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * The href and the visible text decide the target. The first matching branch wins, so order
     * matters.
     */
    public static ClickableSpan createLinkSpan(final String href, final String linkText) {
        return new PressableColorSpan(Color.BLACK, Color.BLACK, Color.LTGRAY) {
            @Override
            public void onClick(View widget) {
                Log.e("samother", "DetailPageActivity " + href);

                Log.e("samother", "mValue " + linkText);

                // Hashtag paths are relative, so the mobile site host is prepended.
                if (href.startsWith("/hashtag/")) {
                    Intent intent = new Intent(BaseActivity.currentActivity, FBWebActivity.class);
                    intent.putExtra(AppConstants.linkKey, "https://m.facebook.com" + href);
                    // The first two branches start activities from the application context, which
                    // is not an activity and so needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FBApplication.instance.startActivity(intent);
                } else if (linkText.contains("http") && (!linkText.contains("facebook"))) {
                    Intent intent = new Intent(FBApplication.instance, DetailOtherWebActivity.class);
                    intent.putExtra(AppConstants.linkKey, linkText);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FBApplication.instance.startActivity(intent);
                } else if (href.startsWith(AppConstants.redirectUrlPrefix)) {
                    Intent intent = new Intent(BaseActivity.currentActivity, DetailOtherWebActivity.class);
                    intent.putExtra(AppConstants.linkKey, Utils.extractRedirectTarget(href));
                    BaseActivity.currentActivity.startActivity(intent);
                } else if (href.startsWith("/story.php?story_fbid")
                        || (href.contains("/photo"))
                        || (href.startsWith("facebook.com/notes/"))) {
                    Intent intent = new Intent(BaseActivity.currentActivity, DetailArticeActivity.class);
                    if (href.contains("story_fbid")) {
                        // Takes the value between "story_fbid=" and the next "&", so
                        // "/story.php?story_fbid=123&id=4" yields "123".
                        String postId = href.split("story_fbid=", 2)[1].split("&", 2)[0];
                        intent.putExtra(AppConstants.idKey, postId);
                    }
                    intent.putExtra(AppConstants.linkKey, href);
                    BaseActivity.currentActivity.startActivity(intent);
                    if (Utils.navigationListener != null) {
                        Utils.navigationListener.onNavigate();
                    }
                } else if (href.contains("/browse/users/") || (href.startsWith("/ufi/reaction"))) {
                    Dialog dialog = new Dialog(BaseActivity.currentActivity);
                    dialog.show();
                } else {
                    // Only relative paths or absolute facebook URLs open a page view; any other
                    // href does nothing on click.
                    if (href.startsWith("/")
                            || (href.startsWith("https://www.facebook.com/"))
                            || (href.startsWith("https://m.facebook.com/"))) {
                        Intent intent = new Intent(BaseActivity.currentActivity,
                                DetailPageActivity.class);
                        intent.putExtra(AppConstants.linkKey, href);
                        intent.putExtra(AppConstants.nameDetailKey, linkText);
                        BaseActivity.currentActivity.startActivity(intent);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Runs after PressableColorSpan's drawing so the text stays bold and black even
                // when pressed, while the pressed background set by the parent stays in effect.
                super.updateDrawState(ds);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }

        };
    }

    /**
     * Flattens HTML to plain text while keeping explicit breaks. Literal "<br>" is swapped for
     * "[br]" before parsing, because every newline fromHtml produces is stripped next. "[br] "
     * then becomes a newline, runs of newlines collapse to one, and any "[br]" not followed by a
     * space is dropped. Example: "a<br> b" parses to "a[br] b" and ends as "a\nb". Other break
     * forms such as "<br/>" lose their line break.
     */
    public static SpannableStringBuilder toSpannableBuilder(String html) {
        return new SpannableStringBuilder(
                Html.fromHtml(html.replace("<br>", "[br]")).toString()
                        .replace("\n", "").replace("[br] ", "\n")
                        .replaceAll("(\\n+)|(\\n\\s*\\n)", "\n")
                        .replace("[br]", "").toString());
    }

    /**
     * Returns the linkified text, or the raw html String unchanged when it contains
     * "text_exposed_hide". Callers therefore get either a SpannableString or a String.
     */
    public static Object linkifyUnlessHidden(String html) {
        return !html.contains("text_exposed_hide") ? linkifyText(html) : html;
    }

    /**
     * Makes the same choice as linkifyUnlessHidden, but applies bold headings instead of links.
     */
    public static Object boldHeadingsUnlessHidden(String html) {
        return !html.contains("text_exposed_hide") ? boldHeadings(html) : html;
    }
}
