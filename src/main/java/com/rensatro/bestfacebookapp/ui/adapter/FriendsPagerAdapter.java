package com.rensatro.bestfacebookapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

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
        BaseListFragment f = null;
        switch (pos) {
            case 0:
                f = new FriendsUserFragment();
                break;
            case 1:
                f = new MutualFriendsFragment();
                break;
        }
        // Fragments are appended in creation order, not by position. getFragment(position) is
        // right only if pages are created in order, each once.
        fragments.add(f);
        return f;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * After release the list is null, so getItem and getFragment must not be called again.
     */
    public void release() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}
