/*
 * Hosts a two-tab friends screen, with an all-friends page and a mutual-friends page served by
 * FriendsPagerAdapter. A single FriendRequests instance is shared through the public friendList
 * field. Whenever the pager settles on a page, the listener sets its useSecondaryUrl flag to match
 * that tab and asks the page's fragment to load its first batch. bindViews must run before
 * setupTabs, because setupTabs uses the bound views, and the page listener reads pagerAdapter,
 * which exists only after setupTabs. Tabs and pager are linked both ways, so a tap moves the pager
 * and a swipe moves the tab indicator.
 */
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
    /**
     * Public shared request state. Its useSecondaryUrl flag always follows the selected page.
     */
    public FriendRequests friendList;
    private FriendsPagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_photo_user);
        friendList = new FriendRequests();
        bindViews();
        setupTabs();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.friends);
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the second tab (mutual), so the flag is true there and false on page
                // 0. It is set before loadInitial, so the fragment loads with the matching mode.
                friendList.useSecondaryUrl = position == 1;
                Object fragment = pagerAdapter.getFragment(position);
                // Pages that are not BaseListFragment instances, or not yet created, are skipped.
                if (fragment instanceof BaseListFragment) {
                    BaseListFragment baseFragment = (BaseListFragment) pagerAdapter.getFragment(position);
                    if (baseFragment != null) {
                        baseFragment.loadInitial();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    public void setupTabs() {
        // The same color is passed for the normal and selected states, so tab text does not change
        // color when selected.
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_like_selected), getResources().getColor(R.color.color_like_selected));
        findViewById(R.id.loading).setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        pagerAdapter = new FriendsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive once they are created, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.all_friends));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.mutural));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Keeps the tab indicator in step with swipes. The tab listener below handles the other
        // direction, from tap to page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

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
            pagerAdapter.release();
            pagerAdapter = null;
        }
    }
}
