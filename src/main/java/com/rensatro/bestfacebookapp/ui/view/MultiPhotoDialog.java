/*
 * Full-screen dialog that pages through a list of photo entries from a given start index, with a
 * bottom bar for reactions and counts and a download button. onCreateView builds the pager and
 * wires the listeners. Each page scroll refreshes the bottom bar from the entry at the scrolled
 * position. The download button hands the current entry's URL to the system DownloadManager. The
 * photos and start index exist only when the two-argument constructor set them.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.d.e.Entry;
import com.rensatro.bestfacebookapp.ui.adapter.PhotoPagerAdapter2;

import java.util.ArrayList;

public class MultiPhotoDialog extends DialogFragment implements View.OnClickListener {
	private ViewPager viewPager;
	private PhotoPagerAdapter2 adapter;
	/**
	 * Shared by the adapter, the bottom bar refresh and the download handler. Null when the system
	 * created the dialog.
	 */
	private ArrayList<Entry> photos;
	private int startIndex;

	private View bottomBar;
	private TextView likeCountView;
	private TextView commentCountView;
	private ReActionLayout reactionLayout;

	public MultiPhotoDialog(ArrayList photos, int startIndex) {
		// The caller's list is kept by reference, not copied, and the pager adapter receives the
		// same list.
		this.photos = photos;
		this.startIndex = startIndex;
	}

	/**
	 * Used when the system recreates the dialog. The photo list is not kept, so the recreated
	 * dialog closes itself in onCreateView.
	 */
	public MultiPhotoDialog() {
	}

	// Makes the dialog window transparent and full screen
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Window window = getDialog().getWindow();
		window.getAttributes();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	// Builds the dialog's content view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_multi_photos, container);
		// A recreated dialog has no photos. Its view is still returned, as the restored photo
		// pages need their pager to attach to until the dialog is gone.
		if (photos == null) {
			dismiss();
			return view;
		}

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		getDialog().setCancelable(true);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		viewPager = (ViewPager) view.findViewById(R.id.layout_view);
		adapter = new PhotoPagerAdapter2(getChildFragmentManager(), photos);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Runs on every scroll frame. position is the leftmost page on screen, so swiping
				// back changes the bar at once, while swiping forward changes it only when the
				// next page fills the screen.
				MultiPhotoDialog.this.onPageSelected(position);
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		bottomBar = view.findViewById(R.id.bottom);
		likeCountView = (TextView) view.findViewById(R.id.numberLike);
		commentCountView = (TextView) view.findViewById(R.id.numberComment);
		reactionLayout = (ReActionLayout) view.findViewById(R.id.reaction_layout);
		reactionLayout.showCommentDialogOnClick = true;
		reactionLayout.lightLabels = true;

		// Placed after the bottom bar views are looked up, because a scroll callback reads them.
		viewPager.setCurrentItem(startIndex);

		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.download).setOnClickListener(this);

		return view;
	}

	/**
	 * An entry without an action hides the whole bar, so a previous page's counts and reactions
	 * are not left on screen.
	 */
	private void onPageSelected(int position) {
		Entry photo = photos.get(position);
		if (photo.getAction() != null) {
			bottomBar.setVisibility(View.VISIBLE);
			reactionLayout.setContent(photo.getAction());
			likeCountView.setText(photo.getBody());
			commentCountView.setText(photo.getSubtitle());
			reactionLayout.showCommentDialogOnClick = true;
			reactionLayout.headerText = photo.getBody();
		} else {
			bottomBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.download:
				// Reads the pager's current item rather than the last position reported by the
				// scroll callback. A null URL skips the download.
				String downloadUrl = photos.get(viewPager.getCurrentItem()).getQuota().getUrl();
				if (downloadUrl != null) {
					// A millisecond timestamp keeps successive downloads from overwriting each
					// other unless two land in the same millisecond.
					String name = System.currentTimeMillis() + ".jpg";
					DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
					request.setTitle("Download Image");
					request.setDescription("Download FB Image");
					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					// The file goes to the shared Downloads directory. The chosen visibility shows
					// the notification during the download and keeps it after completion.
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
					downloadManager.enqueue(request);
				}
				break;
			default:
				break;
		}
	}
}
