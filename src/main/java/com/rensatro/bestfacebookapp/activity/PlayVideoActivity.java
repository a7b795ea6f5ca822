/*
 * Streams one video in a VideoView with the standard media controls and shows a progress view
 * until the player is ready.
 */
package com.rensatro.bestfacebookapp.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.utils.AppConstants;

/**
 * Plays the video at linkKey. Links from the feed are paths on the mobile site.
 */
public class PlayVideoActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        String link = getIntent().getStringExtra(AppConstants.linkKey);
        // Only paths that start with a slash get the mobile site's host; full links pass through
        // unchanged.
        if (link.startsWith("/")) {
            link = "https://m.facebook.com" + link;
        }
        final View progress = findViewById(R.id.progress);
        videoView = (VideoView) findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        // The progress view stays visible until preparation ends and is then removed from the
        // layout.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
            }
        });
        videoView.setVideoURI(Uri.parse(link));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback stops here, so the player does not keep running after the screen is gone.
        videoView.stopPlayback();
    }
}
