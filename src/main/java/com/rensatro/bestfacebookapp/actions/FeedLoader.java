/*
 * Turns an About page into a list of sections. load posts the page path through loadRootHtml,
 * walks each header element and sorts the header's siblings into picture rows or text rows. The
 * constructor adds the current user's token to the inherited form, so every load sends it.
 */
package com.rensatro.bestfacebookapp.actions;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.model.PhotoEntry;
import com.rensatro.bestfacebookapp.model.PhotoSection;
import com.rensatro.bestfacebookapp.model.TextEntry;
import com.rensatro.bestfacebookapp.model.TextSection;
import com.rensatro.bestfacebookapp.utils.FeedParser;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Loads a user's About page as its sections: each header gives a section's title, and the
 * elements beside it its rows. A section whose rows show a picture becomes a PhotoSection, whose
 * rows are the picture (with the link around it) and the linked text; any other a TextSection,
 * whose rows are a title (the row's first element) and a text (the rest).
 */
public class FeedLoader extends BaseLoader {

    public FeedLoader() {
        String key = Utils.getCipherKey(FBApplication.instance);
        // The token is read from Utils.CurrentUser when the loader is made, not from session, so
        // this loader keeps sending that token.
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getToken());
    }

    /**
     * @param link the path of the About page
     */
    public ArrayList load(String link) throws Exception {
        // The list is untyped and mixes PhotoSection and TextSection in page order.
        ArrayList sections = new ArrayList();
        for (Element header : Jsoup.parse(loadRootHtml(link)).getElementsByTag("header")) {
            ArrayList<PhotoEntry> photoRows = new ArrayList<>();
            ArrayList<TextEntry> textRows = new ArrayList<>();
            // The siblings are the other children of the header's parent; the header itself is not
            // included.
            for (Element row : header.siblingElements()) {
                // The picture comes from the inline url style of an i element. That element is
                // removed before linkifying, so the remaining HTML holds only text and links.
                MediaItem image = FeedParser.getProfilePicFromList(row.select("i[style*=url(]"));
                if (image != null) {
                    row.select("i[style*=url(]").remove();
                    photoRows.add(new PhotoEntry(image, HtmlSpanUtils.linkifyText(row.html())));
                } else if (row.children().size() > 1) {
                    Element title = row.child(0);
                    title.remove();
                    textRows.add(new TextEntry(title.text(), row.text()));
                } else if (row.text().length() > 0) {
                    textRows.add(new TextEntry("", row.text()));
                }
            }
            // Picture rows win: a section with any picture becomes a PhotoSection and its text
            // rows are dropped. A header with no rows gives no section.
            if (photoRows.size() > 0) sections.add(new PhotoSection(header.text(), photoRows));
            else if (textRows.size() > 0) sections.add(new TextSection(header.text(), textRows));
        }
        return sections;
    }
}
