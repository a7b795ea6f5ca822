/*
 * Pages through photos from the static Utils.photoList in a ViewPager, starting at the position
 * extra. While the pager scrolls, the bottom bar is filled from the entry's action, body and
 * subtitle, or hidden when the entry has no action. The download button queues the current entry's
 * getQuota().getUrl() with the system DownloadManager. onDestroy clears the photo list and
 * releases the reaction layout.
 */
package com.rensatro.bestfacebookapp.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.ui.adapter.PhotoPagerAdapter2;
import com.rensatro.bestfacebookapp.ui.view.ReActionLayout;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.util.ArrayList;

public class ImagePagerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same list object as Utils.photoList, so the clear in onDestroy also empties it there.
     */
    private ArrayList<Entry> images;
    private ViewPager pager;
    private PhotoPagerAdapter2 pagerAdapter;
    private ReActionLayout reactionLayout;
    private TextView likeCount;
    private TextView commentCount;
    private int position;
    private View bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        images = Utils.photoList;
        position = getIntent().getIntExtra(AppConstants.positionKey, 0);
        pager = (ViewPager) findViewById(R.id.layout_view);
        pagerAdapter = new PhotoPagerAdapter2(getSupportFragmentManager(), images);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Refreshes the bar on every scroll callback rather than on selection, using the
                // index of the leftmost visible page.
                showItem(position);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        bottomBar = findViewById(R.id.bottom);
        likeCount = (TextView) findViewById(R.id.numberLike);
        commentCount = (TextView) findViewById(R.id.numberComment);
        reactionLayout = (ReActionLayout) findViewById(R.id.reaction_layout);
        // Set again in showItem each time an entry with an action is shown.
        reactionLayout.showCommentDialogOnClick = true;
        reactionLayout.lightLabels = true;
        pager.setCurrentItem(position);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
    }

    /**
     * Entries without an action hide the bar entirely, so stale counts from the previous page are
     * not left showing.
     */
    private void showItem(int position) {
        Entry data = images.get(position);
        if (data.getAction() != null) {
            bottomBar.setVisibility(View.VISIBLE);
            reactionLayout.setContent(data.getAction());
            likeCount.setText(data.getBody());
            commentCount.setText(data.getSubtitle());
            reactionLayout.showCommentDialogOnClick = true;
            reactionLayout.headerText = data.getBody();
        } else {
            bottomBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel: {

                finish();
                break;
            }
            case R.id.download: {
                // Uses the pager's current item, not the last index passed to showItem.
                Entry data = images.get(pager.getCurrentItem());
                String url = data.getQuota().getUrl();
                // A null URL enqueues nothing and gives no feedback.
                if (url != null) {
                    // A millisecond timestamp name keeps successive downloads from overwriting
                    // each other in Downloads.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setTitle("Download Image");
                    request.setDescription("Download FB Image");
                    // Media scanning makes the saved image appear in gallery apps once the
                    // download finishes.
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);


                    dm.enqueue(request);
                }

                break;
            }
            default:
                break;
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        pager = null;
        if (images != null) {
            images.clear();
            images = null;
        }
        if (reactionLayout != null) {
            // Releases the reaction layout's resources before the reference is dropped.
            reactionLayout.release();
            reactionLayout = null;
        }


    }
}
