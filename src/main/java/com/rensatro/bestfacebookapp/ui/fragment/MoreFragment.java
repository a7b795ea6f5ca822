/*
 * Shows MoreAdapter's rows in a plain list with no refresh, paging or click handling, leaving
 * those BaseListFragment hooks empty. loadInitial only redraws the adapter, and only while
 * Utils.CurrentUser is set.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.ui.adapter.MoreAdapter;
import com.rensatro.bestfacebookapp.ui.view.BaseLinearLayoutManager;
import com.rensatro.bestfacebookapp.utils.Utils;

public class MoreFragment extends BaseListFragment {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.more_layout, null);
        // The adapter is built from the activity alone, not from an items list.
        adapter = new MoreAdapter(getActivity());
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onClick(Object data, View view) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public void loadInitial() {
        if (Utils.CurrentUser != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reset() {

    }
}
