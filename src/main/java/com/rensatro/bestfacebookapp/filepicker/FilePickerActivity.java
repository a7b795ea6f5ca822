/*
 * Shows one directory at a time, starting at the shared storage directory. onCreate reads the
 * filter and hidden-files options from the Intent, then either lists the root at once or first
 * asks for read permission and lists it from the permission callback. open rebuilds two parallel
 * lists, the File entries and the adapter's labels, so a tapped position indexes both. onItemClick
 * either descends into a folder or posts the chosen path and finishes.
 */
package com.rensatro.bestfacebookapp.filepicker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.activity.FBApplication;
import com.rensatro.bestfacebookapp.d.b.TagList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

/**
 * Lists the folders and the matching files of the shared storage, starting at its root. A tap on
 * a folder opens it ("..": the one above); a tap on a file posts its path and closes the screen.
 */
public class FilePickerActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    static final String FILTER = "filter";
    static final String HIDDEN_FILES = "hiddenFiles";

    /**
     * Holds the File behind each adapter row at the same index; open always adds to both together
     * so the positions stay in step.
     */
    private final ArrayList<File> files = new ArrayList<>();
    private Pattern filter;
    private boolean hiddenFiles;
    /**
     * Upper bound of navigation: only here is the ".." row left out, so the user cannot climb
     * above it.
     */
    private File root;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        filter = Pattern.compile(getIntent().getStringExtra(FILTER));
        hiddenFiles = getIntent().getBooleanExtra(HIDDEN_FILES, false);
        pathView = (TextView) findViewById(R.id.path);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        root = Environment.getExternalStorageDirectory();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request code is not checked in the callback, which treats any result the same
            // way.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            open(root);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lists the root whatever the grant result; if the directory cannot be read, listFiles
        // returns null and the list stays empty with only the path shown.
        open(root);
    }

    private void open(File dir) {
        files.clear();
        adapter.clear();
        if (!dir.equals(root)) {
            // The parent is a directory, so tapping ".." goes through open like any other folder.
            files.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] children = dir.listFiles();
        // listFiles returns null when the directory cannot be listed, which this check turns into
        // an empty listing.
        if (children != null) {
            // Folders first, then by name.
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Example: a folder "b" and a file "A.txt" sort as b, A.txt because folders
                    // come first; two files "a.txt" and "B.txt" sort as a.txt, B.txt since names
                    // compare ignoring case.
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : children) {
                // Folders skip the name filter so the user can always move through them; the
                // hidden check applies to folders and files alike.
                if ((hiddenFiles || !file.isHidden())
                        && (file.isDirectory() || filter.matcher(file.getName()).matches())) {
                    files.add(file);
                    // The trailing slash marks folders in the label only; the File kept in files
                    // has the bare name.
                    adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        pathView.setText(dir.getPath());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            open(file);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getPath());
            // Wrapped in a one-element list because TagList takes a list of paths; subscribers for
            // TagList on the app's event bus receive it, and this screen then closes.
            FBApplication.eventBus.post(new TagList(paths));
            finish();
        }
    }
}
