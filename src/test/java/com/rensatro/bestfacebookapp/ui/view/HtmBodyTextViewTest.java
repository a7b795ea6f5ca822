/*
 * Checks how HtmBodyTextView turns the bracket markup of a post body into shown text. It covers a
 * hidden section at the end of the text, one at the start, and headings in text with no hidden
 * section.
 */
package com.rensatro.bestfacebookapp.ui.view;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmBodyTextViewTest {

    @Test
    public void aHiddenSectionAtEitherEndOfTheTextShowsAndOpens() {
        HtmBodyTextView view = new HtmBodyTextView(RuntimeEnvironment.getApplication());
        view.setContent("Short post[text_exposed_hide]...[/text_exposed_hide]");
        // At the end, the markers are dropped and the section's own text, here the three dots,
        // stays after the visible part.
        assertEquals("Short post...", view.getText().toString());

        view.setContent("[text_exposed_hide]See more[/text_exposed_hide]Whole story");
        // At the start, only the section's text shows until its clickable span is clicked, which
        // replaces it with the text that followed.
        assertEquals("See more", view.getText().toString());
        Spanned shown = (Spanned) view.getText();
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(view);
        assertEquals("Whole story", view.getText().toString());
    }

    @Test
    public void headingsInTextWithoutAHiddenSectionShowInBold() {
        HtmBodyTextView view = new HtmBodyTextView(RuntimeEnvironment.getApplication());
        view.setContent("[h1]Big news[/h1] today");
        Spanned shown = (Spanned) view.getText();
        assertEquals("Big news today", shown.toString());
        // "Big news" is 8 characters, so once the [h1] markers are removed the bold span must
        // cover offsets 0 to 8.
        assertEquals(1, shown.getSpans(0, 8, BoldTypefaceSpan.class).length);
    }
}
