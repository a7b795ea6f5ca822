/*
 * Displays HTML as plain text with bold black link spans that open in-app screens. setContent
 * strips the markup with Html.fromHtml and converts "[br] " markers into line breaks. applyLinks
 * then finds each anchor title in the result and attaches a ClickableSpan built from that anchor's
 * href.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailOtherWebActivity;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.PressableLinkMovementMethod;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmTextView extends TextView {

    private String content;
    private Context context;

    public HtmTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = getContext();
    }

    public HtmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = getContext();
    }

    public HtmTextView(Context context) {
        super(context);
        this.context = getContext();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        // Null or empty input clears the text and returns before the content field or the movement
        // method is set.
        if (TextUtils.isEmpty(content)) {
            setText("");
            return;
        }
        setMovementMethod(new PressableLinkMovementMethod());
        setClickable(false);
        this.content = content;
        // Newlines are removed before "[br] " becomes "\n", so only the markers break lines.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(this.content).toString().replace("\n", "").replace("[br] ", "\n"));
        applyLinks(text, this.content);
        super.setText(text);
    }


    /**
     * Each anchor's decoded title is linked at its first occurrence in the plain text, and a title
     * that is not found is skipped. The href group only matches a double-quoted value with no
     * whitespace.
     */
    private void applyLinks(SpannableStringBuilder stringWithLinks, final String html) {
        Matcher matcherTag = Pattern.compile("<a.*?href=\"(\\S+)\".*?>(.*?)</a>").matcher(html);
        while (matcherTag.find()) {
            final String url = matcherTag.group(1);
            String title = Html.fromHtml(matcherTag.group(2)).toString();

            int start = stringWithLinks.toString().indexOf(title);
            if (start != -1) {
                int end = start + title.length();
                stringWithLinks.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Log.e("linkother", "DetailPageActivity " + url);
                        // Redirect URLs open the target from Utils.getRedirectTarget in
                        // DetailOtherWebActivity. Paths starting with "/" open
                        // DetailArticeActivity with the path unchanged. Any other URL does nothing
                        // on click.
                        if (url.startsWith(AppConstants.redirectUrlPrefix)) {
                            Intent intent = new Intent(getContext(), DetailOtherWebActivity.class);
                            intent.putExtra(AppConstants.linkKey, Utils.getRedirectTarget(url));
                            getContext().startActivity(intent);
                        } else if (url.startsWith("/")) {
                            Intent intent = new Intent(getContext(), DetailArticeActivity.class);
                            intent.putExtra(AppConstants.linkKey, url);
                            getContext().startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint tp) {
                        // Draws the link in bold black without the default underline.
                        super.updateDrawState(tp);
                        tp.setTypeface(Typeface.DEFAULT_BOLD);
                        tp.setColor(Color.BLACK);
                        tp.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

}
