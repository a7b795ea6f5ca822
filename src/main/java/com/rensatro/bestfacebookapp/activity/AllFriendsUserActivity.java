package com.rensatro.bestfacebookapp.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.FriendRequests;
import com.rensatro.bestfacebookapp.ui.adapter.FriendsPagerAdapter;
import com.rensatro.bestfacebookapp.ui.fragment.BaseListFragment;

public class AllFriendsUserActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public FriendRequests friendList;
    private FriendsPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_photo_user);
        friendList = new FriendRequests();
        bindViews();
        setupTabs();
        a((Toolbar) findViewById(R.id.toolbar));
        g().b(true);
        g().a(R.string.friends);
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        a((Toolbar) findViewById(R.id.toolbar));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int i, float v, int i1) {

            }

            @Override
            public void b(int position) {
                friendList.useSecondaryUrl = position == 1;
                Object fragment = pagerAdapter.getItem(position);
                if (fragment instanceof BaseListFragment) {
                    BaseListFragment baseFragment = (BaseListFragment) pagerAdapter.getItem(position);
                    if (baseFragment != null) {
                        baseFragment.loadInitial();
                    }
                }
            }

            @Override
            public void a(int i) {

            }
        });
    }
    public void setupTabs() {
        tabLayout.a(getResources().getColor(R.color.color_like_selected), getResources().getColor(R.color.color_like_selected));
        findViewById(R.id.loading).setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        pagerAdapter = new FriendsPagerAdapter(f());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.a(tabLayout.a().c(R.string.all_friends));
        tabLayout.a(tabLayout.a().c(R.string.mutural));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.a(new TabLayout.f(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.b_2() {
            @Override
            public void a(TabLayout.e tab) {
                viewPager.setCurrentItem(tab.c());
            }

            @Override
            public void b(TabLayout.e tab) {

            }

            @Override
            public void c(TabLayout.e tab) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        friendList = null;
        tabLayout = null;
        viewPager = null;
        if (pagerAdapter != null) {
            pagerAdapter.destroy();
            pagerAdapter = null;
        }
    }
}
