/*
 * Shows the current user's friend requests with pull-to-refresh and paging, and lets each one be
 * confirmed, deleted or opened. loadInitial creates a FriendRequestManager for Utils.CurrentUser
 * and starts loadData, which fetches on the app executor and replaces the list on the UI thread.
 * Later pages come through loadMore, which the base class calls off the UI thread after appending
 * the loading row. Confirm and delete call the manager on the executor and, on success, mark the
 * request handled and redraw its row. reset empties the list and replaces the manager, so the next
 * loadInitial starts over.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.FriendRequestManager;
import com.rensatro.bestfacebookapp.activity.BaseActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.model.FriendRequest;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.ui.adapter.FriendRequestAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class FriendRequestFragment extends BaseListFragment implements FeedAdapter2.OnItemClickListener {

    /**
     * Created lazily by loadInitial and replaced by reset; every fetch, confirm and delete goes
     * through it.
     */
    private FriendRequestManager requestRepository;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.friend_request_layout, null);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.pullView);
        // Starts empty, with no loading row; the spinner shown by loadInitial marks the first load
        // instead.
        items = new ArrayList<Object>();
        adapter = new FriendRequestAdapter(getActivity(), items);
        recyclerView = (RecyclerView) v.findViewById(R.id.list_friend_request);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void loadInitial() {
        // Skips the fetch once a load has succeeded; reset or a failed load clears loaded and lets
        // it run again.
        if (!loaded) {
            refreshLayout.setRefreshing(true);
            if (requestRepository == null) {
                requestRepository = new FriendRequestManager(Utils.CurrentUser);
            }
            loadData();
        }
    }

    @Override
    public void refresh() {
        // A refresh requested during a load is dropped, not queued. This includes the first load,
        // because the base class starts in the loading state.
        if (!adapter.loading)
            loadData();
    }

    @Override
    public void loadMore() {
        ArrayList<FriendRequest> page = null;
        try {
            page = requestRepository.loadMoreRequests();
        } catch (Exception e) {
            Log.e("devlog", "more new feed:" + e.toString());
            e.printStackTrace();
        }
        // If the fetch threw, page stays null and no rows are added.
        final ArrayList<FriendRequest> loadedPage = page;
        // The list changes and loading is cleared on the UI thread, which re-enables the
        // scroll-triggered load.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadedPage != null) {
                    // Drops the loading row that the base class appended before calling loadMore,
                    // then appends the new page after the existing rows.
                    items.remove(items.size() - 1);
                    items.addAll(loadedPage);
                }
                adapter.notifyDataSetChanged();
                adapter.loading = false;
            }
        });
    }

    @Override
    public void reset() {
        items.clear();
        adapter.notifyDataSetChanged();
        // Clearing loaded, together with the fresh manager below, makes the next loadInitial fetch
        // from the start.
        loaded = false;
        requestRepository = new FriendRequestManager(Utils.CurrentUser);
    }

    private void loadData() {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FriendRequest> loadedItems = new ArrayList<>();
                try {
                    loadedItems.addAll(requestRepository.getFriendRequests());
                    // loaded is written here on the executor thread and read in the UI-thread
                    // block below.
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    loaded = false;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null || refreshLayout == null || recyclerView == null) {
                            return;
                        }
                        // Clearing loading here is what first enables scroll loading and refresh
                        // after the base class set the flag.
                        adapter.loading = false;
                        refreshLayout.setRefreshing(false);
                        if (loaded) {
                            // Resets the badge of tab index 1 when the host is MainActivity.
                            selectTab(1);
                            // Replaces the whole list, so a refresh drops pages loaded earlier.
                            items.clear();
                            items.addAll(loadedItems);
                            adapter.notifyDataSetChanged();
                        } else
                            Snackbar.make(recyclerView, "Loading fail", Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(Object item, final View view) {
        final FriendRequest request = (FriendRequest) item;
        Intent intent;
        switch (view.getId()) {
            case R.id.delete:
            case R.id.confirm:
                // Both buttons share one background task, and the clicked view's id decides which
                // manager call is made.
                FBApplication.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (requestRepository == null || request == null) {
                            return;
                        }
                        boolean success;
                        if (view.getId() == R.id.confirm) {
                            success = requestRepository.confirm(request.getId());
                            if (success) {
                                // The status text is taken from resources and set only when the
                                // manager reports success.
                                request.setStatus(getActivity().getString(R.string.request_accept));
                            }
                        } else {
                            success = requestRepository.rejectRequest(request.getId());
                            if (success) {
                                request.setStatus(getActivity().getString(R.string.request_remove));
                            }
                        }
                        if (success) {
                            request.setHandled(success);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter == null || items == null || request == null) {
                                        return;
                                    }
                                    // indexOf matches by equals, so the row redrawn is wherever
                                    // this request sits in the list at that moment.
                                    adapter.notifyItemChanged(items.indexOf(request));
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.avatar:
            case R.id.txtName: {
                // Opens the requester's detail page from the request's link.
                intent = new Intent(BaseActivity.context, DetailPageActivity.class);
                intent.putExtra(AppConstants.linkKey, request.getLink());
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

}
