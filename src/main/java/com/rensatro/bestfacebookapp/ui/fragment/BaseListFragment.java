/*
 * Base for paged list screens: a subclass's createView builds the list, adapter and
 * pull-to-refresh view and stores them in the shared fields, then onCreateView wires scrolling,
 * pull-to-refresh and item clicks to them. Scrolling near the end asks the adapter to load more.
 * The load-more listener appends a null loading row, notifies the adapter on the UI thread and
 * runs the subclass's loadMore on the app executor. The adapter's loading flag gates both paths,
 * and subclasses clear it on the UI thread when a load finishes, either directly or through
 * removeLoadingRow.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.activity.MainActivity;
import com.rensatro.bestfacebookapp.ui.adapter.BaseItemAdapter;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;

import java.util.ArrayList;

public abstract class BaseListFragment extends Fragment implements FeedAdapter2.OnItemClickListener {
    /**
     * Rows shown by the adapter; a null entry is the loading row and sits at the end while a page
     * loads.
     */
    public ArrayList<Object> items;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseItemAdapter adapter;
    /**
     * Set by subclasses when a first load succeeds, and cleared when a load fails or on reset.
     */
    public boolean loaded = false;

    abstract public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract public void refresh();

    abstract public void loadMore();

    abstract public void reset();

    abstract public void loadInitial();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView must assign adapter, which is used without a null check at the end of this
        // method; the listeners below also read recyclerView and items.
        View v = createView(inflater, container, savedInstanceState);
        if (adapter != null) {
            // Starts in the loading state, so neither scrolling nor the load-more listener fires
            // before a subclass's first load clears the flag.
            adapter.loading = true;
            adapter.setLoadMoreListener(new FeedAdapter2.ActionListener() {
                @Override
                public void onAction() {
                    if (!adapter.isLoading()) {
                        adapter.loading = true;
                        // placeholder row shown while the next page loads
                        items.add(null);

                        // The insert notice is posted rather than sent at once because this
                        // listener can run inside a scroll callback, where RecyclerView rejects
                        // adapter change notices.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyItemInserted(items.size() - 1);
                                FBApplication.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // loadMore runs off the UI thread, so subclasses post
                                        // their list changes back to it.
                                        adapter.loading = true;
                                        loadMore();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount;
                    int lastVisibleItem;
                    if (BaseListFragment.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) BaseListFragment.this.recyclerView.getLayoutManager();
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        if (!adapter.isLoading()) {
                            // Asks for more when the last visible position is within four of the
                            // end. With 20 items, position 16 gives 20 <= 20 and triggers, while
                            // position 15 gives 20 <= 19 and does not. The zero check keeps an
                            // empty list from asking.
                            if (totalItemCount <= (lastVisibleItem + /*visibleThreshold*/4) && totalItemCount != 0) {
                                adapter.loadMore();
                            }
                        }
                    } else if (BaseListFragment.this.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    }
                }
            });
        }

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    BaseListFragment.this.refresh();
                }
            });
        }
        adapter.setItemClickListener(this);
        return v;
    }

    /**
     * Takes the loading row off the end of the list; call it on the UI thread. The flag is cleared
     * once the list has been laid out again, so that layout's scroll callback does not ask again at
     * once; the next scroll to the end does, and a refresh can run.
     */
    public void removeLoadingRow() {
        items.remove(items.size() - 1);
        // After the removal the size equals the removed row's old index: 11 rows with the loading
        // row at 10 leave 10 rows, so position 10 is reported.
        adapter.notifyItemRemoved(items.size());
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.loading = false;
            }
        });
    }

    public void selectTab(int index) {
        // Only a MainActivity host has badges to reset; any other host is ignored.
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).resetBadge(index);
    }

}
