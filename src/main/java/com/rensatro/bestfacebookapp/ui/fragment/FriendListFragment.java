/*
 * Shows the user's friends in a pull-to-refresh list, with a search box that filters them by name.
 * A first load runs on the app executor, reads cached or fetched friends from MessengerApi, and
 * hands them to the UI thread. A cached result then triggers reloadFriendsIfStale, which fetches
 * on a private HandlerThread at most once a minute. Two lists share state: friends is the list the
 * adapter draws, and allFriends is a separate full copy that filterFriends searches, so clearing
 * friends never loses the source. The adapter's loading flag is set before each fetch and cleared
 * on the UI thread, and onRefresh ignores pulls while it is set.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.MessengerApi;
import com.rensatro.bestfacebookapp.activity.ChatActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.comparator.SearchRelevanceComparator;
import com.rensatro.bestfacebookapp.model.Friend;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.ui.adapter.FriendListAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FeedAdapter2.OnItemClickListener {

    /// list friend

    private SwipeRefreshLayout searchRefreshLayout;
    /**
     * Filtering and loading always clear and refill this same list object, which is the one handed
     * to the adapter's constructor.
     */
    private ArrayList<Friend> friends;
    private FriendListAdapter adapter;
    private RecyclerView recyclerView;
    private EditText searchInput;
    private MessengerApi repository;
    /**
     * Created on the UI thread in onCreateView, so posted filter runs execute there.
     */
    private Handler searchHandler;

    /// list friend full
    private ArrayList<Friend> allFriends;

    private HandlerThread loadThread;
    private Handler loadHandler;
    /**
     * Wall-clock milliseconds of the last successful network fetch. It is written on loadThread
     * and read on the UI thread.
     */
    private long lastLoadTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.list_friends_layout, container, false);

        /// control list friend

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        searchRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.pullView);
        searchRefreshLayout.setOnRefreshListener(this);

        friends = new ArrayList<>();
        // The list starts with one null entry, so friends.size() is 1 before the first load
        // finishes, and a pull then takes the reloadFriendsIfStale branch of onRefresh.
        friends.add(null);
        adapter = new FriendListAdapter(getActivity(), friends);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        searchInput = root.findViewById(R.id.input);
        searchInput.setHint(Html.fromHtml("<i>&#128269; Search friend...</i>"));
        searchHandler = new Handler();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Removing pending posts before posting leaves at most one queued filter run. That
                // run reads the Editable when it executes, so it filters the text as it stands at
                // that moment.
                searchHandler.removeCallbacksAndMessages(null);
                searchHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        filterFriends(editable.toString());
                    }
                });

            }
        });

        // Dedicated looper thread for staleness reloads; onDestroy quits it.
        loadThread = new HandlerThread("load friend");
        loadThread.start();
        loadHandler = new Handler(loadThread.getLooper());
        repository = new MessengerApi(Utils.CurrentUser);
        // loadFriends needs the adapter, the refresh layout and the repository set above, because
        // its callbacks use all three.
        loadFriends();
        return root;
    }

    /**
     * Matching is a case-insensitive substring test on the name, and friends with a null name
     * never match. For query "an", "Anna" and "Dan" both match and are then ordered by
     * SearchRelevanceComparator. An empty query restores allFriends in its stored order.
     */
    public void filterFriends(String query) {
        Log.d("devtag", "query:" + query);
        List<Friend> nameFriends = new ArrayList<>();
        String lowerCaseFilter = query.toLowerCase();
        if (allFriends == null) return;
        if (query.length() > 0) {
            for (Friend friend : allFriends) {
                if (friend.getName() != null) {
                    if (friend.getName().toLowerCase().contains(lowerCaseFilter)) {
                        nameFriends.add(friend);
                    }
                }
            }
            Collections.sort(nameFriends, new SearchRelevanceComparator(query));
        } else {
            // allFriends from loadFriends is copied before the online-first sort, so clearing the
            // search shows that unsorted order. After reloadFriendsIfStale the copy is already
            // sorted.
            nameFriends = allFriends;
        }

        friends.clear();
        friends.addAll(nameFriends);
        adapter.notifyDataSetChanged();
    }

    public void loadFriends() {
        // Both repository calls run on the app executor. Any exception leaves list null, so the UI
        // step still runs but has nothing to add.
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean hasCached = false;
                ArrayList<Friend> list = null;
                try {
                    adapter.loading = true;
                    hasCached = repository.hasCachedFriends();
                    list = repository.getFriends();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final boolean loadFromCache = hasCached;
                final ArrayList<Friend> loadedFriends = list;

                // Posted after a failure too: the list is left empty, so a pull loads it again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null || searchRefreshLayout == null) return;
                        friends.clear();
                        adapter.loading = false;
                        if (loadedFriends != null) {
                            friends.addAll(loadedFriends);
                            allFriends = new ArrayList<>(loadedFriends);
                            // A cached list keeps its stored order; only a fetched list is sorted
                            // online-first here.
                            if (!loadFromCache) {
                                Collections.sort(friends, new OnlineFirstComparator());
                            }
                        }
                        searchRefreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                        // A cached result may be old, so a staleness check follows. Because
                        // lastLoadTime starts at 0, the first such check always fetches.
                        if (loadFromCache) {
                            reloadFriendsIfStale();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches from the network at most once per 60000 ms (60 s). `lastLoadTime` starts at 0, so
     * the first call always fetches. It is set only after a non-null result, so after a failure
     * the next pull fetches again.
     */
    public void reloadFriendsIfStale() {
        long now = System.currentTimeMillis();
        // For example, with lastLoadTime 100000 and now 130000, the gap of 30000 is under 60000,
        // so only the spinner is stopped.
        if (now - lastLoadTime < 60000) {
            searchRefreshLayout.setRefreshing(false);
            return;
        }
        // Drops a reload still queued on loadThread, so at most one waits behind a running one; a
        // fetch already running is not interrupted.
        loadHandler.removeCallbacksAndMessages(null);
        adapter.loading = true;
        loadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Friend> freshFriends = null;
                try {
                    Log.d("devtag", "reload");
                    freshFriends = repository.fetchFriends();
                    if (freshFriends != null) {
                        // Sorted before copying, so allFriends keeps the online-first order as
                        // well.
                        Collections.sort(freshFriends, new OnlineFirstComparator());
                        lastLoadTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList<Friend> loadedFriends = freshFriends;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // `loading` is cleared on the UI thread, after a failure too; `onRefresh`
                        // ignores pulls while it is set.
                        adapter.loading = false;
                        searchRefreshLayout.setRefreshing(false);
                        if (loadedFriends != null) {
                            allFriends = new ArrayList<>(loadedFriends);
                            friends.clear();
                            friends.addAll(loadedFriends);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(Object data, View view) {
        // Only the view with id click opens a chat, passing the friend's id as the thread id along
        // with the name. Taps on other views are ignored.
        Friend friend = (Friend) data;
        switch (view.getId()) {
            case R.id.click:
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(AppConstants.threadIdKey, friend.getId());
                intent.putExtra(AppConstants.nameValueKey, friend.getName());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pulls during a load are dropped. An empty list, as left by a failed loadFriends,
        // triggers the full load; otherwise the 60-second staleness rule decides.
        if (adapter.loading) return;
        if (friends.size() == 0) {
            loadFriends();
        } else {
            reloadFriendsIfStale();
        }
    }

    /**
     * Online friends sort before offline ones. Friends with the same status compare equal, and
     * because Collections.sort is stable they keep their prior order. For o1 offline and o2
     * online, compare returns 1, which places o2 first.
     */
    private class OnlineFirstComparator implements Comparator<Friend> {
        public int compareOnline(Friend o1, Friend o2) {
            if (o1.isOnline() == o2.isOnline()) {
                return 0;
            }
            if (o2.isOnline()) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public int compare(Friend o1, Friend o2) {
            return compareOnline(o1, o2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends loadThread, and reload tasks still queued on it do not run.
        loadThread.quit();
    }
}
