/*
 * Shows a user, group or page feed in a RecyclerView, fetching it with a PageLoader on the shared
 * application executor and applying the results on the UI thread. onCreate builds the mobile URL,
 * picks a SourceType, seeds the list with a header row and a trailing null that stands for the
 * loading row, then starts loadFirstPage. After that, scrolling near the end reaches the adapter's
 * load-more listener, which appends a new null row and runs loadMoreFeed. The adapter's loading
 * flag keeps loads one at a time: it is set before each background fetch and cleared only by the
 * UI-thread runnable that applies the result.
 */
package com.rensatro.bestfacebookapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.PageLoader;
import com.rensatro.bestfacebookapp.core.storage.TripleDesCipher;
import com.rensatro.bestfacebookapp.model.FeedSource;
import com.rensatro.bestfacebookapp.d.c.Timeline;
import com.rensatro.bestfacebookapp.model.page.PageData;
import com.rensatro.bestfacebookapp.model.profile.LoadingItem;
import com.rensatro.bestfacebookapp.ui.adapter.BaseItemAdapter;
import com.rensatro.bestfacebookapp.ui.adapter.DetailPageAdapter;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class DetailPageActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public BaseItemAdapter adapter;
    /**
     * Backing list shared with the adapter; a null entry at the end is the loading row that each
     * load removes when its result arrives.
     */
    public ArrayList<Object> items;
    private PageLoader feedLoader;
    /**
     * Written on the executor thread in loadFirstPage and read later inside the UI-thread runnable
     * it posts.
     */
    public boolean loadSuccess = false;
    private HandlerThread handlerThread;


    /**
     * Selects the header row type in onCreate; loadFirstPage may later replace it on the adapter
     * from the first item actually loaded.
     */
    public enum SourceType {
        User, Group, Page
    }

    private SourceType sourceType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_page);

        Intent intent = getIntent();
        // Either host prefix is stripped from the link and the mobile host is put back, so a full
        // link and a bare path give the same URL; the link extra must be present, since the
        // replace calls run on it directly.
        String url = "https://m.facebook.com" + intent.getStringExtra(AppConstants.linkKey)
                .replace("https://www.facebook.com", "")
                .replace("https://m.facebook.com", "");
        // A refid parameter is added only when absent, joined with & if a query string already
        // exists, otherwise with ?.
        if (!url.contains("refid"))
            url = url + (url.contains("?") ? "&refid=46" : "?refid=46");
        Log.e("apptrace", "detailpage " + url);
        feedLoader = new PageLoader(url);
        recyclerView = (RecyclerView) findViewById(R.id.listFeed);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        items = new ArrayList<>();

        String type = intent.getStringExtra(AppConstants.typeDetailKey);
        // An explicit type extra wins; a non-empty value other than the three names leaves
        // sourceType null, so no header row is added and the list starts with only the loading
        // row.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("Page"))
                sourceType = SourceType.Page;
            else if (type.equals("Group"))
                sourceType = SourceType.Group;
            else if (type.equals("User"))
                sourceType = SourceType.User;
        } else {
            // Without a type, the URL decides: a path containing /groups/ is a Group, a path that
            // still has a slash after the host is a Page, and anything else, such as a single name
            // followed by ?refid=46, is a User.
            if (url.contains("/groups/"))
                sourceType = SourceType.Group;
            else if (url.replace("https://m.facebook.com/", "").contains("/"))
                sourceType = SourceType.Page;
            else sourceType = SourceType.User;

        }

        String code = Utils.getCode(this);
        try {
            Log.e("apptrace", "code " + TripleDesCipher.encrypt("appdev", code));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String avatar = intent.getStringExtra(AppConstants.avatarDetailKey);
        String name = intent.getStringExtra(AppConstants.nameDetailKey);
        if (sourceType == SourceType.Group) {
            items.add(new Timeline(new FeedSource(name, avatar)));
        } else if (sourceType == SourceType.User) {
            items.add(new LoadingItem(new FeedSource(name, avatar)));
        } else if (sourceType == SourceType.Page) {
            items.add(new PageData(new FeedSource(name, avatar)));
        }
        // Null placeholder for the loading row; the first-page failure branch and loadMoreFeed
        // remove the last element on this assumption.
        items.add(null);
        // Thread handed to the adapter and quit in onDestroy.
        handlerThread = new HandlerThread(DetailPageActivity.class.getName());
        handlerThread.start();
        adapter = new DetailPageAdapter(this, items, handlerThread);

        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            // Loading starts as true so the scroll listener cannot request more before the first
            // page has been applied.
            adapter.loading = true;
            adapter.setLoadMoreListener(new FeedAdapter2.ActionListener() {
                @Override
                public void onAction() {
                    // The guard stops a second load while one is running and stops all loading
                    // once the loader's url has been cleared.
                    if (!adapter.isLoading() && !Utils.isEmpty(feedLoader.url)) {
                        // The flag is set here, synchronously on the calling thread, so a second
                        // call arriving before the background task starts is already rejected.
                        adapter.loading = true;
                        items.add(null);
                        // The insert notification is posted to a later UI-loop pass rather than
                        // run inside the current callback, and the fetch is started only after it.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemInserted(items.size() - 1);
                                FBApplication.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.loading = true;
                                        loadMoreFeed();
                                    }
                                });
                            }
                        });
                    }
                }

            });
        }
        if (recyclerView != null)
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) DetailPageActivity.this.recyclerView.getLayoutManager();
                    // Example: with 20 items and the last visible index at 16, 20 <= 16 + 4, so
                    // more is requested; total != 0 skips an empty list.
                    int total = linearLayoutManager.getItemCount();
                    int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                    // start loading more when the last visible item is within 4 of the end
                    if (!adapter.isLoading() && total <= (lastVisible + 4) && total != 0) {
                        adapter.loadMore();
                    }
                }
            });
        // The first page is fetched off the UI thread; the network work in PageLoader must not run
        // on it.
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadFirstPage();
            }
        });
    }

    /**
     * Runs on the executor thread; the placeholder index is captured before the fetch so the UI
     * runnable can replace exactly that row.
     */
    public void loadMoreFeed() {
        if (items == null || feedLoader == null) return;
        final int lastIndex = items.size() - 1;
        ArrayList<Object> feeds = null;
        try {
            feeds = feedLoader.loadMore();
            // A null result returns before anything is posted, so neither the placeholder row nor
            // the loading flag is changed.
            if (feeds == null) {
                return;
            }
            // An empty page with no redirect clears the loader's url, which ends paging through
            // the guards in the listener and in loadFirstPage.
            if (feeds.size() == 0 && !feedLoader.followRedirect)
                feedLoader.url = null;
        } catch (Exception ex) {
            Log.e("appdev", "more new feed:" + ex.toString());
            ex.printStackTrace();
        }
        final ArrayList<Object> loaded = feeds;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is nulled in onDestroy, so a result arriving after destruction is
                // dropped.
                if (adapter != null) {
                    if (loaded != null) {
                        // Example: 11 entries with the null at index 10 and 5 loaded items give
                        // removal of index 10, then 5 items inserted at indices 10 to 14.
                        items.remove(items.size() - 1);
                        items.addAll(loaded);
                        adapter.notifyItemRemoved(lastIndex);
                        adapter.notifyItemRangeInserted(lastIndex, loaded.size());
                    }
                    adapter.loading = false;
                }
            }
        });
    }

    public void loadFirstPage() {

        loadSuccess = false;
        ArrayList<Object> feeds = null;
        try {
            feeds = feedLoader.loadPage();
            // The first loaded item's type overrides the guessed SourceType on the adapter; an
            // empty list throws here and is treated as a failure.
            if (feeds.get(0) instanceof LoadingItem) {
                ((DetailPageAdapter) adapter).setSourceType(SourceType.User);
            } else if (feeds.get(0) instanceof PageData) {
                ((DetailPageAdapter) adapter).setSourceType(SourceType.Page);
            }
            loadSuccess = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final ArrayList<Object> loaded = feeds;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every field checked here is nulled by onDestroy, so a late result after
                // destruction does nothing.
                if (adapter == null || recyclerView == null || feedLoader == null) return;

                if (loadSuccess) {
                    items.clear();
                    items.addAll(loaded);
                    // With fewer than two items a fresh loading row is kept and loading stays
                    // true, and the block below continues straight into loadMoreFeed to fill the
                    // list.
                    if (loaded != null && loaded.size() < 2) {
                        items.add(null);
                    } else adapter.loading = false;
                    adapter.notifyDataSetChanged();
                } else {
                    // the loading row goes with the failure
                    items.remove(items.size() - 1);
                    // After the removal the list size equals the removed index, e.g. header plus
                    // null gives size 1 and index 1.
                    adapter.notifyItemRemoved(items.size());
                    adapter.loading = false;
                    Snackbar.make(recyclerView, "Loading fail", Snackbar.LENGTH_SHORT).show();
                }

                // Also reached after a failure where loadPage returned an empty list, because
                // loaded is then non-null with size 0.
                if (loaded != null && loaded.size() < 2 && !Utils.isEmpty(feedLoader.url)) {
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            FBApplication.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loading = true;
                                    loadMoreFeed();
                                }
                            });
                        }
                    });
                }
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quits the thread started in onCreate.
        handlerThread.quit();
        if (items != null) {
            items.clear();
            items = null;
        }
        // Nulled references make pending UI runnables return early through their null checks.
        recyclerView = null;
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (feedLoader != null) {
            feedLoader.clear();
            feedLoader = null;
        }
        Glide.get(this).clearMemory();
        // Glide's disk cache must be cleared off the main thread, so it runs on a separate thread
        // while memory is cleared here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Glide.get(DetailPageActivity.this).clearDiskCache();
            }
        }).start();
        System.gc();

    }
}
