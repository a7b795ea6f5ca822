/*
 * Sets up process-wide state when the application starts: the static instance, preferences, event
 * bus, night mode, the two data stores and the image cache. A static cached thread pool is exposed
 * through getExecutor and used by the activities for their background loads. A native library is
 * loaded when the class initialises, before onCreate runs. The emoticon stylesheet text is read
 * from a data file on that pool so startup does not wait for file access.
 */
package com.rensatro.bestfacebookapp.activity;

import android.app.Application;
import android.support.v7.app.AppCompatDelegate;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.rensatro.bestfacebookapp.core.cache.ImageCacheManager;
import com.rensatro.bestfacebookapp.core.data.DataStore;
import com.rensatro.bestfacebookapp.core.storage.AppPreferences;
import com.rensatro.bestfacebookapp.core.storage.EmoticonDecoder;
import com.rensatro.bestfacebookapp.core.storage.FileStore;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FBApplication extends Application {
    public static FBApplication instance;
    public static AppPreferences settings;

    public static EventBus eventBus;
    /**
     * A cached pool creates threads as tasks arrive and reuses idle ones, so concurrent loads from
     * several activities do not queue behind each other.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    static {
        System.loadLibrary("security");
    }
    public static boolean mainScreenInFront = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        eventBus = EventBus.getDefault();
        settings = new AppPreferences(this);
        // Because applyNightMode inverts its argument, the default theme ends with night mode off
        // and the other theme with night mode on.
        if (settings.isDefaultTheme())
            applyNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else applyNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        DataStore.init(this, "actions");
        DataStore.init(this, "settings");

        ImageCacheManager.init(this, "/data/data/com.pegroup.bestfacebooklite/files/data/");
        executor.execute(new Runnable() {
            @Override
            public void run() {
               // The text is filled only once; a later pass finds it set and skips the read.
               if (EmoticonDecoder.contentText == null) {
                    String content = FileStore.readDataFile("css.txt");
                    // A missing file leaves an empty builder, so readers of contentText see a
                    // non-null value after this runs.
                    if (content == null) content = "";
                   Log.e("appinit","create css "+content);
                    EmoticonDecoder.contentText = new SpannableStringBuilder(content);
                }
            }
        });
    }

    // the requested mode is inverted before it is applied
    public void applyNightMode(int mode){
        if (mode== AppCompatDelegate.MODE_NIGHT_NO)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static Executor getExecutor() {
        return executor;
    }
}
