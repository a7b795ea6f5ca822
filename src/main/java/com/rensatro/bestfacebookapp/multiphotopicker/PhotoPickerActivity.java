/*
 * Lets the user choose photos from the device's shared image store and hands their file paths back
 * over the app's EventBus, never through setResult. onCreate reads the options from the launching
 * intent and wires the grid, Done and Camera, then fills the photo list either at once or after
 * storage permission is granted. photos is the grid's data and selected holds the marked paths in
 * tap order; the adapter reads both on every redraw. Every exit with a choice goes through pick,
 * which posts only a non-empty list and then closes the screen.
 */
package com.rensatro.bestfacebookapp.multiphotopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.d.b.TagList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A grid of the device's photos, newest first (GIFs only when asked). In single mode a tap picks a
 * photo; in multi mode taps mark up to the maximum and "Done" picks them. "Camera" takes a new
 * photo and picks it. The picked paths are posted as a TagList and the screen closes.
 */
public class PhotoPickerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Extra keys that the PhotoPicker intent writes; both classes must use these same strings.
     */
    public static final String MAX_COUNT = "MAX_COUNT";
    public static final String SHOW_CAMERA = "SHOW_CAMERA";
    public static final String MULTI_SELECT = "MULTI_SELECT";
    public static final String PREVIEW_ENABLED = "PREVIEW_ENABLED";
    public static final String SHOW_GIF = "SHOW_GIF";

    /**
     * File paths from the MediaStore DATA column, in grid order: a grid position is an index into
     * this list.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Paths marked in multi mode, in the order tapped; never longer than maxCount.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private boolean multiSelect;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        // With no extra there is no cap: Integer.MAX_VALUE lets every photo be marked.
        maxCount = getIntent().getIntExtra(MAX_COUNT, Integer.MAX_VALUE);
        multiSelect = getIntent().getBooleanExtra(MULTI_SELECT, false);
        View camera = findViewById(R.id.camera);
        camera.setOnClickListener(this);
        // Asks the package manager whether any app handles ACTION_IMAGE_CAPTURE. The camera button
        // shows only if the caller asked for it and such an app exists, so the later
        // startActivityForResult always has a target.
        boolean canShoot = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(getPackageManager()) != null;
        camera.setVisibility(getIntent().getBooleanExtra(SHOW_CAMERA, false) && canShoot ? View.VISIBLE : View.GONE);
        View done = findViewById(R.id.done);
        done.setOnClickListener(this);
        // Single mode picks on the first tap, so it has no use for Done and hides it.
        done.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        adapter = new PhotoAdapter();
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Loads at once when read permission is already held; otherwise the answer to the request
        // arrives in onRequestPermissionsResult, which loads on a grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            loadPhotos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Refused, the query of the shared photos throws before Android 10; the grid stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        }
    }

    private void loadPhotos() {
        // The MIME filter is added only when GIFs are excluded; with SHOW_GIF both the selection
        // and its argument are null, so every image row comes back.
        boolean showGif = getIntent().getBooleanExtra(SHOW_GIF, false);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                showGif ? null : MediaStore.Images.Media.MIME_TYPE + " != ?",
                showGif ? null : new String[]{"image/gif"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Cleared first so that running the load again does not double the list.
        photos.clear();
        // query may return null, for example when the provider is unavailable; the grid then stays
        // empty but is still refreshed.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is DATA, the only column in the projection.
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes photos directly, since the adapter draws one cell per path in the same
        // order.
        String path = photos.get(position);
        if (!multiSelect) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            pick(one);
        } else if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done) {
            // Done with nothing marked posts nothing but still closes the screen, because pick
            // skips an empty list.
            pick(selected);
        } else if (v.getId() == R.id.camera) {
            // Request code 1 is also used for the permission request; the answers arrive through
            // different callbacks, so the two never clash.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
        }
    }

    // Without an output file the camera hands back a small bitmap, which is saved to the cache.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled camera or a missing bitmap, is ignored and the
        // picker stays open.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The time in milliseconds keeps file names apart across shots, so a new picture does
            // not overwrite an earlier one.
            File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream even when compress or pick throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                ArrayList<String> one = new ArrayList<>();
                one.add(file.getPath());
                // The single cached path goes out exactly like a photo picked from the grid.
                pick(one);
            } catch (Exception e) {
                // If the file cannot be opened or written, the error is only logged; nothing is
                // posted and the screen stays open.
                e.printStackTrace();
            }
        }
    }

    private void pick(ArrayList<String> paths) {
        if (!paths.isEmpty()) {
            // Posts a copy, so later changes to selected cannot reach the receiver.
            FBApplication.eventBus.post(new TagList(new ArrayList<>(paths)));
        }
        // Runs even when the list is empty, so Done or a pick always closes the screen.
        finish();
    }

    /**
     * An inner class, so it reads the activity's photos and selected lists directly.
     */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since a path has no numeric id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one and inflates a new cell only when it
            // does not.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.photo_picker_item, parent, false);
            String path = photos.get(position);
            // Glide, bound to this activity, loads and center-crops the file off the main thread
            // and stops its requests along with the activity.
            Glide.with(PhotoPickerActivity.this).load(new File(path)).centerCrop().into((ImageView) view.findViewById(R.id.image));
            // Set in both directions, not only when marked, because a recycled cell may still show
            // the previous path's check.
            view.findViewById(R.id.check).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
