/*
 * Pages through a follower list. loadPage fetches a path on the executor with one MoreItemsLoader
 * and swaps the trailing null row for the results. The scroll listener and the load-more listener
 * ask for nextPageUrl as the list nears its end. adapter.loading lets only one page load at a
 * time, and onDestroy nulls the adapter so late results are dropped.
 */
package com.rensatro.bestfacebookapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.MoreItemsLoader;
import com.rensatro.bestfacebookapp.model.NoticeItem;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.ui.adapter.NoticeAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;

/**
 * The people a follower notification lists, a page at a time. A row opens that person's page.
 */
public class NoticeFollowActivity extends BaseActivity implements FeedAdapter2.OnItemClickListener {
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    private ArrayList<Object> items;
    private MoreItemsLoader itemsLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muti_image);
        // One loader serves every page and keeps nextPageUrl between calls.
        itemsLoader = new MoreItemsLoader();
        items = new ArrayList<>();
        // The null row stands for the page being loaded; loadPage removes the last row before
        // adding a page.
        items.add(null);
        recyclerView = (RecyclerView) findViewById(R.id.listFeed);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        adapter = new NoticeAdapter(this, items);
        adapter.setItemClickListener(this);
        // No paging until the first page is in.
        adapter.loading = true;
        adapter.setLoadMoreListener(new FeedAdapter2.ActionListener() {
            @Override
            public void onAction() {
                // Nothing is requested while a page is loading or once nextPageUrl is null, which
                // ends the paging.
                if (!adapter.isLoading() && itemsLoader.nextPageUrl != null) {
                    // The flag and the null row are set together, before the post, so a second
                    // scroll event cannot start a second page.
                    adapter.loading = true;
                    items.add(null);
                    // Posted, because the adapter may not change inside a scroll callback.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The inserted row is the null just added; loadPage removes it again
                            // when the page arrives.
                            adapter.notifyItemInserted(items.size() - 1);
                            loadPage(itemsLoader.nextPageUrl);
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Paging starts when the last visible row is within four rows of the end. With 20
                // rows and row 16 visible, 20 <= 16 + 4 holds.
                if (!adapter.isLoading() && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + 4) {
                    adapter.loadMore();
                }
            }
        });
        // The first page comes from the link extra, and adapter.loading stays true until it
        // arrives.
        loadPage(getIntent().getStringExtra(AppConstants.linkKey));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.followers);
    }

    /**
     * Replaces the trailing loading row with the page at url, a path on the mobile site.
     */
    private void loadPage(final String url) {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fetch runs off the main thread. On failure the null row and the loading
                    // flag stay, so paging stops.
                    final ArrayList page = itemsLoader.loadMoreItems(url);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is dropped if the screen was destroyed in the meantime.
                            if (adapter == null) return;
                            // This removes the null row added for this page.
                            items.remove(items.size() - 1);
                            items.addAll(page);
                            adapter.notifyDataSetChanged();
                            // The flag is cleared only after the rows are in, so the next page
                            // waits for this one.
                            adapter.loading = false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(Object item, View view) {
        // Every clicked item is cast to NoticeItem; its link, name and avatar go to
        // DetailPageActivity as extras.
        Intent intent = new Intent(this, DetailPageActivity.class);
        intent.putExtra(AppConstants.linkKey, ((NoticeItem) item).getLink());
        intent.putExtra(AppConstants.nameDetailKey, ((NoticeItem) item).getName());
        intent.putExtra(AppConstants.avatarDetailKey, ((NoticeItem) item).getAvatar());
        startActivity(intent);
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
