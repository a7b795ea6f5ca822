/*
 * Turns the HTML of mobile news-feed and story pages into the app's Post, Banner, Conversation,
 * Summary and Comment models using Jsoup. parseArticles splits a feed page into article elements
 * and builds each Post from parseStoryHeader, parseStoryBody and parseFooter, while parseArticle
 * does the same for a single story page. Text travels as HTML fragments with bracketed markers
 * such as [br], [h1] and [img.sp_x] that HtmlSpanUtils turns into spans. Image boxes are read from
 * inline CSS and scaled to the screen. Several methods edit the passed DOM (removing nodes,
 * appending marker text), so later steps see those edits and call order matters.
 */
package com.rensatro.bestfacebookapp.utils;

import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.model.Action;
import com.rensatro.bestfacebookapp.model.Comment;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.d.a.Banner;
import com.rensatro.bestfacebookapp.d.a.Caption;
import com.rensatro.bestfacebookapp.d.a.Conversation;
import com.rensatro.bestfacebookapp.d.a.EventInfo;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.d.a.Reaction;
import com.rensatro.bestfacebookapp.d.a.Summary;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

/**
 * Stateless set of static parsers; the only shared state touched is the stored like-icon CSS in
 * FBApplication.settings and the FileStore cache, both changed by parseReactionInfo.
 */
public class FeedParser {
    /**
     * Uses the first i element whose class ends in profpic; returns null when there is none, so
     * callers must allow a missing author.
     */
    public static MediaItem getProfilePic(Element itemElement) {
        Elements profAvatar = itemElement.select("i[class$=profpic]");
        return getProfilePicFromList(profAvatar);
    }

