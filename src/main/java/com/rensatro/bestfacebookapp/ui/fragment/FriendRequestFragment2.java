/*
 * Lists FriendRequest2 items through MessengerAdapter inside the BaseListFragment frame, and fills
 * that frame's items, adapter, refreshLayout and recyclerView fields in createView. loadInitial
 * shows the per-user cached list from FileStore. refresh resets the MessengerApi paging offset,
 * fetches from the network and re-saves the cache. loadMore appends the next page. Every load runs
 * on the app executor and changes items only on the UI thread, and tapping a row opens
 * ChatActivity for that thread.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.MessengerApi;
import com.rensatro.bestfacebookapp.activity.ChatActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.model.FriendRequest2;
import com.rensatro.bestfacebookapp.ui.adapter.MessengerAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class FriendRequestFragment2 extends BaseListFragment {
    /**
     * Created lazily by loadInitial and replaced by reset. It holds the paging offset shared by
     * refresh and loadMore.
     */
    private MessengerApi repository;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.friend_request_layout, null);
        refreshLayout = root.findViewById(R.id.pullView);
        items = new ArrayList<>();
        adapter = new MessengerAdapter(getActivity(), items);
        recyclerView = root.findViewById(R.id.list_friend_request);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void refresh() {
        // Ignored while the adapter is loading. Otherwise the paging offset is reset before the
        // network load starts.
        if (adapter.loading) return;
        repository.resetOffset();
        loadRequests(true);
    }

    @Override
    public void loadMore() {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<FriendRequest2> threads = repository.loadThreads(false);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                // The last entry is removed before appending, whether or not a
                                // page came back. A null page adds nothing but still clears the
                                // loading flag.
                                items.remove(items.size() - 1);
                                if (threads != null) {
                                    items.addAll(threads);
                                }
                                adapter.notifyDataSetChanged();
                                adapter.loading = false;
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure, the UI thread calls the base class's removeLoadingRow instead of
                    // appending.
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeLoadingRow();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadInitial() {
        // Shows the spinner before the cached read starts; loadRequests hides it when done.
        refreshLayout.setRefreshing(true);
        if (repository == null) {
            repository = new MessengerApi(Utils.CurrentUser);
        }
        loadRequests(false);
    }

    @Override
    public void reset() {
        // Clears the rows and swaps in a new MessengerApi, so the old paging state is dropped.
        items.clear();
        adapter.notifyDataSetChanged();
        repository = new MessengerApi(Utils.CurrentUser);
    }

    /**
     * When networkLoad is true, fetches and overwrites the per-user file named by the user id plus
     * LIST_MESS.txt; when false, only reads that file. Any exception leaves freshItems null.
     */
    private void loadRequests(final boolean networkLoad) {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<FriendRequest2> freshItems = null;
                try {
                    if (networkLoad) {
                        freshItems = repository.loadThreads(true);
                        FileStore.saveUserObject(Utils.CurrentUser.getId() + "LIST_MESS.txt", freshItems);
                    } else {
                        // Without a cached list the list stays as it is until a refresh
                        freshItems = (ArrayList<FriendRequest2>) FileStore.loadUserObject(Utils.CurrentUser.getId() + "LIST_MESS.txt");
                        // The cached list is the first page, so the next loadMore asks for offset 10.
                        repository.offset = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList<FriendRequest2> loadedItems = freshItems;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null || refreshLayout == null || recyclerView == null)
                            return;
                        // Rows are replaced only when a list came back. The loading flag and the
                        // spinner are cleared in every case, and selectTab(2) runs before the
                        // redraw.
                        if (loadedItems != null) {
                            items.clear();
                            items.addAll(loadedItems);
                        }
                        adapter.loading = false;
                        refreshLayout.setRefreshing(false);
                        selectTab(2);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(Object data, View view) {
        FriendRequest2 friendRequest = (FriendRequest2) data;
        // Null data is ignored. The chat title is getName, falling back to getAlternateName when
        // the name is null, and the group flag is passed along.
        if (friendRequest != null) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra(AppConstants.threadIdKey, friendRequest.getThreadId());
            intent.putExtra(AppConstants.isGroupKey, friendRequest.isGroup());
            intent.putExtra(AppConstants.nameValueKey, friendRequest.getName() != null ? friendRequest.getName() : friendRequest.getAlternateName());
            startActivity(intent);
        }
    }
}
