/*
 * Lists the people fetched from the link passed to an AllFriendsUserActivity host, and pages
 * through them as the list scrolls. createView reads the link from the host's intent, takes the
 * host's friendList object and starts loadData at once, so loadInitial and reset do nothing here.
 * loadData fetches on the app executor and replaces the rows on the UI thread. loadMore, called by
 * the base class off the UI thread, appends another page while nextPageUrl is set and otherwise
 * only removes the loading row. Avatar and name clicks open the person's detail page.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.FriendRequests;
import com.rensatro.bestfacebookapp.activity.AllFriendsUserActivity;
import com.rensatro.bestfacebookapp.activity.BaseActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.model.friends.FriendRequest;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.ui.adapter.NoticeRequestAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;

public class FriendsUserFragment extends BaseListFragment implements FeedAdapter2.OnItemClickListener {
    private FriendRequests friendRepository;
    private AllFriendsUserActivity activity;
    private String url;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.friend_request_layout, null);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.pullView);
        items = new ArrayList<Object>();
        // placeholder row shown until the first page arrives
        items.add(null);
        adapter = new NoticeRequestAdapter(getActivity(), items);
        recyclerView = (RecyclerView) v.findViewById(R.id.list_friend_request);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The link comes from the host activity's intent and is read before loadData uses it.
        url = getActivity().getIntent().getStringExtra(AppConstants.linkKey);

        // The cast requires an AllFriendsUserActivity host. friendRepository is the object held in
        // that host's friendList field, so any fragment in the same activity that reads the field
        // gets the same object.
        activity = (AllFriendsUserActivity) getActivity();
        friendRepository = activity.friendList;
        // Loading starts as soon as the view is built, since loadInitial is empty here.
        loadData();
        return v;
    }

    @Override
    public void loadInitial() {

    }

    @Override
    public void refresh() {
        if (!adapter.loading)
            loadData();
    }

    @Override
    public void loadMore() {
        // With no next page link there is nothing to fetch, so removeLoadingRow only takes the
        // loading row away and clears the flag.
        if (friendRepository.nextPageUrl != null) {
            ArrayList<FriendRequest> page = null;
            try {
                page = friendRepository.loadMore();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ArrayList<FriendRequest> loadedPage = page;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadedPage != null) {
                        // Removes the loading row appended by the base class, then appends the
                        // page.
                        items.remove(items.size() - 1);
                        items.addAll(loadedPage);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.loading = false;
                }
            });

        } else {
            // removeLoadingRow changes the list and the adapter, so it runs on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeLoadingRow();
                }
            });
        }
    }

    @Override
    public void reset() {

    }

    private void loadData() {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<FriendRequest> page = null;
                try {
                    page = friendRepository.load(url);
                    // loaded is written on the executor thread and read in the UI-thread block
                    // below.
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    loaded = false;
                }
                final ArrayList<FriendRequest> loadedPage = page;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null || refreshLayout == null || recyclerView == null) {
                            return;
                        }
                        adapter.loading = false;
                        refreshLayout.setRefreshing(false);
                        if (loaded) {
                            // A successful load that returns a null page leaves the rows
                            // unchanged, including the placeholder added in createView.
                            if (loadedPage != null) {
                                // Clearing first also drops that placeholder and any pages loaded
                                // earlier.
                                items.clear();
                                items.addAll(loadedPage);
                            }
                            adapter.notifyDataSetChanged();
                        } else
                            Snackbar.make(recyclerView, "Loading fail", Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(Object item, View view) {
        // Rows come from load and loadMore, so each clicked object is a
        // FriendRequest.
        final FriendRequest request = (FriendRequest) item;
        Intent intent;
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.txtName: {
                intent = new Intent(BaseActivity.context, DetailPageActivity.class);
                // Passes the row's link, name and avatar, with the type User, to the detail
                // screen.
                intent.putExtra(AppConstants.linkKey, request.link);
                intent.putExtra(AppConstants.nameDetailKey, request.name);
                intent.putExtra(AppConstants.avatarDetailKey, request.avatar);
                intent.putExtra(AppConstants.typeDetailKey, "User");
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}
