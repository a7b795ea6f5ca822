/*
 * Shows a set of photos. onCreate turns the link extra into a full address, puts one null row in
 * the list, and loadPhotos fetches the set on the executor, then swaps in the rows and scrolls to
 * the tapped slot. onDestroy sets adapter to null, so a load that finishes after the screen has
 * gone changes nothing.
 */
package com.rensatro.bestfacebookapp.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.text.SpannableString;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.PhotoPageLoader;
import com.rensatro.bestfacebookapp.ui.adapter.MediaAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A photo set: its notice first, then one row per photo. idKey is the tapped tile's slot, from 1.
 */
public class MutiImageActivity extends BaseActivity {
    /**
     * Set by the opener: the owner's link (the header avatar opens it) and the post's headline.
     */
    public static String cachedUrl;
    public static SpannableString cachedTitle;

    private RecyclerView recyclerView;
    private MediaAdapter adapter;
    private ArrayList<Object> items;
    private PhotoPageLoader photoLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_image);
        String link = getIntent().getStringExtra(AppConstants.linkKey);
        // Paths from the mobile site get its host; full addresses are used as they are.
        if (link.startsWith("/")) {
            link = "https://m.facebook.com" + link;
        }
        photoLoader = new PhotoPageLoader(link);
        items = new ArrayList<>();
        // A single null row holds the place until loadPhotos replaces the whole list.
        items.add(null);
        recyclerView = (RecyclerView) findViewById(R.id.listFeed);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        adapter = new MediaAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // Slots count from 1 because row 0 is the notice, so slot 1 scrolls to the first photo. A
        // missing idKey gives 0, the top.
        loadPhotos(getIntent().getIntExtra(AppConstants.idKey, 0));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.photos);
    }

    private void loadPhotos(final int position) {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fetch blocks here, off the main thread.
                    final ArrayList photos = photoLoader.loadPhotos();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null adapter means onDestroy has run, and the late result is
                            // dropped.
                            if (adapter == null) return;
                            // The whole list is replaced, null row included, so the loaded rows
                            // start at 0 with the notice.
                            items.clear();
                            items.addAll(photos);
                            adapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(position);
                        }
                    });
                } catch (IOException ex) {
                    // After an IOException the null row stays and nothing is retried.
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button acts as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
    }
}
