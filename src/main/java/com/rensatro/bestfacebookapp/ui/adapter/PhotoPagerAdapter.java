/*
 * Pages a photo set. Position 0 is a PhotoGridFragment, and every later position is a
 * PhotoViewerFragment told its own position through its arguments. The page count is fixed when
 * the adapter is created. Each fragment is recorded as the pager creates or restores it, so
 * getFragment can reach it.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.rensatro.bestfacebookapp.ui.fragment.PhotoGridFragment;
import com.rensatro.bestfacebookapp.ui.fragment.PhotoViewerFragment;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * getCount returns this value. Because it is set only in the constructor, the number of pages
     * never changes.
     */
    private int pageCount = 0;

    public PhotoPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    /**
     * The fragment manager calls this only when it has no fragment for the position yet.
     */
    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (pos == 0) {
            fragment = new PhotoGridFragment();
        } else {
            fragment = new PhotoViewerFragment();
            // For example, position 3 stores 3 under AppConstants.idKey. The grid at 0 gets an
            // empty bundle.
            bundle.putInt(AppConstants.idKey, pos);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Records each page at its position, whether getItem made it or the fragment manager restored
     * it after the activity was recreated.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        while (fragments.size() <= position) fragments.add(null);
        fragments.set(position, fragment);
        return fragment;
    }

    /**
     * Returns null for a padded slot whose page has not been created yet. A position past the
     * list's end throws IndexOutOfBoundsException.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Sets the list to null, so instantiateItem and getFragment must not run afterwards.
     */
    public void release() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}
