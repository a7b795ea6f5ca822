package com.rensatro.bestfacebookapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.b.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g.b.j;
import com.bumptech.glide.g.d;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.resource.a.b_2;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.utils.AppConstants;
import com.touch.image.ImageTouchListener;

/**
 * Shows one image whose URL arrives in the arguments under linkKey, with a touch listener on the
 * ImageView.
 */
public class PhotoDialogFragment extends q {

    private int imageWidth;
    private int imageHeight;
    private String imageUrl;
    private View progressBar;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bundle.getInt returns 0 when "width" or "height" is absent.
        imageWidth = i().getInt("width");
        imageHeight = i().getInt("height");
        imageUrl = i().getString(AppConstants.linkKey);

        View rootView = inflater.inflate(R.layout.dialog_photo_item, container, false);
        progressBar = rootView.findViewById(R.id.progressBar1);
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
        // The listener is built with the root view's context.
        imageView.setOnTouchListener(new ImageTouchListener(rootView.getContext()));
        imageView.getLayoutParams();
        g_2
                .a(k())
                .a(imageUrl)
                .a(new d<String, b_2>() {
                    @Override
                    public boolean a(Exception e, String model,
                                     j<b_2> target, boolean isFirstResource) {
                        // On failure the progress bar is left visible.
                        return false;
                    }

                    @Override
                    public boolean a(b_2 resource,
                                     String model, j<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The progress bar is hidden once the image resource has arrived.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .a(imageView);
        return rootView;
    }

}
