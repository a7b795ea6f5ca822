/*
 * Shows a feed of posts loaded from one page of the mobile site. onCreate builds the list and its
 * adapter over the shared items list. A task on the app executor then loads the posts and passes
 * them to the main thread, which puts them into that same list and refreshes the adapter.
 * onDestroy clears the adapter field, so a load that ends after the screen is gone changes
 * nothing.
 */
package com.rensatro.bestfacebookapp.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.RootPageLoader;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter3;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;

/**
 * The posts of an "on this day" page; linkKey is its path.
 */
public class OnthisDayActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private FeedAdapter3 adapter;
    private ArrayList<Object> items;
    private RootPageLoader rootLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_image);
        // The extra holds only the path, so the host of the mobile site is put in front of it.
        rootLoader = new RootPageLoader("https://m.facebook.com" + getIntent().getStringExtra(AppConstants.linkKey));
        items = new ArrayList<>();
        // The list starts with one null entry, and the loaded posts replace it entirely.
        items.add(null);
        recyclerView = (RecyclerView) findViewById(R.id.listFeed);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        adapter = new FeedAdapter3(this, items);
        recyclerView.setAdapter(adapter);
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList posts = rootLoader.loadRootItems();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // adapter is null only after onDestroy, so a load that ends late leaves
                        // the closed screen alone.
                        if (adapter == null) return;
                        items.clear();
                        items.addAll(posts);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.more_text_on_this_day);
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
        adapter = null;
    }
}
