/*
 * Hosts a single PhotoDialogFragment over the whole content area and passes it the starting
 * intent's extras as its arguments.
 */
package com.rensatro.bestfacebookapp.activity;

import android.os.Bundle;

import com.rensatro.bestfacebookapp.ui.fragment.PhotoDialogFragment;

/**
 * One photo, shown by PhotoDialogFragment. The extras (linkKey, "width", "height") are its
 * arguments.
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            PhotoDialogFragment fragment = new PhotoDialogFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
