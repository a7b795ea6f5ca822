/*
 * Shows the news feed in a pull-to-refresh list whose first row is a LoadingItem header, followed
 * by Post rows from NewsFeedLoader. loadFeed runs on the app executor: it can show the cached feed
 * first, then fetches fresh posts and swaps them in on the UI thread. loadMore appends later
 * pages, and reset rebuilds the list from scratch. A failed fetch sets needsReload, so the next
 * loadFeed resets the loader before retrying. Tapping the avatar opens the user's profile page,
 * and a post written in PostActivity is inserted at once and published in the background.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.NewsFeedLoader;
import com.rensatro.bestfacebookapp.actions.PostPublisher;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.activity.MainActivity;
import com.rensatro.bestfacebookapp.activity.PostActivity;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.model.PostData;
import com.rensatro.bestfacebookapp.d.a.Post;
import com.rensatro.bestfacebookapp.model.profile.LoadingItem;
import com.rensatro.bestfacebookapp.service.NotiIntentService;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.ui.view.SmoothScrollLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.FeedParser;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class NewFeedFragment extends BaseListFragment implements FeedAdapter2.OnItemClickListener {

    /**
     * Set by a failed loadFeed and consumed by the next call, which resets feedLoader before
     * fetching.
     */
    private boolean needsReload = false;

    /**
     * Created on the first fetch and kept for paging. reset sets it to null so the next loadFeed
     * builds a new one.
     */
    private NewsFeedLoader feedLoader;



    /**
     * Kept from createView. Background steps post to the UI thread through it and skip the update
     * when it is null.
     */
    private Activity activity;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.newfeed_layout, null);
        refreshLayout = root.findViewById(R.id.pullView);
        recyclerView = root.findViewById(R.id.listNewFeed);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        items = new ArrayList<>();
        adapter = new FeedAdapter2(getActivity() , items);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        activity = getActivity();
        Log.d("devtag", "onCreateView1(LayoutInflater ");
        // The cached feed is read only when a user is set. This first load uses the cache; later
        // loads do not.
        if (Utils.CurrentUser != null) {
            loadFeed(true);
        }
        return root;
    }

    @Override
    public void refresh() {
        // Pulls during a load are ignored; otherwise the fetch is started from the executor.
        if (adapter.loading) return;
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadFeed(false);
            }
        });
    }

    /**
     * Fetches on the calling thread; the list changes on the UI thread. `start` is the index of
     * the last entry, which is removed before new posts are appended; with 10 items, `start` is 9.
     * On an `IOException` nothing is removed, but the UI flags are still cleared.
     */
    @Override
    public void loadMore() {
        ArrayList<Post> more = null;
        try {
            more = feedLoader.loadMoreNewsFeed();
        } catch (IOException e) {
            Log.e("feedtag", "more new feed:" + e.toString());
            e.printStackTrace();
        }
        final ArrayList<Post> list = more;
        // With no activity the UI step is skipped, so the loading and refreshing flags stay set.
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int start = items.size() - 1;
                    if (list != null) {
                        items.remove(start);
                        items.addAll(list);
                        // A removal followed by a range insertion at the same index lets the
                        // RecyclerView update just those rows. For 10 items and 5 new posts, index
                        // 9 is removed and indexes 9 to 13 are inserted.
                        adapter.notifyItemRemoved(start);
                        adapter.notifyItemRangeInserted(start, list.size());
                    }
                    Log.d("devtagNo", "start:" + start + " " + (items.size() - start));
                    adapter.loading = false;
                    refreshLayout.setRefreshing(false);
                }
            });
    }

    @Override
    public void loadInitial() {

    }

    @Override
    public void reset() {
        // Leaves the header and a trailing null entry; a fresh loader then fetches without the
        // cache.
        items.clear();
        items.add(new LoadingItem(null, null, null, null));
        items.add(null);
        adapter.notifyDataSetChanged();
        feedLoader = null;
        loadFeed(false);
    }

    /**
     * With `hasCache`, first appends the header, the cached posts and a trailing null, and
     * redraws. It then always fetches from the network and replaces `items` with the header plus
     * the new posts. On failure it sets `needsReload`, calls `saveCredentials`, and the UI callback
     * clears the loading and refreshing state and shows "Loading fail".
     */
    public void loadFeed(final boolean hasCache) {

        // needsReload is checked on the calling thread before the executor task starts, so the
        // loader reset happens before the fetch, and the flag is consumed once.
        if (needsReload) {
            needsReload = false;
            if (feedLoader != null) {
                feedLoader.reset();
            }
        }

        FBApplication.getExecutor().execute(new Runnable() {
            public void run() {
                // loaded stays false unless loadNewsFeed returns without throwing. The UI step and
                // the notification start both test it.
                loaded = false;
                final ArrayList<Post> newFeed = new ArrayList<>();
                try {
                    if (hasCache) {
                        // The cache is the per-user text file named by the user id plus
                        // NEWFEED_FILE_NAME.txt, parsed into posts by FeedParser.
                        final ArrayList<Post> cached = FeedParser.parseArticles(FileStore.readUserFile(Utils.CurrentUser.getId() + "NEWFEED_FILE_NAME.txt"));
                        if (activity != null)
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // These rows are appended to whatever items already holds;
                                    // createView calls this with an empty list.
                                    items.add(new LoadingItem(null, null, null, null));
                                    if (cached != null) items.addAll(cached);
                                    items.add(null);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    }
                    if (feedLoader == null) {
                        feedLoader = new NewsFeedLoader();
                    }

                    // loading is set on the worker thread after the cached rows are queued, just
                    // before the network fetch.
                    adapter.loading = true;
                    newFeed.addAll(feedLoader.loadNewsFeed());
                    loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // saveCredentials is called on the worker thread through the hosting
                    // MainActivity.
                    needsReload = true;
                    ((MainActivity)getActivity()).saveCredentials();
                }
                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter == null || refreshLayout == null || recyclerView == null)
                                return;
                            adapter.loading = false;
                            refreshLayout.setRefreshing(false);
                            if (loaded) {
                                // A successful fetch drops the cached rows and the trailing null,
                                // so items becomes the header followed by the new posts.
                                items.clear();
                                items.add(new LoadingItem(null, null, null, null));
                                items.addAll(newFeed);
                                adapter.notifyDataSetChanged();
                            } else {
                                Snackbar.make(recyclerView, "Loading fail", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                // The notification service is started from the worker thread, and only after a
                // successful fetch.
                if (loaded) NotiIntentService.startNotiIntentService(activity);

            }
        });
    }

    @Override
    public void onClick(Object data, View view) {
        // The avatar opens DetailPageActivity for the current user, passing the avatar URL, the
        // name, the type User and the profile link /profile.php?id= plus the user id. The post
        // view starts PostActivity with request code 11, which onActivityResult answers.
        switch (view.getId()){
            case R.id.avatar:
                Intent intent = new Intent(getContext(), DetailPageActivity.class);
                intent.putExtra(AppConstants.avatarDetailKey, Utils.getAvatarUrl(Utils.CurrentUser.getId()));
                intent.putExtra(AppConstants.nameDetailKey, Utils.CurrentUser.getName());
                intent.putExtra(AppConstants.typeDetailKey, "User");
                intent.putExtra(AppConstants.linkKey, "/profile.php?id=" + Utils.CurrentUser.getId());
                getContext().startActivity(intent);
                break;
            case R.id.post:
                startActivityForResult(new Intent(getActivity(), PostActivity.class), 11);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 matches the PostActivity request made in onClick. Other codes and non-OK results
        // change nothing.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                final PostData postData = (PostData) data.getSerializableExtra(AppConstants.postObjKey);
                // The new post goes at index 1, just below the header, and is shown before
                // publishing finishes. The snackbar appears once `publish` reports the post
                // sent.
                items.add(1, postData);
                adapter.notifyItemInserted(1);
                FBApplication.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Publishing runs on the executor. When publish returns false, no message
                        // is shown and the inserted row stays.
                        if (!new PostPublisher().publish(postData)) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(recyclerView, "Post successfully", Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
    }
}
