/*
 * Lists the people fetched from the host activity's link with a mutual=1 query parameter added,
 * through the friendList object of an AllFriendsUserActivity host. Nothing is fetched when the
 * view is built; loadInitial and refresh start loadData, which fetches on the app executor and
 * replaces the rows on the UI thread. Further pages come through loadMore, called by the base
 * class off the UI thread, which fetches while nextPageUrlSecondary is set and otherwise only
 * removes the loading row. Avatar and name clicks open the person's detail page.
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

public class MutualFriendsFragment extends BaseListFragment implements FeedAdapter2.OnItemClickListener {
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
        // Requires an AllFriendsUserActivity host; the repository is whatever object its
        // friendList field holds, the same one any other fragment of that activity reads.
        activity = (AllFriendsUserActivity) getActivity();
        // Adds the mutual=1 parameter to the link from the host's intent before any fetch uses it.
        url = getActivity().getIntent().getStringExtra(AppConstants.linkKey) + "&mutual=1";
        friendRepository = activity.friendList;
        return v;
    }

    @Override
    public void loadInitial() {
        // This is the only place besides refresh that starts a fetch; createView does not.
        loadData();
    }

    @Override
    public void refresh() {
        // Dropped while a page or the first load is in progress.
        if (!adapter.loading)
            loadData();
    }

    @Override
    public void loadMore() {
        // The check reads nextPageUrlSecondary, while the fetch calls loadMore on the same shared
        // object. When the check finds null, only the loading row is removed.
        if (friendRepository.nextPageUrlSecondary != null) {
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
                        // Replaces the loading row appended by the base class with the new page.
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
        if (url == null) {
            return;
        }
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<FriendRequest> page = null;
                try {
                    page = friendRepository.load(url);
                    // loaded is set on the executor thread and read on the UI thread below.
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
                            if (loadedPage != null) {
                                // Clearing first drops the placeholder from createView and any
                                // pages loaded earlier.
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
        // Each row is a FriendRequest, and only avatar and name clicks open its detail page as
        // a "User".
        final FriendRequest request = (FriendRequest) item;
        Intent intent;
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.txtName: {
                intent = new Intent(BaseActivity.context, DetailPageActivity.class);
                // Passes the row's link, name and avatar to the detail screen.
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
