/*
 * Pages through a list of Entry objects, making a new PhotoDialogFragment for each page. Each
 * fragment's arguments carry the width, height and URL of that entry's Quota.
 * FragmentStatePagerAdapter calls getItem when a page needs a fresh fragment, and getCount limits
 * positions to the size of the entries list.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.d.e.Quota;
import com.rensatro.bestfacebookapp.ui.fragment.PhotoDialogFragment;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter2 extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * The raw list from the constructor is stored as ArrayList<Entry>, so each element must be an
     * Entry, or getItem fails when it reads the quota.
     */
    private ArrayList<Entry> items;

    public PhotoPagerAdapter2(FragmentManager fm, ArrayList entries) {
        super(fm);
        items = entries;
    }

    @Override
    public Fragment getItem(int position) {
        Quota quota = items.get(position).getQuota();
        Fragment fragment = new PhotoDialogFragment();
        Bundle args = new Bundle();
        args.putInt("width", quota.getWidth());
        args.putInt("height", quota.getHeight());
        args.putString(AppConstants.linkKey, quota.getUrl());
        // Values go in as arguments so that the pager can recreate the fragment with the same
        // values after its state is restored.
        fragment.setArguments(args);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
