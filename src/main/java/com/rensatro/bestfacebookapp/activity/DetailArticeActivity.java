/*
 * Shows one post and its comment list through ListCommentLayout. The post link and id come from
 * the intent. loadComments passes them to the layout with a new CommentLoader and a flag telling
 * whether the screen was opened from the news feed. Back closes an open reply bar before it leaves
 * the screen, and onDestroy destroys the layout and flushes Glide's caches.
 */
package com.rensatro.bestfacebookapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.CommentLoader;
import com.rensatro.bestfacebookapp.ui.view.ListCommentLayout;
import com.rensatro.bestfacebookapp.utils.AppConstants;

public class DetailArticeActivity extends BaseActivity {

    public ListCommentLayout commentLayout;
    protected String link;
    protected String postId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_artice);
        commentLayout = (ListCommentLayout) findViewById(R.id.list_comment_layout);
        link = getIntent().getStringExtra(AppConstants.linkKey);
        postId = getIntent().getStringExtra(AppConstants.idKey);
        loadComments();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.post);
    }

    public void loadComments() {
        boolean fromNewsFeed = getIntent().getBooleanExtra(AppConstants.newsfeedMarker, false);
        // The CommentLoader argument is true exactly when the intent carried no post id. The
        // marker defaults to false when the intent lacks it.
        commentLayout.load(new CommentLoader(postId == null), link, postId, fromNewsFeed, 1, null);
    }

    @Override
    public void onBackPressed() {
        // While a reply target is shown, Back only cancels the reply. A second Back then leaves
        // the screen.
        if (commentLayout.replyTo.getVisibility() == View.VISIBLE) {
            commentLayout.cancelReply();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentLayout != null) {
            commentLayout.destroy();
            commentLayout = null;
        }
        Glide.get(this).clearMemory();
        // Glide's disk cache has to be cleared off the main thread. The memory cache is cleared
        // just above, on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(DetailArticeActivity.this).clearDiskCache();
            }
        }).start();
        System.gc();
    }
}
