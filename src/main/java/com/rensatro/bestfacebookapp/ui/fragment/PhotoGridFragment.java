/*
 * Shows the photo summaries already held by the hosting AllPhotosUserActivity in a three-column
 * grid and opens the article screen for a tapped photo. Its list is filled once, in createView,
 * from the activity's PhotoData; the refresh, loadMore, loadInitial and reset hooks fetch nothing.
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
import com.rensatro.bestfacebookapp.model.photo.PhotoSummary;
import com.rensatro.bestfacebookapp.ui.adapter.FeedAdapter2;
import com.rensatro.bestfacebookapp.ui.adapter.PhotoAdapter;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;

public class PhotoGridFragment extends BaseListFragment implements FeedAdapter2.OnItemClickListener {

    private PhotoData photoLoader;
    private AllPhotosUserActivity activity;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newfeed_layout, null);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listNewFeed);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // The cast throws ClassCastException unless getActivity() yields an AllPhotosUserActivity.
        activity = (AllPhotosUserActivity) getActivity();
        // Shares the activity's PhotoData rather than loading its own.
        photoLoader = activity.photoList;

        items = new ArrayList<>();
        if (photoLoader.summaries != null) {
            // Copies the summaries present at this moment into a new list, so summaries added to
            // photoLoader later show up only when the view is created again. A null summaries list
            // leaves the grid empty.
            items.addAll(photoLoader.summaries);
        }
        adapter = new PhotoAdapter(getActivity(), items);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void refresh() {
        if (!adapter.loading) {
        }
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void loadInitial() {
    }

    @Override
    public void reset() {

    }

    @Override
    public void onClick(Object object, View view) {
        // The tapped object must be a PhotoSummary; the article screen receives only its link
        // under AppConstants.linkKey.
        Intent intent = new Intent(getActivity(), DetailArticeActivity.class);
        PhotoSummary photoSummary = (PhotoSummary) object;
        intent.putExtra(AppConstants.linkKey, photoSummary.getLink());
        startActivity(intent);
    }
}
