/*
 * Shows, in a three-column grid, the photo summaries of one entry in the hosting
 * AllPhotosUserActivity's photo list, chosen by the position passed in the arguments. createView
 * puts a single null placeholder in the list and reads the position. loadInitial then picks the
 * entry and starts loadPhotos, which asks the shared PhotoData for the summaries on
 * FBApplication's executor and swaps them in for the placeholder on the UI thread. Tapping a
 * summary opens the article screen with its link.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.PhotoData;
import com.rensatro.bestfacebookapp.activity.AllPhotosUserActivity;
import com.rensatro.bestfacebookapp.activity.DetailArticeActivity;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.model.photo.Photo;
import com.rensatro.bestfacebookapp.model.photo.PhotoSummary;
import com.rensatro.bestfacebookapp.ui.adapter.PhotoAdapter;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;

public class PhotoViewerFragment extends BaseListFragment {
    private Photo photoItem;
    private PhotoData photoLoader;
    private AllPhotosUserActivity activity;
    private ArrayList photos;
    private int position;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newfeed_layout, null);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listNewFeed);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        items = new ArrayList<>();
        // Placeholder entry shown until the photos are loaded
        items.add(null);
        adapter = new PhotoAdapter(getActivity(), items);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        activity = (AllPhotosUserActivity) getActivity();
        photoLoader = activity.photoList;
        // Index into photoLoader.photoItems; a missing idKey argument reads as 0.
        position = getArguments().getInt(AppConstants.idKey);
        return rootView;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void loadMore() {

    }

    @Override
    public void loadInitial() {
        // Loads at most once while photoItem is set, and only for a position inside photoItems:
        // with 4 entries, position 4 loads nothing and the placeholder stays.
        if (photoItem == null && photoLoader.photoItems != null
                && position < photoLoader.photoItems.size()) {
            photoItem = photoLoader.photoItems.get(position);
            loadPhotos();
        }
    }

    @Override
    public void reset() {

    }

    public void loadPhotos() {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // photos is a field written here on the executor thread and read by the
                    // UI-thread runnable posted right after.
                    photos = photoLoader.loadSummaries(photoItem.getUrl(), position);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && items != null && recyclerView != null) {
                                // Removes the placeholder at index 0 before adding the results; if
                                // photos is null the grid ends up empty.
                                items.remove(0);
                                if (photos != null) {
                                    items.addAll(photos);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {
                    // The UI update is never posted after a failure, so the placeholder stays, and
                    // clearing photoItem lets the next loadInitial try again.
                    photoItem = null;
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onClick(Object object, View view) {
        Intent intent = new Intent(getActivity(), DetailArticeActivity.class);

        PhotoSummary photoSummary = (PhotoSummary) object;
        intent.putExtra(AppConstants.linkKey, photoSummary.getLink());
        startActivity(intent);
    }
}
