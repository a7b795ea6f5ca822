/*
 * Shows a user's photos, grouped into one tab per album. onCreate builds a PhotoData for the user
 * id from the intent, binds the views and starts loadPhotos. loadPhotos runs PhotoData.load on the
 * FBApplication executor and, if load left a non-null loaded value, calls setupTabs on the UI
 * thread. setupTabs hides the loading view and, when there is at least one album, creates a
 * PhotoPagerAdapter sized to the album count plus one tab per album title. Selecting a page asks
 * that page's fragment to load its first batch.
 */
package com.rensatro.bestfacebookapp.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.actions.PhotoData;
import com.rensatro.bestfacebookapp.ui.adapter.PhotoPagerAdapter;
import com.rensatro.bestfacebookapp.ui.fragment.BaseListFragment;
import com.rensatro.bestfacebookapp.utils.AppConstants;

public class AllPhotosUserActivity extends BaseActivity {
    private String userId;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Public shared state. The albums are read from its photos list after load completes.
     */
    public PhotoData photoList;
    private PhotoPagerAdapter photoPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_photo_user);
        userId = getIntent().getStringExtra(AppConstants.linkKey);
        photoList = new PhotoData(userId);
        bindViews();
        loadPhotos();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.photos);
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager has no adapter until setupTabs sets photoPagerAdapter, so pages can be
                // selected only after it exists.
                Object fragment = photoPagerAdapter.getFragment(position);
                if (fragment instanceof BaseListFragment) {
                    BaseListFragment baseFragment = (BaseListFragment) photoPagerAdapter.getFragment(position);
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
        // The loading view is hidden and the pager shown even when there are no albums. In that
        // case no adapter or tabs are added, which leaves an empty pager.
        findViewById(R.id.loading).setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        if (photoList.photos != null && photoList.photos.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            // Example: three albums give an adapter with three pages and an offscreen limit of 3,
            // so every album page stays alive. They also give three tabs, titled from photos
            // entries 0 to 2 in list order.
            int albumCount = photoList.photos.size();
            photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), albumCount);
            viewPager.setAdapter(photoPagerAdapter);
            viewPager.setOffscreenPageLimit(albumCount);
            for (int i = 0; i < albumCount; i++) {
                tabLayout.addTab(tabLayout.newTab().setText(photoList.photos.get(i).getTitle()));
            }

            // The same color is used for the normal and selected states, so selecting a tab does
            // not change its text color.
            tabLayout.setTabTextColors(getResources().getColor(R.color.color_like_selected), getResources().getColor(R.color.color_like_selected));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Keeps the tab indicator in step with swipes. The tab listener below handles taps.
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
    }

    private void loadPhotos() {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                     // Blocks the executor thread. Tabs are built only if loaded is non-null
                     // afterwards; otherwise the loading view stays on screen.
                     photoList.load();
                     if(photoList.loaded != null) runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             // Any exception from setupTabs is discarded, including one caused by
                             // fields that onDestroy has already nulled.
                             try {
                                 setupTabs();
                             }catch (Exception ex){
                             }
                         }
                     });
                } catch (Exception ex) {
                    // A failed load is only logged, and the loading view stays visible.
                    ex.printStackTrace();
                }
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
        if (photoList != null) {
            // After this, a worker still inside loadPhotos sees a null photoList, and the catch in
            // loadPhotos logs the resulting exception.
            photoList.release();
            photoList = null;
        }
        tabLayout = null;
        viewPager = null;
        if (photoPagerAdapter != null) {
            photoPagerAdapter.release();
            photoPagerAdapter = null;
        }
    }
}
