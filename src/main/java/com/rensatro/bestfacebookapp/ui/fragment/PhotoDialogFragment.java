/*
 * Shows one image, fetched by Glide from the URL in the fragment's arguments, in an ImageView that
 * takes touch input, with a progress bar that is hidden once the image is ready.
 */
package com.rensatro.bestfacebookapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.touch.image.ImageTouchListener;

public class PhotoDialogFragment extends Fragment {

    private int imageWidth;
    private int imageHeight;
    private String imageUrl;
    private View progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the view is created; a missing width or height reads as 0
        // and a missing link as null.
        imageWidth = getArguments().getInt("width");
        imageHeight = getArguments().getInt("height");
        imageUrl = getArguments().getString(AppConstants.linkKey);

        View rootView = inflater.inflate(R.layout.dialog_photo_item, container, false);
        progressBar = rootView.findViewById(R.id.progressBar1);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
        // Gestures on the image are handled by ImageTouchListener, built with the root view's
        // context.
        imageView.setOnTouchListener(new ImageTouchListener(rootView.getContext()));
        imageView.getLayoutParams();
        Glide
                .with(getActivity())
                .load(imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model,
                                     Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its own failure handling; the
                        // progress bar stays visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource,
                                     String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Hides the bar just before the image shows; returning false leaves
                        // putting the drawable into imageView to Glide.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);
        return rootView;
    }

}
