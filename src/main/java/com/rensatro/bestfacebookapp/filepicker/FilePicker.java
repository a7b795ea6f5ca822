/*
 * Collects picker options through chained with-calls, and on start packs them into the Intent
 * extras that FilePickerActivity reads in onCreate. withContext has to be called before start,
 * since start builds the Intent from that context.
 */
package com.rensatro.bestfacebookapp.filepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.regex.Pattern;

/**
 * Opens the file picker screen. The chosen file's path is posted on the EventBus as a TagList.
 */
public class FilePicker {
    private Context context;
    private Pattern filter;
    private boolean hiddenFiles;

    public FilePicker withContext(Context context) {
        this.context = context;
        return this;
    }

    // Matched against the whole file name; folders are always listed.
    public FilePicker withFilter(Pattern filter) {
        this.filter = filter;
        return this;
    }

    public FilePicker withHiddenFiles(boolean hiddenFiles) {
        this.hiddenFiles = hiddenFiles;
        return this;
    }

    public void start() {
        Intent intent = new Intent(context, FilePickerActivity.class);
        // Without a filter the pattern ".*" is sent, which matches every file name, so the
        // activity always has a pattern to compile.
        intent.putExtra(FilePickerActivity.FILTER, filter == null ? ".*" : filter.pattern());
        intent.putExtra(FilePickerActivity.HIDDEN_FILES, hiddenFiles);
        // A chat head's layout lives in a service.
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
