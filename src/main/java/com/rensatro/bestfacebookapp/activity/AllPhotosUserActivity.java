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
        a((Toolbar) findViewById(R.id.toolbar));
        g().b(true);
        g().a(R.string.photos);
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int i, float v, int i1) {

            }

            @Override
            public void b(int position) {
                Object fragment = photoPagerAdapter.getItem(position);
                if (fragment instanceof BaseListFragment) {
                    BaseListFragment baseFragment = (BaseListFragment) photoPagerAdapter.getItem(position);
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
        findViewById(R.id.loading).setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        if (photoList.photos != null && photoList.photos.size() > 0) {
            tabLayout.setVisibility(View.VISIBLE);
            int albumCount = photoList.photos.size();
            photoPagerAdapter = new PhotoPagerAdapter(f(), albumCount);
            viewPager.setAdapter(photoPagerAdapter);
            viewPager.setOffscreenPageLimit(albumCount);
            for (int i = 0; i < albumCount; i++) {
                tabLayout.a(tabLayout.a().a(photoList.photos.get(i).getTitle()));
            }

            tabLayout.a(getResources().getColor(R.color.color_like_selected), getResources().getColor(R.color.color_like_selected));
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
    }

    private void loadPhotos() {
        FBApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                     photoList.load();
                     if(photoList.loaded != null) runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             try {
                                 setupTabs();
                             }catch (Exception ex){
                             }
                         }
                     });
                } catch (Exception ex) {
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
            photoList.release();
            photoList = null;
        }
        tabLayout = null;
        viewPager = null;
        if (photoPagerAdapter != null) {
            photoPagerAdapter.destroy();
            photoPagerAdapter = null;
        }
    }
}
