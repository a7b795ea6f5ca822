/*
 * Shows an "about" feed for the id passed in the intent under AppConstants.linkKey, drawn by
 * FeedAdapter in a RecyclerView. onCreate seeds the list with one null entry, binds the adapter
 * and starts loadFeed. loadFeed runs FeedLoader.load on the FBApplication executor and passes the
 * result back to the UI thread, which replaces the list contents. onDestroy tears down the list,
 * loader and adapter and flushes Glide's caches, and the load callback checks the adapter for null
 * so a late result is dropped.
 */
package com.rensatro.bestfacebookapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.FeedLoader;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;

public class AboutActivity extends AppCompatActivity {
    /**
     * Raw list shared by reference with FeedAdapter. It is changed in place and the adapter is
     * then notified, so the adapter must keep working on this same instance.
     */
    private ArrayList feedItems;
    private RecyclerView recyclerView;
    private FeedAdapter feedAdapter;

    private FeedLoader feedLoader;
    private String userId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_image);

        recyclerView = (RecyclerView) findViewById(R.id.listFeed);
        userId = getIntent().getStringExtra(AppConstants.linkKey);

        feedLoader = new FeedLoader();
        feedItems = new ArrayList();
        // Single null entry that stays in the list until the first successful load replaces the
        // contents.
        feedItems.add(null);

        feedAdapter = new FeedAdapter(this, feedItems);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        loadFeed();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about);

        findViewById(R.id.layoutMain).setBackgroundColor(getResources().getColor(R.color.background_color));
    }

    private void loadFeed() {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor thread. The shared list is touched only later, on the
                    // UI thread.
                    final ArrayList items = feedLoader.load(userId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls the adapter on the UI thread, so a load that
                            // finishes after the activity is gone skips the update instead of
                            // writing into the cleared list.
                            if (feedAdapter != null) {
                                feedItems.clear();
                                feedItems.addAll(items);
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception ex) {
                    // A failed load is only logged, and the null placeholder stays in the list.
                    ex.printStackTrace();
                }
            }
        });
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
        if (feedItems != null) {
            feedItems.clear();
            feedItems = null;
        }
        if (feedLoader != null) {
            feedLoader.release();
            feedLoader = null;
        }
        if (feedAdapter != null) {
            feedAdapter.clear();
            feedAdapter = null;
        }
        recyclerView = null;

        Glide.get(this).clearMemory();
        // Glide's disk cache has to be cleared off the main thread, which is why it runs on a
        // separate thread. The memory cache above is cleared on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(AboutActivity.this).clearDiskCache();
            }
        }).start();
        System.gc();
    }
}
