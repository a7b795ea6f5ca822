package com.rensatro.bestfacebookapp.ui.adapter;

import android.support.v4.b.q;
import android.support.v4.b.v;
import android.support.v4.b.z;

import com.rensatro.bestfacebookapp.ui.fragment.BaseListFragment;
import com.rensatro.bestfacebookapp.ui.fragment.FriendsUserFragment;
import com.rensatro.bestfacebookapp.ui.fragment.MutualFriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed at two pages: 0 is FriendsUserFragment, 1 is MutualFriendsFragment.
 */
public class FriendsPagerAdapter extends z {
    private List<q> fragments = new ArrayList<>();

    public FriendsPagerAdapter(v fm) {
        super(fm);
    }

    @Override
    public q a(int pos) {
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

    public q getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return 2;
    }

    /**
     * After release the list is null, so a and getFragment must not be called again.
     */
    public void release() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }
}
