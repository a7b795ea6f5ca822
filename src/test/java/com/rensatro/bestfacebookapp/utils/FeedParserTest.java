/*
 * Checks FeedParser on feed-page HTML. Each story becomes a Post with a header, a body with
 * clickable links and a shared-link preview, and a footer action. Ad stories are dropped unless
 * they are on this day memories. One test goes through the per-user cache file via FileStore, as
 * the feed does, so a session is set and the file is deleted afterwards. story builds one article
 * from chosen attributes, an id and body text, and the other tests pass strings straight to
 * parseArticles and parseReactionInfo.
 */
package com.rensatro.bestfacebookapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.text.style.ClickableSpan;

import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.d.a.EventInfo;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.ui.view.BoldTypefaceSpan;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
    private static final String UID = "5550105";
    /**
     * Named like the feed cache: the user directory, the account id and a fixed suffix.
     */
    private static final File CACHE = new File("/data/data/com.pegroup.bestfacebooklite/files/user/" + UID + "NEWFEED_FILE_NAME.txt");

    /** A story as the feed page lays it out; attrs go on the article. */
    private static String story(String attrs, String id, String text) {
        // The style URLs write the colon with the CSS escape \3a, which the parser must undo. The
        // like link carries the id as ft_ent_identifier and the reaction in data-store JSON, and
        // the comment link is a story.php URL with the same id.
        return "<article " + attrs + "><div data-sigil=\"story-div feed-ufi-metadata\"><div>"
                + "<div><header><a href=\"/alice\"><i class=\"img profpic\" style=\"background:url(&quot;https\\3a //x.y/a.jpg&quot;)\"></i></a>"
                + "<h3><a href=\"/alice\">Alice Smith</a> shared a post</h3>"
                + "<div data-sigil=\"m-feed-voice-subtitle\"><abbr>2 hrs</abbr></div></header></div>"
                + "<div><p>" + text + "</p></div>"
                + "<div><section data-sigil=\"feed-story-share-attachment\"><a href=\"https://lm.facebook.com/l.php?u=https%3A%2F%2Fex.com%2Fn&amp;h=x\">"
                + "<i style=\"background:url(&quot;https\\3a //x.y/s.jpg&quot;)\"></i></a><header><h3>Big news</h3><div>ex.com</div></header>"
                + "</section></div></div></div>"
                + "<footer><div data-sigil=\"ufi-inline-actions\">"
                + "<a data-sigil=\"ufi-inline-like like-reaction-flyout\" href=\"/a/like.php?ft_ent_identifier=" + id
                + "&amp;av=7\" data-store=\"{&quot;reaction&quot;:2}\">Like</a> "
                + "<a data-sigil=\"feed-ufi-trigger ufiCommentLink\" href=\"/story.php?story_fbid=" + id + "&amp;id=7\">Comment</a>"
                + "</div></footer></article>";
    }

    @After
    public void tearDown() {
        Utils.CurrentUser = null;
        CACHE.delete();
    }

    @Test
    public void cachedFeedPageGivesItsPostsWithoutTheAd() throws Exception {
        // The cookie field holds c_user with the same id.
        Utils.CurrentUser = new Session(UID, "Ann", "c_user=" + UID + ";", "ann", null, "a", "r", "t", "f");
        // The first story is marked as an ad with data-xt="ad"; the second is a plain story with a
        // hashtag link in its text.
        String page = "<div>" + story("data-xt=\"ad\"", "999", "Buy now") + story("", "111", "Hello <a href=\"/hashtag/sun\">#sun</a> world") + "</div>";
        // written as NewsFeedLoader saves the feed, read back as NewFeedFragment does
        FileStore.writeUserFile(Utils.CurrentUser.getUserId() + "NEWFEED_FILE_NAME.txt", page);
        // Waits until the file is at least as long as the page, up to 100 passes of 20 ms (about 2
        // seconds), so the read does not see a partial write. The page is ASCII, so its character
        // and byte counts match.
        for (int i = 0; i < 100 && CACHE.length() < page.length(); i++) Thread.sleep(20);
        ArrayList<Post> posts = FeedParser.parseArticles(FileStore.readUserFile(Utils.CurrentUser.getId() + "NEWFEED_FILE_NAME.txt"));

        // Only story 111 is left once the ad is dropped.
        assertEquals(1, posts.size());
        Post post = posts.get(0);
        assertEquals("111", post.getId());
        assertEquals("Alice Smith shared a post", post.getHeader().getHeadline().toString());
        assertEquals("2 hrs", post.getHeader().getSubtitle().toString());
        // The profile picture URL comes from the style, with \3a turned back into a colon.
        assertEquals("https://x.y/a.jpg", post.getHeader().getOwner().getUrl());
        assertEquals("/alice", post.getHeader().getOwner().getLink());
        SpannableString text = (SpannableString) post.getBody().getPayload();
        assertEquals("Hello #sun world", text.toString().trim());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The hashtag stays a clickable span over exactly "#sun".
        assertEquals("#sun", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // the shared link: its target out of the redirect, its title in bold above the site
        EventInfo shared = post.getBody().getSharedLink();
        // The link target is the redirect's u parameter with its percent escapes decoded.
        assertEquals("https://ex.com/n", shared.getLink());
        assertEquals("https://x.y/s.jpg", shared.getImageUrl());
        assertEquals("Big news\nex.com", shared.getTitle().toString().trim());
        Object[] bold = shared.getTitle().getSpans(0, 8, BoldTypefaceSpan.class);
        assertEquals(1, bold.length);
        // "Big news" is 8 characters, so the bold span runs from 0 to 8 and stops before the site
        // name.
        assertEquals(8, shared.getTitle().getSpanEnd(bold[0]));
        assertEquals("111", post.getFooter().getAction().getPostId());
        // The reaction comes from the like link's data-store JSON, and the comment URL comes from
        // the Comment link with &amp; unescaped.
        assertEquals("2", post.getFooter().getAction().getReaction());
        assertEquals("/story.php?story_fbid=111&id=7", post.getFooter().getAction().getCommentUrl());
    }

    @Test
    public void emptyPagesAndOnThisDayStories() {
        // Null input gives null rather than an empty list, while a page without articles gives an
        // empty one.
        assertNull(FeedParser.parseArticles(null));
        assertTrue(FeedParser.parseArticles("<div>no stories</div>").isEmpty());
        // a story marked like an ad is still shown when it is an "on this day" memory
        ArrayList<Post> posts = FeedParser.parseArticles(story("data-xt=\"m\"", "5", "<a href=\"/onthisday/\">A year ago</a>"));
        // data-xt="m" marks the story like an ad, but its /onthisday/ link keeps it in the list.
        assertEquals(1, posts.size());
        assertEquals("5", posts.get(0).getId());
    }

    @Test
    public void storiesWithoutMetadataOrWithWhitespaceAndPhotoLinksAreRead() {
        // An article with no metadata, or with only whitespace around it, still yields a post, so
        // all three count.
        String page = "<div><article><div>no metadata</div></article>"
                + "<article><div data-sigil=\"feed-ufi-metadata\"> <span>x</span> </div></article>"
                + story("", "7", "Nice day <a href=\"/photo.php?fbid=9\">photo</a>").replace("<div>ex.com</div>", "\n<div>ex.com</div>\n") + "</div>";
        // The newlines added around the site name must not change the shared title.
        ArrayList<Post> posts = FeedParser.parseArticles(page);
        assertEquals(3, posts.size());
        // the text keeps all but the photo link
        assertEquals("Nice day", posts.get(2).getBody().getPayload().toString().trim());
        assertEquals("Big news\nex.com", posts.get(2).getBody().getSharedLink().getTitle().toString().trim());
        // A reactions bar holds an icon with a count and then a name; entry 1 keeps the space
        // before Bob.
        ArrayList info = FeedParser.parseReactionInfo(Jsoup.parse("<div data-sigil=\"reactions-bling-bar\">\n<div><i class=\"r\"></i>3</div>\n<div><span>Bob</span></div>\n</div>"));
        assertEquals(" Bob", info.get(1).toString());
    }
}
