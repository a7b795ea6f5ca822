/*
 * An Intent subclass that targets PhotoPickerActivity and carries the picker's options as extras
 * under that activity's keys. A caller builds it, calls only the setters it needs and passes it to
 * startActivity. Unset options fall back to the defaults the activity reads: no limit on the
 * count, single mode, no camera and no GIFs.
 */
package com.rensatro.bestfacebookapp.multiphotopicker.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rensatro.bestfacebookapp.multiphotopicker.PhotoPickerActivity;

/**
 * Starts the photo picker screen. The chosen photos' paths are posted on the EventBus as a
 * TagList.
 */
public class PhotoPicker extends Intent {

    public PhotoPicker(Context context) {
        super(context, PhotoPickerActivity.class);
        // A chat head's layout lives in a service.
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context outside any
            // activity; without this flag, startActivity throws.
            addFlags(FLAG_ACTIVITY_NEW_TASK);
        }
    }

    // How many photos can be picked in one go.
    public void setMaxCount(int count) {
        putExtra(PhotoPickerActivity.MAX_COUNT, count);
    }

    /**
     * Alias of setMaxCount.
     */
    public void setPhotoCount(int count) {
        setMaxCount(count);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.SHOW_CAMERA, showCamera);
    }

    // Without it a tap picks one photo at once; with it taps mark photos until "Done".
    public void setMultiSelect(boolean multiSelect) {
        putExtra(PhotoPickerActivity.MULTI_SELECT, multiSelect);
    }

    // The screen has no full-size preview, so this only records the wish.
    public void setPreviewEnabled(boolean previewEnabled) {
        putExtra(PhotoPickerActivity.PREVIEW_ENABLED, previewEnabled);
    }

    /**
     * Off unless set, so GIFs are filtered out by default.
     */
    public void setShowGif(boolean showGif) {
        putExtra(PhotoPickerActivity.SHOW_GIF, showGif);
    }
}
