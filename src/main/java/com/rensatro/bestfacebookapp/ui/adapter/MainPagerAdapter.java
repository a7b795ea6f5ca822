/*
 * Supplies the main pager's five pages through FragmentStatePagerAdapter, building each page's
 * fragment in createFragment. It also keeps a position-indexed list of the fragment instances it
 * has handed out, so other code can reach a live page through getFragment.
 */
package com.rensatro.bestfacebookapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.rensatro.bestfacebookapp.ui.fragment.BaseListFragment;
import com.rensatro.bestfacebookapp.ui.fragment.FriendRequestFragment;
import com.rensatro.bestfacebookapp.ui.fragment.FriendRequestFragment2;
import com.rensatro.bestfacebookapp.ui.fragment.MoreFragment;
import com.rensatro.bestfacebookapp.ui.fragment.NewFeedFragment;
import com.rensatro.bestfacebookapp.ui.fragment.NotificationFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Indexed by page position. Slots stay null until that page is instantiated, and entries are
     * only ever set, never cleared, because this class does not override destroyItem.
     */
    private final List<BaseListFragment> fragments = new ArrayList<>();


    @Override
    public Fragment getItem(int position) {
        // The superclass calls this only when it has no fragment for the position yet.
        return createFragment(position);
    }

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Positions 0 to 4 map to the five tabs. Any other position yields null.
     */
    public BaseListFragment createFragment(int position) {
        BaseListFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NewFeedFragment();
                break;
            case 1:
                fragment = new FriendRequestFragment();
                break;
            case 2:
                fragment = new FriendRequestFragment2();
                break;
            case 3:
                fragment = new NotificationFragment();
                break;
            case 4:
                fragment = new MoreFragment();
                break;
        }
        return fragment;
    }

    /**
     * Records each page at its position, whether createFragment made it or the fragment manager
     * restored it after the activity was recreated.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast holds because every page comes from createFragment. The loop pads with nulls so
        // set can address the slot: a first call for position 2 on an empty list adds three nulls
        // and then fills index 2.
        BaseListFragment fragment = (BaseListFragment) super.instantiateItem(container, position);
        while (fragments.size() <= position) fragments.add(null);
        fragments.set(position, fragment);
        return fragment;
    }

    public BaseListFragment getFragment(int position) {
        // Null both for positions past the list and for padded slots not yet instantiated.
        return position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        // Matches the five cases in createFragment; a larger count would make getItem return null.
        return 5;
    }
}