    /**
     * Builds a story header from three sources: the h3 of a header whose parent is an article (the
     * highlight), the h3 of the first other header plus the page subtitle (attribution and
     * subheading), and the data-store JSON of the story-popup element (object ids, feed context,
     * node id).
     */
    public static Banner parseStoryHeader(Element itemElement) {
        String attribution = "";
        String subheading = "";
        String highlight = null;
        String footer = "";
        String actionsNote = "";
        MediaItem author = getProfilePic(itemElement);
        Elements headers = itemElement.getElementsByTag("header");
        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                // A header directly under an article only sets the highlight, and the loop goes
                // on, so a later header still supplies the attribution.
                if (headers.get(i).parent().tagName().equals("article")) {
                    highlight = headers.get(i).getElementsByTag("h3").outerHtml();
                } else if (headers.get(i).parent().attr("data-sigil") != null) {
                    Elements icons = headers.get(i).getElementsByTag("i");
                    if (icons != null && icons.size() > 0) {
                        for (Element icon : icons) {
                            String iconClass = icon.attr("class");
                            if (iconClass != null) {
                                // Sprite classes are cut to start at img, so "x img sp_a sx_b"
                                // becomes "img sp_a sx_b" and then the marker [img.sp_a.sx_b]; a
                                // class without both img and sp_ is kept whole, so "a b" gives
                                // [a.b] and an empty class gives [].
                                if (iconClass.contains("img") && iconClass.contains("sp_")) {
                                    iconClass = iconClass.substring(iconClass.indexOf("img"));
                                }
                                // The marker is appended as text inside the icon itself, so it
                                // appears in the h3 outerHtml read below and reaches HtmlSpanUtils
                                // in place of the icon.
                                icon.appendText("[" + iconClass.replace(" ", ".") + "]");
                                Log.e("feedimg", "img [" + iconClass.replace(" ", ".") + "]");
                            }
                        }
                    }
                    attribution += headers.get(i).getElementsByTag("h3").outerHtml();
                    // The subtitle is searched in the whole item, not just in this header; only
                    // the first match is used.
                    Elements subtitle = itemElement.select("div[data-sigil$=subtitle]");
                    if (subtitle != null && subtitle.size() > 0) {
                        Elements subtitleIcons = subtitle.get(0).getElementsByTag("i");
                        // The subheading is the abbr text followed by a space-separated marker per
                        // subtitle icon, for example "2 hrs [img.sp_a.sx_b]".
                        subheading += subtitle.get(0).getElementsByTag("abbr").text();
                        if (subtitleIcons != null) {
                            for (Element icon : subtitleIcons) {
                                String iconClass = icon.attr("class");
                                if (iconClass != null) {
                                    if (iconClass.contains("img") && iconClass.contains("sp_")) {
                                        iconClass = iconClass.substring(iconClass.indexOf("img"));
                                    }
                                    subheading += " [" + iconClass.replace(" ", ".") + "]";
                                }
                            }
                        }
                    }
                    // Only the first non-article header is used for attribution; any later headers
                    // are ignored.
                    break;
                }
            }
        }
        String currentActionNode = "";
        // With no match, attr returns an empty string, the JSON constructor throws, and the catch
        // leaves object ids and feed context as empty strings.
        Elements currentAction = itemElement.select("div[data-sigil=story-popup-causal-init]");
        if (currentAction != null) {
            try {
                // The node id is read before the JSON parse, so it survives a bad or missing
                // data-store; a missing feedContext key still leaves the ids already read.
                currentActionNode = currentAction.attr("id");
                JSONObject dataStore = new JSONObject(currentAction.attr("data-store"));
                actionsNote = dataStore.getString("feedobjectsIdentifiers");
                footer = dataStore.getString("feedContext");
            } catch (Exception e) {
            }
        }
        // Attribution and subheading may be empty strings when no usable header exists; the
        // highlight is set only when an article-level header was seen.
        Banner result = new Banner(HtmlSpanUtils.linkifyAndEmbedImages(attribution),
                HtmlSpanUtils.linkifyAndEmbedImages(subheading),
                author);
        if (highlight != null) {
            result.setHighlight(HtmlSpanUtils.linkifyText(highlight));
        }
        result.setObjectIds(actionsNote);
        result.setFeedContext(footer);
        result.setActionNodeId(currentActionNode);
        return result;
    }

    /**
     * Builds the story body: text and an inline image from the first feed-ufi-metadata block, a
     * shared story from the second, and, unless isPartialMatch is set, the share link or touchable
     * caption, photos, videos and a wide-picture video.
     */
    public static Conversation parseStoryBody(Element article, boolean isPartialMatch, boolean error) {
        MediaItem user = null;
        ArrayList<MediaItem> participants = new ArrayList<>();
        String text = "";
        Element meta = null;
        Conversation body;

        // Moves the collapsed "more" text into the hidden span, wrapped in [text_exposed_hide]
        // markers, and removes the original more span so the text is not read twice.
        Elements showMores = article.select("span.text_exposed_hide");
        if (showMores != null && showMores.size() > 0) {
            Elements moreSpans = showMores.select("span[data-sigil=more]");
            String moreText = moreSpans.text();
            moreSpans.remove();
            showMores.get(0).appendText("[text_exposed_hide]" + moreText + "[/text_exposed_hide]");
        }

        // The first match is the story's own metadata; a second match is treated below as the
        // shared original story.
        Elements otherData = article.getElementsByAttributeValueEnding("data-sigil", "feed-ufi-metadata");

        int total=otherData.size();
        // Without a feed-ufi-metadata element, meta stays null. When that element has children, its
        // first div child is the content block; a childless element is used as it is.
        if (total > 0 && otherData.first().childNodeSize() > 0) {
            for (int i = 0; i < otherData.first().children().size(); i++) {
                if (otherData.first().child(i).tagName().equals("div")) {
                    meta = otherData.first().child(i);
                    break;
                }
            }
        } else {
            meta = otherData.first();
        }

        // A Conversation with empty text is prepared so a body is returned even when no metadata
        // block is found.
        body = new Conversation(HtmlSpanUtils.linkifyUnlessHidden(text), null);
        if (meta != null) {
            // childNodeSize counts text nodes too, while child(i) indexes element children only,
            // so indexes past the element count throw and are skipped by the catch and the null
            // check.
            int childCount = meta.childNodeSize();
            for (int i = 0; i < childCount; i++) {
                Element child = null;
                try {
                    child = meta.child(i);
                } catch (Exception e) {
                }
                if (child == null) continue;
                if (child.tagName().equals("header")) {
                    continue;
                }
                // A child that wraps a header is dropped on a full parse; with isPartialMatch it
                // is allowed through to the div checks below.
                if (child.outerHtml().contains("</header>") && !isPartialMatch) continue;
                if (child.tagName().equals("div") && child.hasAttr("data-gt")) {
                    // Blocks carrying data-gt are kept whole, with each <br> turned into a [br]
                    // marker.
                    text += child.outerHtml().replace("<br>", "[br]");
                } else if (child.tagName().equals("div") && child.outerHtml().contains("/onthisday/")) {
                    // "on this day" blocks are skipped
                } else if (child.tagName().equals("div") && !child.outerHtml().contains("<section")
                        && !child.outerHtml().contains("feed-ufi-metadata") && child.hasText()) {
                    // Photo anchors are stripped from a reparsed copy of the block, so the text
                    // does not repeat the photos collected in the photo pass below.
                    if (child.outerHtml().contains("/photo")) {
                        org.jsoup.nodes.Document document = Jsoup.parseBodyFragment(child.outerHtml());
                        document.select("a[href*=/photo]").remove();
                        // Each closing div also gets a [br] marker, so consecutive blocks appear
                        // on separate lines.
                        text += document.body().html().replace("<br>", "[br]").replace("</div>", "</div>[br]");
                    } else {
                        text += child.outerHtml().replace("<br>", "[br]").replace("</div>", "</div>[br]");
                    }
                } else if (child.tagName().equals("i")) {
                    // Scales CSS pixels from a 320-wide layout to the screen width minus both
                    // article margins; for example a 1080-pixel screen with 16-pixel margins gives
                    // (1080 - 32) / 320 = 3.275.
                    float scaleRatio = (FBApplication.instance.getResources().getDisplayMetrics().widthPixels -
                            FBApplication.instance.getResources().getDimensionPixelSize(R.dimen.margin_article_item) * 2) / (1.0f * 320);
                    String style = child.attr("style");
                    int maxWidth = 0, maxHeight = 0;
                    // The lazy prefix stops at the first digit after each keyword, so "width:
                    // 100px; height: 50px" gives 100 and 50, and at a ratio of 3.275 the image
                    // becomes 327 by 163 after the int casts.
                    Pattern pattern = Pattern.compile(".*?width.*?(\\d+).*?height.*?(\\d+).*?");
                    Matcher matcher = pattern.matcher(style);
                    while (matcher.find()) {
                        if (matcher.group(1) != null)
                            maxWidth = (int) (Integer.parseInt(matcher.group(1)) * scaleRatio);
                        if (matcher.group(2) != null)
                            maxHeight = (int) (Integer.parseInt(matcher.group(2)) * scaleRatio);
                    }
                    // Takes the text between url(" and ") and unescapes it; a style without url("
                    // leaves a single split piece, and index 1 then throws out of this method.
                    style = style.split("url\\(\"")[1];
                    style = style.split("\"\\)")[0];
                    style = Utils.unescapeUrl(style);
                    // Each i child replaces the previous one, so the last inline image in the
                    // block becomes the body image.
                    user = new MediaItem(style, maxWidth, maxHeight);
                }
            }
            // Rebuilt after the loop so the accumulated text replaces the empty placeholder body.
            body = new Conversation(HtmlSpanUtils.linkifyUnlessHidden(text), null);
            if (user != null) {
                body.setImage(user);
            }
        }

        // The second metadata block is parsed with parseStoryHeader, which also appends icon
        // markers into it, and its data-gt divs become the likes text of the shared post.
        if (otherData != null && total > 1) {
            Elements likeAction = otherData.get(1).select("div[data-gt]");
            Conversation likes = null;
            if (likeAction != null && likeAction.size() > 0) {
                String likesHtml = likeAction.outerHtml().replace("<br>", "[br]");
                likes = new Conversation(HtmlSpanUtils.linkifyUnlessHidden(likesHtml), null);

            }
            body.setSharedPost(new Reaction(parseStoryHeader(otherData.get(1)), likes));
        }

        // Attachments and media are only collected on a full parse; partial matches return text,
        // image and shared post alone.
        if (!isPartialMatch) {
            Elements shareAttachment = article.select("section[data-sigil$=feed-story-share-attachment]");
            if (shareAttachment != null && shareAttachment.size() > 0) {
                String link = null;
                String attribution = "";
                String media = null;
                // The outbound link is taken from the first redirect anchor and decoded by
                // Utils.decodeRedirectUrl; it stays null when there is no such anchor.
                Elements shareLinks = shareAttachment.get(0).select("a[href^=https://lm.facebook.com/l.php]");
                if (shareLinks != null && shareLinks.size() > 0) {
                    link = Utils.decodeRedirectUrl(shareLinks.attr("href"));
                }
                // The preview image is the first background-styled i in the attachment; it stays
                // null without one.
                Elements shareImages = shareAttachment.get(0).select("i[style^=background]");
                if (shareImages != null && shareImages.size() > 0) {
                    media = shareImages.get(0).attr("style");
                    media = media.split("url\\(\"")[1];
                    media = media.split("\"\\)")[0];
                    media = Utils.unescapeUrl(media);
                }
                Element header = shareAttachment.get(0).getElementsByTag("header").first();
                if (header != null) {
                    int headerChildCount = shareAttachment.get(0).getElementsByTag("header").first().children().size();
                    for (int i = 0; i < headerChildCount; i++) {
                        // The first header child becomes a heading line and each later child its
                        // own line, so children "Title" and "site" give "[h1]Title[/h1][br]
                        // site[br] ".
                        if (i == 0)
                            attribution += "[h1]" + shareAttachment.get(0).getElementsByTag("header").first().child(i).text() + "[/h1][br] ";
                        else if (i < headerChildCount)
                            attribution += shareAttachment.get(0).getElementsByTag("header").first().child(i).text() + "[br] ";
                    }

                    // The node right after the header, which may be a text node, is appended as
                    // raw HTML to the attribution.
                    Node footerNode = shareAttachment.get(0).getElementsByTag("header").first().nextSibling();
                    if (footerNode != null)
                        attribution += footerNode.outerHtml();
                }
                body.setSharedLink(new EventInfo(link, media, HtmlSpanUtils.boldHeadings(attribution)));
            } else {
                // A touchable section is only looked at when there is no share attachment, so a
                // story gets either a shared link or a caption, never both.
                Caption touchable = parseTouchableSection(article);
                if (touchable != null) {
                    body.setCaption(touchable);
                }
            }
            // Matches every photo anchor in the article, including those inside a shared story.
            Elements photo = article.select("a[href*=/photo]");
            // photos
            if (photo != null) {
                // More than one styled image means a grid, where each tile's frame size comes from
                // the anchor's parent; a single photo reads max-width and max-height from the
                // image's parent instead.
                int styledImageCount = photo.select("i[style]").size();
                for (Element ahref : photo) {
                    Elements images = ahref.getElementsByTag("i");
                    if (images != null && images.size() > 0) {
                        String style = images.get(0).attr("style");
                        String href = "";
                        // -1 marks a size not found; it is still scaled, so -1 at a ratio of 3.275
                        // becomes -3 after the int cast.
                        int maxHeight = -1, maxWidth = -1, styleHeight = -1, styleWidth = -1, top = 0, left = 0;
                        float scaleRatio = (FBApplication.instance.getResources().getDisplayMetrics().widthPixels -
                                FBApplication.instance.getResources().getDimensionPixelSize(R.dimen.margin_article_item) * 2) / (1.0f * 320);
                        String boxStyle = ahref.attr("style");
                        if (!TextUtils.isEmpty(boxStyle)) {
                            // The box is read only when the style lists top, left, width and
                            // height in that order; otherwise top and left stay 0 and the sizes
                            // stay -1.
                            Pattern pattern = Pattern.compile(".*?top.*?(\\d+).*?left.*?(\\d+).*?width.*?(\\d+).*?height.*?(\\d+).*?");
                            Matcher matcher = pattern.matcher(boxStyle);
                            while (matcher.find()) {
                                if (matcher.group(1) != null) top = Integer.parseInt(matcher.group(1));
                                if (matcher.group(2) != null)
                                    left = Integer.parseInt(matcher.group(2));
                                if (matcher.group(3) != null)
                                    maxWidth = Integer.parseInt(matcher.group(3));
                                if (matcher.group(4) != null)
                                    maxHeight = Integer.parseInt(matcher.group(4));
                            }
                        }
                        if (styledImageCount > 1) {
                            String frameStyle = ahref.parent().attr("style");
                            if (frameStyle != null) {
                                Pattern pattern = Pattern.compile(".*?width.*?(\\d+).*?height.*?(\\d+).*?");
                                Matcher matcher = pattern.matcher(frameStyle);
                                while (matcher.find()) {
                                    if (matcher.group(1) != null)
                                        styleWidth = Integer.parseInt(matcher.group(1));
                                    if (matcher.group(2) != null)
                                        styleHeight = Integer.parseInt(matcher.group(2));
                                }
                            }
                        } else {
                            String frameStyle = images.get(0).parent().attr("style");
                            if (!TextUtils.isEmpty(frameStyle)) {
                                Pattern pattern = Pattern.compile("\\.*?max-width.*?(\\d+).*?max-height.*?(\\d+).*?");
                                Matcher matcher = pattern.matcher(frameStyle);
                                while (matcher.find()) {
                                    if (matcher.group(1) != null)
                                        styleWidth = Integer.parseInt(matcher.group(1));
                                    // For a single photo without a box on its anchor, the frame's
                                    // max sizes also become the photo's size.
                                    if (maxWidth == -1) maxWidth = styleWidth;
                                    if (matcher.group(2) != null)
                                        styleHeight = Integer.parseInt(matcher.group(2));
                                    if (maxHeight == -1) maxHeight = styleHeight;
                                }
                            }
                        }
                        // Only images whose style has a url become media items; the link and
                        // overlay text come from the image's grandparent element.
                        if (!TextUtils.isEmpty(style) && style.contains("url")) {
                            style = Utils.unescapeUrl(style.split("url\\(\"")[1].split("\"\\)")[0]);
                            href = images.get(0).parent().parent().attr("href");
                            MediaItem item = new MediaItem(style, href, (int) (maxWidth * scaleRatio), (int) (maxHeight * scaleRatio), (int) (top * scaleRatio), (int) (left * scaleRatio));
                            item.setStyleHeight((int) (styleHeight * scaleRatio));
                            item.setStyleWidth((int) (styleWidth * scaleRatio));
                            if (images.get(0).parent().parent().hasText())
                                item.setOverlayText(images.get(0).parent().parent().text());
                            participants.add(item);
                        }
                    }
                }
            }

            // videos
            Elements videos = article.select("a[data-store*=videoID]");
            if (videos != null && videos.size() > 0) {
                for (Element video : videos) {
                    float scaleRatio = (FBApplication.instance.getResources().getDisplayMetrics().widthPixels -
                            FBApplication.instance.getResources().getDimensionPixelSize(R.dimen.margin_article_item) * 2) / (1.0f * 320);
                    String tmp = video.parent().attr("style");
                    if (!TextUtils.isEmpty(tmp)) {
                        Pattern pattern = Pattern.compile(".*?top.*?(\\d+).*?left.*?(\\d+).*?width.*?(\\d+).*?height.*?(\\d+).*?");
                        Matcher matcher = pattern.matcher(tmp);
                        int maxHeight = -1, maxWidth = -1, top = 0, left = 0;
                        while (matcher.find()) {
                            if (matcher.group(1) != null) top = Integer.parseInt(matcher.group(1));
                            if (matcher.group(2) != null)
                                left = Integer.parseInt(matcher.group(2));
                            if (matcher.group(3) != null)
                                maxWidth = Integer.parseInt(matcher.group(3));
                            if (matcher.group(4) != null)
                                maxHeight = Integer.parseInt(matcher.group(4));
                        }
                        String href = video.attr("href");
                        tmp = null;
                        Elements elements = video.select("i[style]");
                        if (elements != null && elements.size() > 0) {
                            tmp = elements.get(0).attr("style");
                            // The thumbnail runs up to the next double quote after url("; with no
                            // styled i inside, the thumbnail stays null.
                            if(tmp!=null) tmp=Utils.unescapeUrl(tmp.split("url\\(\"",2)[1].split("\"")[0]);

                        }
                        MediaItem item = new MediaItem(tmp, href, (int) (maxWidth * scaleRatio), (int) (maxHeight * scaleRatio), (int) (top * scaleRatio), (int) (left * scaleRatio));
                        // Photos and videos share one media list in document order: all photos
                        // first, then all videos.
                        item.setVideo(true);
                        participants.add(item);
                    }
                }
            }
            // Media is set only when at least one photo or video was found, so an empty list is
            // never attached.
            if (participants.size() > 0) {
                body.setMedia(participants);
            }

            Elements widePic = article.select("div.widePic");
            if (widePic != null && widePic.size() > 0) {
                // Here the scale comes from Utils.getScaleRatio rather than the margin-based
                // formula used for photos.
                float scaleRatio = Utils.getScaleRatio();
                Elements lineVideos = widePic.select("div[data-sigil$=lineVideo]");
                if (lineVideos != null && lineVideos.size() > 0) {
                    int videoHeight = -1, videoWidth = -1;
                    String url = null;

                    try {
                        // On a bad data-store the error is printed and the video keeps a null url
                        // and -1 sizes, but an item is still created.
                        JSONObject videoData = new JSONObject(lineVideos.get(0).attr("data-store"));
                        url = videoData.getString("src");
                        videoWidth = videoData.getInt("width");
                        videoHeight = videoData.getInt("height");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Without a styled i the poster image stays an empty string.
                    String image = "";

                    Elements elements = widePic.select("i[style]");
                    if (elements != null && elements.size() > 0) {
                        image = elements.get(0).attr("style");
                        if(image!=null) image=Utils.unescapeUrl(image.split("url\\(\"",2)[1].split("\"")[0]);

                    }
                    Log.e("feedvideo", "loi " + videoWidth + " " + videoHeight + " " + url);
                    // A wide-picture video always has top and left of 0.
                    MediaItem item = new MediaItem(image, url, (int) (videoWidth * scaleRatio), (int) (videoHeight * scaleRatio), 0, 0);
                    body.setVideo(item);
                }
            }
        }

        return body;
    }

    /**
     * Builds a caption from the first touchable section: the first styled image as picture, a
     * profpic image as avatar, headings plus section text as summary, and the first data-sigil
     * link as the likes action; returns null when there is no touchable section.
     */
    public static Caption parseTouchableSection(Element itemElement) {
        String picture = null;
        String summary = "";
        Elements sections = itemElement.select("section[data-sigil=touchable]");
        if (sections != null && sections.size() > 0) {
            // Both image searches cover every touchable section, while headings and the link come
            // from the first one only.
            Elements link = sections.select("i[style]");
            String style = null;
            if (link != null && link.size() > 0) {
                style = link.get(0).attr("style");
                picture = Utils.unescapeUrl(style.split("url\\(\"", 2)[1].split("\"\\)")[0]);
            }
            String avatarUrl = "";
            link = sections.select("i[class$=profpic]");
            if (link != null && link.size() > 0) {
                style = link.get(0).attr("style");
                avatarUrl = Utils.unescapeUrl(style.split("url\\(\"", 2)[1].split("\"\\)")[0]);
            }
            Elements h1s = sections.get(0).getElementsByTag("h1");
            if (h1s != null && h1s.size() > 0) {
                for (int i = 0; i < h1s.size(); i++) {
                    // The first heading becomes an [h1] line; later headings are appended directly
                    // after it without a separator.
                    if (i == 0)
                        summary = "[h1]" + h1s.get(i).text() + "[/h1][br] ";
                    else
                        summary += h1s.get(i).text();
                    // Headings are removed as they are read, so sections.text() below does not
                    // repeat them.
                    h1s.get(i).remove();
                }
            }
            // sections.text() joins the text of every touchable section, read after the headings
            // were removed.
            summary += "[br] " + sections.text();
            // Icons are removed from the first section after its text is taken, so the summary is
            // unaffected and only later readers of this DOM see the change.
            sections.get(0).getElementsByTag("i").remove();
            link = sections.get(0).select("a[data-sigil]");
            String likesAction = null;
            if (link != null && link.size() > 0) {
                likesAction = link.attr("href");
            }
            return new Caption(picture, HtmlSpanUtils.boldHeadings(summary), avatarUrl, likesAction);
        }
        return null;
    }

    /**
     * Reads the first element's background url as the avatar and its parent's href as the profile
     * link; returns null for an empty or null list.
     */
    public static MediaItem getProfilePicFromList(Elements profAvatar) {
        MediaItem author = null;
        if (profAvatar != null && profAvatar.size() > 0) {
            String avatar = profAvatar.get(0).attr("style");
            // A style without url(" leaves one split piece and index 1 throws.
            avatar = avatar.split("url\\(\"")[1];
            avatar = avatar.split("\"\\)")[0];
            avatar = Utils.unescapeUrl(avatar);
            String profile = profAvatar.get(0).parent().attr("href");
            author = new MediaItem(avatar, profile);
        }
        return author;
    }

    /**
     * Builds a comment: id, author, heading and body text, an attachment image, an image inside
     * the comment content, and the action bar with the viewer's reaction.
     */
    public static Comment parseComment(Element itemElement) {
        String commentId = "";
        MediaItem author = null;
        MediaItem media = null;
        String text = "";
        String actions = "";
        String like = "0";
        String heading = "";
        boolean eventInfo = false;
        author = getProfilePic(itemElement);
        Elements txt = itemElement.select("div[data-sigil*=comment-metadata]");
        // The id comes from a comment-metadata div, falling back to a plain comment div, and stays
        // an empty string if neither exists.
        if (txt.size() == 0) txt = itemElement.select("div[data-sigil=comment]");
        if (txt.size() > 0) {
            commentId = txt.get(0).attr("id");
        }
        // The heading is all h3 elements, else all h1 elements, else the first span's text wrapped
        // in [h1]; only that last case sets eventInfo, which picks the other Comment layout below.
        txt = itemElement.getElementsByTag("h3");
        if (txt != null && txt.size() > 0) {
            text += txt.outerHtml();
        } else {
            txt = itemElement.getElementsByTag("h1");
            if (txt != null && txt.size() > 0) {
                text += txt.outerHtml();
            } else {
                txt = itemElement.getElementsByTag("span");
                if (txt != null && txt.size() > 0) {
                    eventInfo = true;
                    text = "[h1]" + txt.get(0).text() + "[/h1]";
                }
            }
        }
        // The heading is saved before [br] and the body are added, so only it feeds setAuthorName.
        heading = text;

        text += "[br] ";
        Elements content = itemElement.getElementsByAttributeValue("data-sigil", "comment-body");
        if (content != null && content.size() > 0) {
            Elements images = content.select("img");
            if (images != null && images.size() > 0) {
                // Each img is replaced by its text appended to its parent, so the body HTML
                // carries no img tags.
                for (Element img : images) {
                    img.parent().appendText(img.text());
                    img.remove();
                }
            }
            text += content.outerHtml();
        }

        // attachment
        Elements attachment = itemElement.getElementsByAttributeValueContaining("class", "attachment");
        if (attachment != null && attachment.size() > 0) {
            Elements attachmentImages = attachment.select("i[style]");
            if (attachmentImages != null && attachmentImages.size() > 0) {
                String style = attachmentImages.get(0).attr("style");
                String thumb = style.split("url\\(\"")[1];
                thumb = thumb.split("\"\\)")[0];
                thumb = Utils.unescapeUrl(thumb);
                String link = attachmentImages.get(0).parent().attr("href");
                media = new MediaItem(thumb, link);

                float scaleRatio = Utils.getScaleRatio();
                Pattern pattern = Pattern.compile(".*?width.*?(\\d+).*?height.*?(\\d+).*?");
                Matcher matcher = pattern.matcher(style);
                int maxWidth = 0, maxHeight = 0;
                while (matcher.find()) {
                    // As in the body parser, the last width and height match in the style win,
                    // scaled by Utils.getScaleRatio.
                    if (matcher.group(1) != null) maxWidth = Integer.parseInt(matcher.group(1));
                    if (matcher.group(2) != null) maxHeight = Integer.parseInt(matcher.group(2));
                }
                media.setHeight((int) (maxHeight * scaleRatio));
                media.setWidth((int) (maxWidth * scaleRatio));
            }
        }

        // image inside the comment content
        MediaItem contentImage = null;
        // The content image has no link and is sized the same way as the attachment.
        Elements commentContent = itemElement.getElementsByAttributeValueContaining("class", "mUFICommentContent");
        if (commentContent != null && commentContent.size() > 0) {
            Elements attachmentImages = commentContent.select("i[style]");
            if (attachmentImages != null && attachmentImages.size() > 0) {
                String style = attachmentImages.get(0).attr("style");
                String thumb = style.split("url\\(\"")[1];
                thumb = thumb.split("\"\\)")[0];
                thumb = Utils.unescapeUrl(thumb);
                contentImage = new MediaItem(thumb, null);

                float scaleRatio = Utils.getScaleRatio();
                Pattern pattern = Pattern.compile(".*?width.*?(\\d+).*?height.*?(\\d+).*?");
                Matcher matcher = pattern.matcher(style);
                int maxWidth = 0, maxHeight = 0;
                while (matcher.find()) {
                    if (matcher.group(1) != null) maxWidth = Integer.parseInt(matcher.group(1));
                    if (matcher.group(2) != null) maxHeight = Integer.parseInt(matcher.group(2));
                }
                contentImage.setHeight((int) (maxHeight * scaleRatio));
                contentImage.setWidth((int) (maxWidth * scaleRatio));
            }
        }

        txt = itemElement.select("div[data-sigil=ufi-inline-comment-actions]");
        if (txt != null && txt.size() > 0) {
            Elements flyoutLinks = txt.select("a[data-sigil=comment-flyout-context]");
            Element previousElement;
            if (flyoutLinks != null && flyoutLinks.size() > 0) {
                // The flyout link is removed, and so is the element before it when that element is
                // marked aria-hidden.
                previousElement = flyoutLinks.first().previousElementSibling();
                flyoutLinks.remove();
                if (previousElement.hasAttr("aria-hidden"))
                    previousElement.remove();
            }

            Elements icons = txt.select("i");
            if (icons != null && icons.size() > 0) {
                for (Element icon : icons) {
                    String iconClass = icon.attr("class");
                    if (iconClass != null) {
                        if (iconClass.contains("img") && iconClass.contains("sp_")) {
                            iconClass = iconClass.substring(iconClass.indexOf("img"));
                        }
                        // Action icons get a leading space before their marker, unlike header
                        // icons, so the marker stands apart from the text before it.
                        icon.appendText(" [" + iconClass.replace(" ", ".") + "]");
                        Log.e("feedimg", "img [" + iconClass.replace(" ", ".") + "]");
                    }
                }
            }

            // The reaction comes from the like link's data-store; a missing link or bad JSON
            // leaves it at "0".
            Elements likeAction = txt.get(0).select("a[data-sigil$=like-reaction-flyout]");

            if (likeAction != null) {
                try {
                    JSONObject dataStore = new JSONObject(likeAction.attr("data-store"));
                    like = dataStore.getString("reaction");
                } catch (Exception e) {
                }
            } else {
                like = "0";
            }

            // All matching action blocks are serialised together, with the edits above already
            // applied.
            actions = txt.outerHtml();
        }
        Comment result = null;
        // Span-only headings build a Comment from the actions and the heading text; otherwise the
        // Comment is made first so it can be passed to linkifyWithCallback for its own actions.
        if (eventInfo) {
            result = new Comment(author, HtmlSpanUtils.linkifyText(actions), HtmlSpanUtils.boldHeadingsUnlessHidden(text));
        } else {
            result = new Comment(author, HtmlSpanUtils.linkifyText(text));
            result.setActions(HtmlSpanUtils.linkifyWithCallback(actions, result));
        }
        result.setCommentId(commentId);
        result.setReaction(like);
        if (media != null) result.setAttachment(media);
        if (contentImage != null) result.setContentImage(contentImage);
        result.setAuthorName(HtmlSpanUtils.extractLinkName(heading));
        return result;
    }

    /**
     * Returns null for null or empty input, otherwise a list of parsed stories.
     */
    public static ArrayList<Post> parseArticles(String htmlData) {
        ArrayList<Post> articles = null;
        if (!TextUtils.isEmpty(htmlData)) {
            articles = new ArrayList<Post>();
            try {
                Document doc = Jsoup.parse(htmlData);
                Elements articleElements = doc.getElementsByTag("article");
                for (Element articleElement : articleElements) {
                    String entId = null;
                    String articleHtml = articleElement.outerHtml();
                    // stories carrying "data-xt=" are ads, except "on this day" stories
                    if (articleHtml != null && !articleHtml.contains("data-xt=") || articleHtml.contains("onthisday")) {
                        if (articleHtml.contains("ft_ent_identifier=")) {
                            // The entity id is the text between the first ft_ent_identifier= and
                            // the next &, so "...ft_ent_identifier=123&x=1" gives "123"; without a
                            // following & the rest of the HTML is taken.
                            entId = articleHtml.split("ft_ent_identifier=", 2)[1].split("&")[0];
                        }
                        // Images with class img are removed before any parsing, so none of the
                        // parsers below see them.
                        articleElement.select("img.img").remove();
                        // Arguments are evaluated left to right, so the body and footer parsers
                        // see the marker text and removals made by the header parser.
                        Post article = new Post(entId, parseStoryHeader(articleElement), parseStoryBody(articleElement, false, false), parseFooter(articleElement));
                        articles.add(article);
                    } else {
                        Log.e("feeddata", "bai quang cao ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("feedhome", "loi " + e.getMessage());
            }
        }
        return articles;
    }

    /**
     * Returns a positional list that parseFooter and PhotoPageLoader read by index. 0 holds the
     * reaction spans, 1 the names as a SpannableString, 2 the entity id or "", 3 the reaction
     * value or "-1", 4 the comment link and 5 the share id or null. Keep all sides in step when
     * changing it.
     */
    public static ArrayList parseReactionInfo(Element child) {
        // Each value keeps its default when its block is missing: empty reaction and names, empty
        // entity id, "-1" reaction, and null comment link and share id.
        String reaction = "";
        String peopleLikes = "";
        String eventID = "";
        String replyLike = null;
        String shareId = null;
        Elements tmp = child.select("div[data-sigil^=reactions-bling-bar]");
        if (tmp != null && tmp.size() > 0) {
            // In the reactions bar the first child holds the reaction icons and count, and every
            // later child holds the names of people who reacted.
            for (int x = 0; x < tmp.get(0).children().size(); x++) {
                if (x == 0) {
                    Elements icons = tmp.get(0).child(x).getElementsByTag("i");
                    if (icons != null && icons.size() > 0) {
                        for (Element icon : icons) {
                            String iconClass = icon.attr("class");
                            if (iconClass != null) {
                                if (iconClass.contains("img") && iconClass.contains("sp_")) {
                                    iconClass = iconClass.substring(iconClass.indexOf("img"));
                                    // When a sprite class does not contain the stored like CSS,
                                    // its second token is saved as the new one, so "img sp_a sx_b"
                                    // stores "sp_a"; the cache is cleared first unless the stored
                                    // value equals the string KEY_LIKE_CSS.
                                    if (!iconClass.contains(FBApplication.settings.getLikeCss())) {
                                        String[] split = iconClass.split(" ");
                                        String likeCss = split[1];
                                        Log.e("feedlikecss", likeCss);
                                        if (!FBApplication.settings.getLikeCss().equals("KEY_LIKE_CSS")) {
                                            FileStore.clearCache();
                                        }
                                        FBApplication.settings.setLikeCss(likeCss);
                                    }
                                }
                                reaction += "[" + iconClass.replace(" ", ".") + "]";
                            }
                            // Icons are removed after their markers are recorded, so the child's
                            // text read next holds only the count.
                            icon.remove();
                        }
                    }
                    reaction += " " + tmp.get(0).child(x).text();
                } else {
                    Elements spans = tmp.get(0).child(x).getElementsByTag("span");
                    if (spans != null && spans.size() > 0) {
                        for (Element span : spans) {
                            // Each span adds a leading space, so names read as " A B" with a space
                            // in front.
                            peopleLikes += " " + span.text();
                        }
                    }
                }
            }
        }
        ArrayList array = new ArrayList();
        array.add(HtmlSpanUtils.linkifyAndEmbedImages(reaction));
        array.add(new SpannableString(peopleLikes));

        String reactionData = "-1";

        tmp = child.select("div[data-sigil=ufi-inline-actions]");
        if (tmp != null && tmp.size() > 0) {
            Elements likeAction = tmp.get(0).select("a[data-sigil$=like-reaction-flyout]");
            if (likeAction != null) {
                // The like link's href is kept only long enough to pull the numeric
                // ft_ent_identifier into the entity id, and is then replaced by the comment link.
                replyLike = likeAction.attr("href");
                try {
                    JSONObject dataStore = new JSONObject(likeAction.attr("data-store"));
                    // Without a parsable data-store the reaction stays "-1", unlike the "0"
                    // default used for comments and the add-comment bar.
                    reactionData = dataStore.getString("reaction");
                } catch (Exception e) {
                }
                Pattern ptn = Pattern.compile("ft_ent_identifier=(\\d+)");
                Matcher matcher = ptn.matcher(replyLike);
                if (matcher.find()) eventID = matcher.group(1);
            }

            Elements linkReply = tmp.get(0).select("a[data-sigil*=ufiCommentLink]");
            if (linkReply != null) {
                replyLike = linkReply.attr("href");
            } else {
                replyLike = null;
            }

            Elements linkShare = tmp.get(0).select("a[data-sigil^=share-popup]");
            if (linkShare != null) {
                try {
                    JSONObject dataStore = new JSONObject(linkShare.attr("data-store"));
                    shareId = dataStore.getString("share_id");
                } catch (Exception e) {
                }

            }
        }
        // The order of these adds is the index contract read by parseFooter.
        array.add(eventID);
        array.add(reactionData);
        array.add(replyLike);
        array.add(shareId);
        return array;
    }

    /**
     * Builds the story footer from parseReactionInfo's positional list, then parses the element
     * after the inline actions block as a comment attachment.
     */
    public static Summary parseFooter(Element itemElement) {
        Summary result = null;
        SpannableString likeData;
        SpannableString peopleLikes;
        String reaction;
        String replyLike;
        String shareId=null;

        ArrayList array = parseReactionInfo(itemElement);
        // The casts rely on indexes 0 and 1 always holding SpannableStrings; indexes 2 and 3 are
        // always non-null, while 4 and 5 may be null and are checked.
        likeData = (SpannableString) array.get(0);
        peopleLikes = (SpannableString) array.get(1);
        String eventID = array.get(2).toString();
        reaction = array.get(3).toString();
        replyLike = array.get(4) != null ? array.get(4).toString() : null;
        shareId=array.get(5) != null ? array.get(5).toString(): null;
        Elements tmp;
        tmp = itemElement.select("a[data-sigil^=feed-ufi-focus]");
        if (tmp.size() > 0) tmp.get(0).attr("href");

        Action action = new Action();
        action.setEventId(eventID);
        action.setReaction(reaction);
        action.setCommentLink(replyLike);
        action.setShareId(shareId);
        // The names are passed as a plain String, so any spans on them are dropped.
        result = new Summary(likeData, peopleLikes.toString());
        result.setAction(action);
        tmp = itemElement.select("div[data-sigil^=ufi-inline-actions]");
        if (tmp != null && tmp.size() > 0) {
            Elements linkReply = tmp.get(0).getElementsByTag("a");
            if (linkReply != null) {
                for (Element anchor : linkReply) {
                    String link = null;
                    if (anchor.attr("href").contains("/ufi/reaction/")) {
                        link = anchor.attr("href");
                    } else if (anchor.attr("href").contains("/story.php")) {
                        link = anchor.attr("href");
                    } else if (anchor.attr("href").contains("/sharer.php")) {
                        link = anchor.attr("href");
                    }
                }
            }
            // Only the next element after the first inline actions block is parsed, and only when
            // that block exists.
            Element other = tmp.get(0).nextElementSibling();
            if (other != null) {
                Log.e("feedcomment", "feed " + other.text());
                result.setAttachment(parseComment(other));
            }
        }
        return result;
    }

    /**
     * Builds the summary shown on a single story page: the comment-bar text with icon markers,
     * plus like reaction, entity id, comment link and share id from the inline actions.
     */
    public static Summary parseAddCommentBar(Element child) {
        Summary summary = null;
        String comment = "";
        String reaction = "0";
        String eventID = "";
        // The bar's content is the element right after the placeholder; without either, the
        // comment text stays empty.
        Element addComment = child.getElementById("add_comment_switcher_placeholder");
        if (addComment != null) {
            addComment = addComment.nextElementSibling();
            if (addComment != null) {
                Elements icons = addComment.getElementsByTag("i");
                if (icons != null && icons.size() > 0) {
                    for (Element icon : icons) {
                        String iconClass = icon.attr("class");
                        if (iconClass != null) {
                            if (iconClass.contains("img") && iconClass.contains("sp_")) {
                                iconClass = iconClass.substring(iconClass.indexOf("img"));
                            }
                            comment += "[" + iconClass.replace(" ", ".") + "]";
                        }
                        // Icons are removed after their markers are recorded, so the text appended
                        // next holds no icon content.
                        icon.remove();
                    }
                }
                comment += " " + addComment.text();
            }
        }
        Action action = new Action();
        Elements inlineActions = child.select("div[data-sigil=ufi-inline-actions]");
        if (inlineActions != null && inlineActions.size() > 0) {
            Elements likeAction = inlineActions.get(0).select("a[data-sigil$=like-reaction-flyout]");
            if (likeAction != null) {
                String replyLike = likeAction.attr("href");
                try {
                    JSONObject dataStore = new JSONObject(likeAction.attr("data-store"));
                    reaction = dataStore.getString("reaction");
                } catch (Exception e) {
                    // Without a parsable data-store the reaction stays "0".
                    reaction = "0";
                }

                Pattern ptn = Pattern.compile("ft_ent_identifier=(\\d+)");
                Matcher matcher = ptn.matcher(replyLike);
                // The entity id is the digits after ft_ent_identifier= in the like link; it stays
                // an empty string when absent.
                if (matcher.find()) eventID = matcher.group(1);
            } else {
                reaction = "0";
            }

            Elements linkReply = inlineActions.get(0).select("a[data-sigil*=ufiCommentLink]");
            if (linkReply != null) {
                action.setCommentLink(linkReply.attr("href"));
            }

            Elements linkShare = inlineActions.get(0).select("a[data-sigil^=share-popup]");
            if (linkShare != null) {
                try {
                    JSONObject dataStore = new JSONObject(linkShare.attr("data-store"));
                    action.setShareId(dataStore.getString("share_id"));
                } catch (Exception e) {
                }
            }
        }
        action.setEventId(eventID);
        action.setReaction(reaction);
        SpannableString spannableString = new SpannableString(comment);
        // The names part is null here, unlike parseFooter, which always passes a String.
        summary = new Summary(spannableString, null);
        summary.setAction(action);
        return summary;
    }

    /**
     * Parses a single story page: a permalink container if present, otherwise the marea div;
     * returns null when neither is found.
     */
    public static Post parseArticle(String htmlData) {
        Post article = null;
        String entId = null;
        if (htmlData != null) {
            if (htmlData.contains("ft_ent_identifier=")) {
                // Taken from the raw HTML before parsing, the same way as in parseArticles.
                entId = htmlData.split("ft_ent_identifier=", 2)[1].split("&")[0];
            }
        }

        Conversation body = null;
        Document doc = Jsoup.parse(htmlData);
        // Removing img.img first keeps single-story parsing in line with feed parsing.
        doc.select("img.img").remove();

        Elements articleElements = null;
        if (htmlData != null && htmlData.contains("m_story_permalink_view")) {
            articleElements = doc.select("div[id=m_story_permalink_view]");
        } else {
            articleElements = doc.select("div[data-sigil=marea]");
        }
        if (articleElements.size() != 0) {
            Elements images = null;
            Summary summary = null;
            Elements headers = articleElements.select("header");
            // A story with a header is parsed as a normal story with error set and the add-comment
            // bar as its summary.
            if (headers != null && headers.size() > 0) {
                Banner headerData = parseStoryHeader(articleElements.get(0));
                body = parseStoryBody(articleElements.get(0), false, true);
                summary = parseAddCommentBar(articleElements.get(0));
                article = new Post(entId, headerData, body, summary);
            } else {
                // Without a header the page is read as a message layout: actor links form the
                // title and are removed before the rest of the msg div becomes the body.
                MediaItem author = getProfilePic(articleElements.get(0));
                images = articleElements.select("div[class=msg]");
                Elements msgLinks = images.select("a[class=actor-link]");
                SpannableString msgTitle = HtmlSpanUtils.linkifyText(msgLinks.outerHtml());
                msgLinks.remove();
                SpannableString msgContent = HtmlSpanUtils.linkifyText(images.outerHtml());
                images = articleElements.select("div[class$=fcg]");
                // Time and icon marker come from the first div whose class ends in fcg; this
                // branch has no footer summary.
                String timePost = images.get(0).getElementsByTag("abbr").text();
                String iconClass = images.get(0).getElementsByTag("i").attr("class");
                if (iconClass != null) {
                    if (iconClass.contains("img") && iconClass.contains("sp_"))
                        iconClass = iconClass.substring(iconClass.indexOf("img"));
                    timePost += "[" + iconClass.replace(" ", ".") + "]";
                }
                Banner headerData = new Banner(msgTitle, HtmlSpanUtils.linkifyAndEmbedImages(timePost), author);
                body = new Conversation(msgContent, null);
                article = new Post(entId, headerData, body, null);
            }
        }
        return article;
    }

    /**
     * Reads the first i element with a data-store: the image url from its imgsrc field and a box
     * stretched to the full screen width.
     */
    public static MediaItem parseImageData(String html) {
        org.jsoup.nodes.Document doc = Jsoup.parse(html);
        Elements elements = doc.select("i[data-store]");
        String imageData = elements.attr("data-store");
        int maxWidth = 0;
        int maxHeight = 0;

        try {
            String style = elements.attr("style");
            if (style != null) {
                Pattern pattern = Pattern.compile(".*?width.*?(\\d+).*?height.*?(\\d+).*?");
                Matcher matcher = pattern.matcher(style);
                int styleWidth = 0, styleHeight = 0;
                while (matcher.find()) {
                    if (matcher.group(1) != null) styleWidth = Integer.parseInt(matcher.group(1));
                    if (matcher.group(2) != null) styleHeight = Integer.parseInt(matcher.group(2));
                }
                // After scaling, the ratio is recomputed so the width fills the screen, which
                // keeps the aspect; a 200 by 100 style on a 1080-pixel screen ends as about 1080
                // by 540.
                float scaleRatio = Utils.getScaleRatio();
                styleWidth = (int) (styleWidth * scaleRatio);
                styleHeight = (int) (styleHeight * scaleRatio);
                int screenWidth = FBApplication.instance.getResources().getDisplayMetrics().widthPixels;
                // A style with no width match leaves styleWidth 0, so the ratio is infinite and
                // the width comes out 0.
                scaleRatio = screenWidth / (1.0f * styleWidth);
                maxWidth = (int) (styleWidth * scaleRatio);
                maxHeight = (int) (styleHeight * scaleRatio);
            }
            // Missing or unparsable data-store JSON, or no imgsrc, makes the method return null.
            JSONObject data = new JSONObject(imageData);
            imageData = data.getString("imgsrc");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        Log.d("parser", "frameWidth:" + maxWidth + " frameheight:" + maxHeight);
        return new MediaItem(imageData, null, maxWidth, maxHeight, 0, 0);
    }
}
