/*
 * Shows HTML content as plain text with two custom markers: "[br] " becomes a line break, and
 * [h1]...[/h1] becomes bold text. setContent strips the HTML tags and newlines and converts the
 * break markers. applyHeadingSpans then rewrites each heading in place on the same builder before
 * it becomes the text.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTextView extends TextView
{
  private String content;
  private Context context = getContext();

  public HtmlTextView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public HtmlTextView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public HtmlTextView(Context context)
  {
    super(context);
  }

  // Replaces each [h1]...[/h1] block with its inner text and makes that text bold
  private void applyHeadingSpans(SpannableStringBuilder builder)
  {
    Matcher matcher = Pattern.compile("\\[h1\\](.*?)\\[/h1\\]").matcher(builder);
    while (matcher.find())
    {
      String match = matcher.group(0);
      // The match is found again by plain text search, so the first identical occurrence in the
      // builder is the one replaced.
      int start = builder.toString().indexOf(match);
      int end = start + match.length();
      String headingText = matcher.group(1);
      builder = builder.replace(start, end, headingText);
      // The bold span goes on the first place the heading text appears anywhere in the builder.
      // For example, "[h1]Hi[/h1] there" becomes "Hi there" with indices 0 to 2 bold.
      int headingStart = builder.toString().indexOf(headingText);
      if (headingStart != -1) {
        builder.setSpan(new BoldTypefaceSpan(Typeface.DEFAULT_BOLD), headingStart, headingStart + headingText.length(), 0);
      }
    }
  }

  public String getContent()
  {
    return this.content;
  }

  public void setContent(String content)
  {
    // Empty or null content clears the view and leaves the previously stored content unchanged.
    if (TextUtils.isEmpty(content))
    {
      setText("");
      return;
    }
    this.content = content;

    // Newlines are removed before "[br] " is converted, so only the markers produce line breaks in
    // the result.
    SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(content).toString().replace("\n", "").replace("[br] ", "\n"));
    applyHeadingSpans(builder);
    super.setText(builder);
  }
}
