/*
 * Runs FileStore and EmoticonDecoder against a MockWebServer and against files in the app's
 * files/data folder. Style-sheet URLs are parsed from page JSON, the sheets are downloaded and
 * recorded, sprite PNG paths are collected from them, and an emoticon frame is cut from a stored
 * sprite. FileStore and EmoticonDecoder keep their lists and text in static fields that every test
 * shares, so tearDown empties them and deletes what was written. The second test checks that an
 * IconTextView waiting on an unknown emoticon is let go once the download round ends.
 */
package com.rensatro.bestfacebookapp.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.ui.view.IconTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class EmoticonCacheTest {
    /**
     * The sprites and css.txt end up here, so this path has to match the folder FileStore reads
     * and writes.
     */
    private static final String DATA = "/data/data/com.pegroup.bestfacebooklite/files/data/";
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        FileStore.cssUrls.clear();
        FileStore.pngUrls.clear();
        // Setting contentText back to null makes the next test wait for the app's startup load
        // again.
        EmoticonDecoder.contentText = null;
        new File(DATA + "t5a_emo5.png").delete();
        new File(DATA + "t5b_emo5.png").delete();
        new File(DATA + "css.txt").delete();
    }

    /** A sprite whose left half is red and right half blue. */
    private static void sprite(String name, int width, int height) throws Exception {
        // For the 80-pixel-wide sprite, columns 0 to 39 are red and 40 to 79 are blue.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, x < width / 2 ? 0xffff0000 : 0xff0000ff);
        new File(DATA).mkdirs();
        ImageIO.write(image, "png", new File(DATA + name));
    }

    @Test
    public void styleSheetsAndSpritesAreCachedAndFramesCutFromThem() throws Exception {
        // the page names its style sheets; https ones are taken, each once
        FileStore.parseCssUrls("[{\"type\":\"css\",\"src\":\"https:\\/\\/s.x\\/a.css\"},{\"type\":\"css\",\"src\":\"https:\\/\\/s.x\\/a.css\"},"
                + "{\"type\":\"css\",\"src\":\"http:\\/\\/s.x\\/b.css\"}]");
        // The repeated https sheet is kept once and the http sheet is dropped.
        assertEquals(Arrays.asList("https://s.x/a.css"), FileStore.cssUrls);

        // Cleared so that only the mock server's two sheets are fetched.
        FileStore.cssUrls.clear();
        // MockWebServer serves queued responses in order, so the first fetch gets this body and
        // the second gets the next one.
        server.enqueue(new MockResponse().setBody(".sp_t5a{background-image:url(/rsrc.php/v3/t5a_emo5.png);"
                + "background-size:40px 20px;height:16px;width:16px}\n"));
        server.enqueue(new MockResponse().setBody(".sp_t5a.sx_h5b{background-position:-20px -2px}\n"
                + ".sp_t5b{background-image:url(/rsrc.php/v3/t5b_emo5.png);background-size:8px 8px;height:8px;width:8px}\n"));
        server.start();
        FileStore.cssUrls.add(server.url("/a.css").toString());
        FileStore.cssUrls.add(server.url("/b.css").toString());
        // the app loads the stored sheets at its start; wait for that before starting afresh
        for (int i = 0; i < 100 && EmoticonDecoder.contentText == null; i++) Thread.sleep(20);
        EmoticonDecoder.contentText = new SpannableStringBuilder();

        // Fetching both sheets returns true, takes them off cssUrls and records their URLs in the
        // settings' list file.
        assertTrue(FileStore.downloadCssFiles());
        assertEquals(2, server.getRequestCount());
        assertTrue(FileStore.cssUrls.isEmpty());
        assertTrue(FBApplication.settings.getListFile().contains(server.url("/b.css").toString()));

        FileStore.collectPngUrls();
        // The background-image paths are collected from both sheets, in the order the sheets came.
        assertEquals(Arrays.asList("/rsrc.php/v3/t5a_emo5.png", "/rsrc.php/v3/t5b_emo5.png"), FileStore.pngUrls);
        // sprites already in files/data are not fetched again
        sprite("t5a_emo5.png", 80, 40);
        sprite("t5b_emo5.png", 8, 8);
        // False means nothing was fetched, because both sprites are already on disk; the queue is
        // emptied anyway.
        assertFalse(FileStore.downloadPngFiles());
        assertTrue(FileStore.pngUrls.isEmpty());

        // the frame at (20, 2) of a sprite drawn at twice its CSS size lies in the blue half
        Bitmap emoticon = EmoticonDecoder.decodeEmoticon("[img.sp_t5a.sx_h5b]");
        int size = FBApplication.instance.getResources().getDimensionPixelSize(R.dimen.emotion_size);
        assertEquals(size, emoticon.getHeight());
        assertEquals(size, emoticon.getWidth());
        assertEquals(Color.BLUE, emoticon.getPixel(size / 2, size / 2));
        // Gives the background write of css.txt up to 2 s to finish, so tearDown deletes the file
        // instead of leaving it behind.
        for (int i = 0; i < 100 && !new File(DATA + "css.txt").exists(); i++) Thread.sleep(20);
    }

    @Test
    public void aViewWaitingForAnEmoticonIsLetGoWhenTheDownloadEnds() throws Exception {
        for (int i = 0; i < 100 && EmoticonDecoder.contentText == null; i++) Thread.sleep(20);
        EmoticonDecoder.contentText = new SpannableStringBuilder();
        FileStore.cssUrls.clear();
        FileStore.pngUrls.clear();
        IconTextView view = new IconTextView(FBApplication.instance);
        // sp_t5c is in no loaded sheet, so the view adds itself to pendingViews until a download
        // ends.
        view.setContent(new SpannableString("hi [img.sp_t5c.sx_none]"));
        assertTrue(IconTextView.pendingViews.contains(view));
        // nothing to fetch: the download ends at once, and the emoticon stays unknown
        for (int i = 0; i < 100 && !IconTextView.pendingViews.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(IconTextView.pendingViews.isEmpty());
    }
}
