package com.rensatro.bestfacebookapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.rensatro.bestfacebookapp.ui.fragment.BaseListFragment;
import com.rensatro.bestfacebookapp.ui.fragment.FriendsUserFragment;
import com.rensatro.bestfacebookapp.ui.fragment.MutualFriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed at two pages: 0 is FriendsUserFragment, 1 is MutualFriendsFragment.
 */
public class FriendsPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public FriendsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        BaseListFragment fragment = null;
        switch (pos) {
            case 0:
                fragment = new FriendsUserFragment();
                break;
            case 1:
                fragment = new MutualFriendsFragment();
                break;
        }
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

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * After release the list is null, so instantiateItem and getFragment must not be called again.
     */
    public void release() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}
