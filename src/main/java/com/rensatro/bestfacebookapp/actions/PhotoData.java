/*
 * Loads the photos page once and albums on demand. load posts the page path, builds the tab list
 * from the album links, parses the first tiles and then sets loaded. loadSummaries posts another
 * path through the same form. Both go through loadRootHtml and share the one tile parser.
 */
package com.rensatro.bestfacebookapp.actions;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.model.photo.Photo;
import com.rensatro.bestfacebookapp.model.photo.PhotoSummary;
import com.rensatro.bestfacebookapp.utils.FeedParser;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * A user's photos: the tabs (first the photos page itself, then each album it links to) and the
 * photo tiles of the photos page; an album's tiles load when its tab is shown. photos and
 * photoItems are one list, the tabs in order.
 */
public class PhotoData extends BaseLoader {
    private String link;
    public ArrayList<Photo> photos;
    public ArrayList<Photo> photoItems;
    public ArrayList<PhotoSummary> summaries;
    /** Set once load() has read the photos page. */
    public Boolean loaded;

    /**
     * @param link the path of the user's photos page
     */
    public PhotoData(String link) {
        this.link = link;
        String key = Utils.getCipherKey(FBApplication.instance);
        // The token is read from Utils.CurrentUser when the loader is made and is sent with every
        // page.
        formBuilder.addFormDataPart(TripleDesCipher.decrypt(FBApplication.instance.getString(R.string.ajx), key), Utils.CurrentUser.getToken());
    }

    public void load() throws Exception {
        Document page = Jsoup.parse(loadRootHtml(link));
        ArrayList<Photo> tabs = new ArrayList<>();
        // Tab 0 is always the photos page itself, titled from resources, so a user with no albums
        // still has one tab.
        tabs.add(new Photo(FBApplication.instance.getString(R.string.photos), link));
        for (Element album : page.select("a[href*=/albums/]")) {
            // Album links with no text make no tab. Two texted links to the same album make two
            // tabs.
            if (album.text().length() > 0) tabs.add(new Photo(album.text(), album.attr("href")));
        }
        summaries = parseSummaries(page);
        // Both fields point to one list object, so a change made through either shows in the
        // other.
        photos = photoItems = tabs;
        // This is set last, so an exception from the fetch or the parser leaves it null.
        loaded = true;
    }

    /**
     * The photo tiles of an album.
     *
     * @param url      the album's path
     * @param position the album's tab
     */
    public ArrayList<PhotoSummary> loadSummaries(String url, int position) throws Exception {
        return parseSummaries(Jsoup.parse(loadRootHtml(url)));
    }

    /** One tile for each link to a photo that shows a picture; it opens the link. */
    private ArrayList<PhotoSummary> parseSummaries(Document page) {
        ArrayList<PhotoSummary> tiles = new ArrayList<>();
        // Any href containing /photo matches, including /photos/ paths. Only links that show an i
        // element with a url style become tiles.
        for (Element photoLink : page.select("a[href*=/photo]")) {
            MediaItem image = FeedParser.getProfilePicFromList(photoLink.select("i[style*=url(]"));
            if (image != null) tiles.add(new PhotoSummary(image.getUrl(), null, photoLink.attr("href")));
        }
        return tiles;
    }
}
