/*
 * Shows the current user's notifications in a pull-to-refresh list and opens the matching screen
 * when one is tapped. loadInitial fills the list from a per-user cache file. refresh fetches from
 * the network through a NotificationLoader and rewrites that file. Both go through loadNotices,
 * which loads and formats the text on FBApplication's executor, then refills the shared items list
 * and notifies the adapter on the UI thread. onClick maps each notification's relative link to an
 * activity by its prefix and falls back to a web view of the mobile site.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.NotificationLoader;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.DetailPageActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.activity.FBWebActivity;
import com.rensatro.bestfacebookapp.activity.NoticeCommentActivity;
import com.rensatro.bestfacebookapp.activity.NoticeFollowActivity;
import com.rensatro.bestfacebookapp.activity.OnthisDayActivity;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.model.ContentItem;
import com.rensatro.bestfacebookapp.ui.adapter.ContentAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.HtmlSpanUtils;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class NotificationFragment extends BaseListFragment {
    /**
     * Made by loadInitial if absent and replaced by reset, which reads Utils.CurrentUser again
     * each time; refresh uses whichever instance is current.
     */
    private NotificationLoader loader;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.friend_request_layout, null);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullView);
        items = new ArrayList<>();
        // The adapter holds this same list, so loadNotices only has to refill items and call
        // notifyDataSetChanged.
        adapter = new ContentAdapter(getActivity(), items);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_friend_request);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void refresh() {
        // A refresh is skipped while adapter.loading is set; the UI-thread step of loadNotices
        // clears that flag when a load ends.
        if (!adapter.loading) {
            loadNotices(true);
        }
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("alexr", "onStart");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadInitial() {

        // The spinner started here is stopped by the UI-thread step of loadNotices when the read
        // ends, whether or not it succeeded.
        refreshLayout.setRefreshing(true);
        if (loader == null) {
            loader = new NotificationLoader(Utils.CurrentUser);
        }
        loadNotices(false);

    }

    @Override
    public void reset() {
        items.clear();
        adapter.notifyDataSetChanged();
        loader = new NotificationLoader(Utils.CurrentUser);
    }

    public void loadNotices(final boolean fromNetwork) {
        // Reading, saving and formatting happen off the UI thread; views and items are touched
        // only inside runOnUiThread below.
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentItem> loadedItems = null;
                try {
                    ArrayList<ContentItem> contentItems = null;
                    if (fromNetwork) {
                        contentItems = loader.loadNotifications();
                        // The cache file is named by user id, e.g. id 123 gives 123NOTIFI.txt, the
                        // same name the cached branch reads. Nothing is saved if loadNotifications
                        // throws, so the last good cache stays.
                        FileStore.saveUserObject(Utils.CurrentUser.getId() + "NOTIFI.txt", contentItems);
                    } else {
                        // Without a cached file there is no list, and the loop below throws
                        contentItems = (ArrayList<ContentItem>) FileStore
                                .loadUserObject(Utils.CurrentUser.getId() + "NOTIFI.txt");
                    }
                    for (ContentItem contentItem : contentItems) {
                        // Each item's display name is its content with headings bolded, and its
                        // time text is its description wrapped as a span.
                        contentItem.setName(HtmlSpanUtils.boldHeadings(contentItem.getContent()));
                        contentItem.setTime(new SpannableString(contentItem.getDescription()));
                    }
                    loadedItems = contentItems;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // newItems stays null after any exception in loading, saving or formatting, and
                // the UI step then keeps the list on screen as it is.
                final ArrayList<ContentItem> newItems = loadedItems;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && refreshLayout != null && recyclerView != null) {
                            adapter.loading = false;
                            refreshLayout.setRefreshing(false);
                            // selectTab(3) runs after every load, failed ones included.
                            selectTab(3);

                            // The list is replaced, not appended, here on the UI thread right
                            // before the adapter is notified.
                            if (newItems != null) {
                                items.clear();
                                items.addAll(newItems);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(Object object, View view) {

        ContentItem item = (ContentItem) object;
        Intent intent = null;
        String facebookLink = item.getLink();
        Log.d("morgan", "notice url:" + facebookLink);
        // Marked read in place. The row redraws on the next notifyDataSetChanged, such as the one
        // in onStart().
        item.setRead(true);
        // The id is the text between "story_fbid=" and the next "&":
        // "/story.php?story_fbid=42&id=7" gives "42". A story link keeps this intent; any other
        // link goes through the chain below.
        if (facebookLink.startsWith("/story.php?story_fbid")) {
            intent = new Intent(getActivity(), DetailArticeActivity.class);
            String id = facebookLink.split("story_fbid=", 2)[1].split("&", 2)[0];
            Log.d("morgan", "fb_id:" + id);
            intent.putExtra(AppConstants.idKey, id);
        } else if (facebookLink.startsWith("/groups/")) {
            // A group link with comment_id opens the article screen and any other group link opens
            // the page screen; neither gets an id extra.
            if (facebookLink.contains("comment_id")) {
                intent = new Intent(getActivity(), DetailArticeActivity.class);
            } else {
                intent = new Intent(getActivity(), DetailPageActivity.class);
            }
        } else if (facebookLink.startsWith("/comment/replies/")) {
            intent = new Intent(getActivity(), NoticeCommentActivity.class);
            // The id is the text between ft_ent_identifier= and the next &:
            // "/comment/replies/?ctoken=1&ft_ent_identifier=55&p=2" gives "55".
            String id = facebookLink.split("ft_ent_identifier=", 2)[1].split("&", 2)[0];
            Log.d("morgan", "fb_id:" + id);
            intent.putExtra(AppConstants.idKey, id);
        } else if (facebookLink.startsWith("/photo.php?fbid")) {
            intent = new Intent(getActivity(), DetailArticeActivity.class);
            // "/photo.php?fbid=9&set=a.1" gives "9"; only the first fbid= is split on.
            String id = facebookLink.split("fbid=", 2)[1].split("&", 2)[0];
            Log.d("morgan", "fb_id:" + id);
            intent.putExtra(AppConstants.idKey, id);
        } else if (facebookLink.startsWith("/browse/followers")) {
            intent = new Intent(getActivity(), NoticeFollowActivity.class);
        } else if (facebookLink.startsWith("/onthisday/")) {
            intent = new Intent(getActivity(), OnthisDayActivity.class);
        } else if (facebookLink.contains("comment_id")
                || facebookLink.contains("notif_t=comment_mention")) {
            // Checked last, so group links with comment_id never reach it. Any other link with
            // comment_id, or a comment_mention notice, opens the article screen with only the
            // link.
            intent = new Intent(getActivity(), DetailArticeActivity.class);
        }

        if (intent != null) {
            // Routed screens get the relative link as it came. Only the fallback below gets a full
            // address, built by putting the mobile-site host in front of the link.
            intent.putExtra(AppConstants.linkKey, facebookLink);
            startActivity(intent);
        } else {
            intent = new Intent(getActivity(), FBWebActivity.class);
            intent.putExtra(AppConstants.linkKey, "https://m.facebook.com" + facebookLink);
            startActivity(intent);
        }
    }
}
