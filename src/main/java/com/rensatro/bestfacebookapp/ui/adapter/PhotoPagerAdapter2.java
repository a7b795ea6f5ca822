package com.rensatro.bestfacebookapp.ui.adapter;

import android.os.Bundle;
import android.support.v4.b.ab;
import android.support.v4.b.q;
import android.support.v4.b.v;

import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.d.e.Quota;
import com.rensatro.bestfacebookapp.ui.fragment.PhotoDialogFragment;
import com.rensatro.bestfacebookapp.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of Entry. Each position gets a new PhotoDialogFragment whose arguments come
 * from that entry's Quota.
 */
public class PhotoPagerAdapter2 extends ab {
    private final List<q> fragments = new ArrayList<>();
    private ArrayList<Entry> items;

    public PhotoPagerAdapter2(v fm, ArrayList items2) {
        super(fm);
        items = items2;
    }

    @Override
    public q a(int position) {
        // The quota's count is passed as "width", its limit as "height" and its label under the
        // link key.
        Quota quota = items.get(position).getQuota();
        q fragment = new PhotoDialogFragment();
        Bundle args = new Bundle();
        args.putInt("width", quota.getCount());
        args.putInt("height", quota.getLimit());
        args.putString(AppConstants.linkKey, quota.getLabel());
        fragment.g(args);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int b() {
        return items.size();
    }
}
