/*
 * Checks that an ArticleLayout bound to a second post clears the views the first post filled. The
 * card is first bound to an album share with five photos and a shared post that has a body, then
 * rebound to a video share whose shared post has none. The photo count and the shared text must go
 * from visible to gone. A signed-in session is set for the card and cleared afterwards.
 */
package com.rensatro.bestfacebookapp.ui.view;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.d.a.Banner;
import com.rensatro.bestfacebookapp.d.a.Conversation;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.d.a.Reaction;
import com.rensatro.bestfacebookapp.model.MediaItem;
import com.rensatro.bestfacebookapp.model.Session;
import com.rensatro.bestfacebookapp.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ArticleLayoutTest {

    @After
    public void signOut() {
        Utils.CurrentUser = null;
    }

    /**
     * Wraps content in a Post whose header names Ann with "1 h", so only the body differs between
     * the two bindings.
     */
    private static Post post(Conversation content) {
        return new Post("h", new Banner(new SpannableString("Ann"), new SpannableString("1 h"), null), content, null);
    }

    @Test
    public void aCardReboundFromAnAlbumShareToAVideoShareDropsTheOldCountAndText() {
        Utils.CurrentUser = new Session("9100018", "Card Tester", "", "", "", "", "", "", "");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArticleLayout card = new ArticleLayout(host);

        Conversation album = new Conversation("Look", "n");
        ArrayList<MediaItem> photos = new ArrayList<>();
        for (int i = 0; i < 5; i++) photos.add(new MediaItem("http://localhost:1/" + i + ".jpg", "", 100, 100, 0, 0));
        // The fifth photo carries the "+4" overlay, which the card shows through number_image.
        photos.get(4).setOverlayText("+4");
        album.setMedia(photos);
        album.setSharedPost(new Reaction(new Banner(new SpannableString("Bob"), new SpannableString("shared"), null),
                new Conversation("Old shared body", "n")));
        card.setContent(post(album));
        assertEquals(View.VISIBLE, card.findViewById(R.id.number_image).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.txtContentSharePost).getVisibility());

        Conversation video = new Conversation("Watch", "n");
        video.setVideo(new MediaItem("http://localhost:1/v.jpg", 160, 90));
        // This time the shared post has no body, so there is no shared text to show.
        video.setSharedPost(new Reaction(new Banner(new SpannableString("Cy"), new SpannableString("shared"), null), null));
        card.setContent(post(video));
        // Both views must be reset on rebind; otherwise the album's count and text would still
        // show on the video card.
        assertEquals(View.GONE, card.findViewById(R.id.number_image).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.txtContentSharePost).getVisibility());
    }
}
