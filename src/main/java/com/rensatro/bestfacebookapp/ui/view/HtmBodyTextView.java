/*
 * Renders post body HTML as styled plain text with clickable links and bold headings, and supports
 * a collapsible section marked by text_exposed_hide tags. setContent strips the markup with
 * Html.fromHtml and turns "[br] " markers into line breaks. It then re-attaches link spans by
 * matching anchor titles against the plain text, and turns [h1] markers into bold text. When a
 * hidden section exists, only the text before it plus the section is shown. The section carries a
 * ClickableSpan whose onClick removes it and appends the remaining text, which already has its
 * links.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmBodyTextView extends TextView {

    private String content;
    private Context context;
    private String firstPart;
    private String secondPart;
    /**
     * One click span covers the hidden section. It reads visibleText, hiddenText and remainingText
     * only when clicked, so those fields must still match what is displayed at that moment.
     */
    private ClickableSpan toggleSpan;
    private SpannableStringBuilder visibleText;
    private SpannableStringBuilder hiddenText;
    private SpannableStringBuilder remainingText;

    public HtmBodyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = getContext();
    }

    public HtmBodyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = getContext();
    }

    public HtmBodyTextView(Context context) {
        super(context);
        this.context = getContext();
    }

    public String getContent() {
        return content;
    }

    /**
     * A SpannableString is shown as is. Any other non-null value is cast to String, and null hides
     * the view. On each String call the section fields are reset, so state from a previous post
     * does not carry into the new one.
     */
    public void setContent(Object content) {
        if (content != null)
            setVisibility(VISIBLE);
        else {
            setVisibility(GONE);
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setClickable(false);
        if (content instanceof SpannableString) {
            setText((SpannableString) content);
        } else if (content != null) {
            this.content = (String) content;
            // Empty hide pairs are removed first, so the pattern below never yields a zero-length
            // section.
            this.content = this.content.replace("[text_exposed_hide][/text_exposed_hide]", "");
            firstPart = null;
            secondPart = null;
            hiddenText = null;
            visibleText = null;
            remainingText = null;
            toggleSpan = null;
            Matcher matcher = Pattern.compile("\\[text_exposed_hide\\](.*?)\\[/text_exposed_hide\\]").matcher(this.content);
            // With several sections each pass overwrites the fields, so the last match decides
            // what is shown.
            while (matcher.find()) {
                // group 1 contains the text to be hidden
                String section = matcher.group(0);
                hiddenText = new SpannableStringBuilder(matcher.group(1));
                if (toggleSpan == null) {
                    toggleSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The hidden text is removed together with the one character before it
                            // (index - 1), if any, and the remaining text is then appended.
                            int index = visibleText.toString().indexOf(hiddenText.toString());
                            if (index > -1) {
                                int end = index + hiddenText.length();
                                // For example, with visibleText "abc Xyz" and hidden text "Xyz",
                                // index is 4 and end is 7. replace(3, 7) removes " Xyz" and leaves
                                // "abc" before the remaining text is appended.
                                visibleText = visibleText.replace(Math.max(index - 1, 0), end, "");
                            }
                            visibleText.append(remainingText);
                            HtmBodyTextView.this.setText(visibleText);
                        }

                        @Override
                        public void updateDrawState(TextPaint tp) {
                            super.updateDrawState(tp);
                            tp.setTypeface(Typeface.DEFAULT_BOLD);
                            tp.setColor(Color.BLACK);
                            tp.setUnderlineText(false);
                        }
                    };
                }
                // clicking the hidden text expands the rest of the content
                hiddenText.setSpan(toggleSpan, 0, hiddenText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Pattern.quote turns the matched tag text into a literal delimiter. Element 0 is
                // the text before the section and element 1 is the text after it; the limit -1
                // keeps element 1, empty, when the section ends the content.
                String[] arraySplit = this.content.split(Pattern.quote(section), -1);
                // A closing span tag is added to the first half and an opening one to the second,
                // so each half parses as HTML on its own.
                firstPart = arraySplit[0] + "</span>";
                secondPart = "<span>" + arraySplit[1];
                // Newlines from Html.fromHtml are dropped before "[br] " markers become "\n", so
                // only the markers produce line breaks.
                visibleText = new SpannableStringBuilder(Html.fromHtml(firstPart).toString().replace("\n", "").replace("[br] ", "\n"));
                visibleText.append(hiddenText);
                remainingText = new SpannableStringBuilder(Html.fromHtml(secondPart).toString().replace("\n", "").replace("[br] ", "\n"));
            }

            if (visibleText != null) {
                applyLinks(visibleText, firstPart);
                applyHeadings(visibleText);

                // add links to the remaining hidden text
                applyLinks(remainingText, secondPart);
                setText(visibleText);
            } else {
                SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(this.content).toString().replace("\n", "").replace("[br] ", "\n"));
                applyLinks(text, this.content);
                applyHeadings(text);
                super.setText(text);
            }
        }
    }

    /**
     * Turns each [h1]...[/h1] marker into its inner text in bold. Matches come from a snapshot of
     * the string, so each marker is found again in the edited builder with indexOf. For example,
     * "a[h1]T[/h1]b" becomes "aTb" with bold from index 1 to 2. The bold lands on the first
     * occurrence of the heading text, which may be earlier text with the same words.
     */
    private void applyHeadings(SpannableStringBuilder text) {
        Matcher matcher = Pattern.compile("\\[h1\\](.*?)\\[/h1\\]").matcher(text.toString());
        while (matcher.find()) {
            String match = matcher.group(0);
            int start = text.toString().indexOf(match);
            int end = start + match.length();
            String headingText = matcher.group(1);
            text = text.replace(start, end, headingText);
            start = text.toString().indexOf(headingText);
            if (start != -1) {
                end = start + headingText.length();
                text.setSpan(new BoldTypefaceSpan(Typeface.DEFAULT_BOLD), start, end, 0);
            }
        }
    }

    /**
     * For each anchor in html, links the first plain-text occurrence of its decoded title to its
     * href through HtmlSpanUtils. Anchors whose title does not appear are skipped. The href only
     * matches when it is double-quoted and has no whitespace.
     */
    private void applyLinks(SpannableStringBuilder stringWithLinks, final String html) {
        Matcher matcherTag = Pattern.compile("<a.*?href=\"(\\S+)\".*?>(.*?)</a>").matcher(html);

        while (matcherTag.find()) {

            String href = matcherTag.group(1);
            String title = Html.fromHtml(matcherTag.group(2)).toString();

            int start = stringWithLinks.toString().indexOf(title);
            if (start != -1) {
                int end = start + title.length();
                stringWithLinks.setSpan(HtmlSpanUtils.createLinkSpan(href, title), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
