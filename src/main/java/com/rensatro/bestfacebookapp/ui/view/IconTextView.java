/*
 * Shows text in which each "[img...]" token is replaced by an emoticon image span. applyEmoticons
 * looks up each token in the image cache, then in EmoticonDecoder. If neither has it, it shows a
 * shared placeholder, adds the view to the static pendingViews list and starts a shared
 * EmoticonLoadTask. That task downloads CSS and PNG files through FileStore. If anything new
 * arrived, every pending view reruns applyEmoticons on a background thread and resets its text on
 * the UI thread. The state is static, so all instances share one download, one placeholder and one
 * pending list.
 */
package com.rensatro.bestfacebookapp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.pegroup.bestfacebooklite.R;
import com.rensatro.bestfacebookapp.core.cache.ImageCacheManager;
import com.rensatro.bestfacebookapp.core.cache.model.CachedBitmap;
import com.rensatro.bestfacebookapp.core.storage.EmoticonDecoder;
import com.rensatro.bestfacebookapp.core.storage.FileStore;
import com.rensatro.bestfacebookapp.core.task.BaseAsyncTask;
import com.rensatro.bestfacebookapp.core.task.TaskException;
import com.rensatro.bestfacebookapp.utils.BitmapScaler;
import com.rensatro.bestfacebookapp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IconTextView extends TextView {
    /**
     * These static fields are shared by every instance. loading is set on the UI thread when a
     * task starts and cleared in onPostExecute.
     */
    private static boolean loading = false;
    private static EmoticonLoadTask loadTask;
    private static Bitmap placeholder;
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(10);
    /**
     * Views waiting for the download. A view is added once per missing token, and each remove call
     * drops only one entry. Reload threads remove entries, so the list is synchronized, and it is
     * emptied when the download ends.
     */
    public static List<IconTextView> pendingViews = Collections.synchronizedList(new ArrayList<IconTextView>());

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "HtmTextView #" + threadCount.getAndIncrement());
        }
    };

    /**
     * Up to 5 threads run before tasks wait in the 10-slot queue. Once the queue is full,
     * ThreadPoolExecutor creates extra threads up to 128.
     */
    private static final Executor executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, taskQueue,
            threadFactory);

    private SpannableString content;
    private Context context;

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = getContext();
        loadPlaceholder();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = getContext();
        loadPlaceholder();
    }

    public IconTextView(Context context) {
        super(context);
        this.context = getContext();
        loadPlaceholder();
    }

    public SpannableString getContent() {
        return content;
    }

    /**
     * Loads the placeholder asset once per process and scales it to emotion_size pixels. The
     * unscaled bitmap is recycled only when the scaler returned a different bitmap, since
     * recycling the returned one would leave the placeholder unusable.
     */
    private void loadPlaceholder() {
        if (placeholder == null) {
            placeholder = Utils.getBitmapFromAsset(context, "1.png");
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.emotion_size);
            Bitmap scaled = BitmapScaler.scale(placeholder, size);

            if (!scaled.equals(placeholder)) {
                placeholder.recycle();
            }
            placeholder = scaled;
        }
    }

    /**
     * The same SpannableString is stored so a later reload can add spans to it in place. Spans are
     * set before super.setText, so the first display already shows cached emoticons or
     * placeholders.
     */
    public void setContent(SpannableString content) {
        if (TextUtils.isEmpty(content)) {
            setText("");
            return;
        }
        this.content = content;
        applyEmoticons(content, true);
        super.setText(content);
    }

    private void applyEmoticons(SpannableString text, boolean loadEmoticon) {
        // The whole token, brackets included, is the cache key. For example, the image for
        // "[imgabc]" is cached under "[imgabc]".
        Matcher matcherTag = Pattern.compile("\\[img(\\S+?)\\]").matcher(text);
        while (matcherTag.find()) {

            String iconSymbol = matcherTag.group(0);

            int start = matcherTag.start();
            int end = matcherTag.end();

            Bitmap emoticon = null;
            CachedBitmap cached = ImageCacheManager.getInstance().getCache().get(iconSymbol, null);
            if (cached != null) {
                emoticon = cached.getBitmap();
                pendingViews.remove(this);
            } else {
                emoticon = EmoticonDecoder.decodeEmoticon(iconSymbol);
                if (emoticon == null) {
                    emoticon = placeholder;
                    if (loadEmoticon) {
                        // Download emoticon
                        if (loadTask == null || !loading) {
                            if (loadTask != null) {
                                loadTask.onPostExecute(true);
                            }
                            loadTask = new EmoticonLoadTask();
                            loading = true;
                            loadTask.executeOnExecutor(executor);
                        }
                        // The view is added once per missing token in this pass, so one view may
                        // appear several times.
                        pendingViews.add(this);
                    }
                } else {
                    pendingViews.remove(this);

                    // Decoded bitmaps are cached, so the next lookup of the same token skips
                    // decoding.
                    ImageCacheManager.getInstance().getCache().put(iconSymbol, null,
                            new CachedBitmap(emoticon, iconSymbol));
                }
            }
            if (emoticon != null) {
                ImageSpan image = new ImageSpan(getContext(), emoticon,
                        ImageSpan.ALIGN_BASELINE);
                text.setSpan(image, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    static int count = 0;

    /**
     * Loads emoticon images that are not available yet and refreshes the pending views.
     */
    private static class EmoticonLoadTask extends BaseAsyncTask<Void, SpannableString, Boolean> {
        ArrayList<IconTextView> pendingViews = new ArrayList<IconTextView>();

        @Override
        protected void onProgressUpdate(SpannableString... content) {
            showEmoticons(content);
        }

        /**
         * Iterates from the end because reload threads may remove entries. An exception from one
         * view is caught so the remaining views are still reloaded.
         */
        protected void showEmoticons(SpannableString... content) {
            super.onProgressUpdate(content);
            Log.d("emoticon", "onProgressUpdate:" + IconTextView.pendingViews.size());
            for (int i = IconTextView.pendingViews.size() - 1; i >= 0; i--) {
                try {
                    IconTextView.pendingViews.get(i).reloadEmoticons();
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Clears the flag and the pending list, so the next missing token starts a fresh
            // download.
            loading = false;
            IconTextView.pendingViews.clear();
            super.onPostExecute(result);
        }

        public EmoticonLoadTask() {
        }

        @Override
        public Boolean doInBackground(Void... params) throws TaskException {
            boolean isCssChanged = false;
            boolean hasUrl;
            try {
                isCssChanged = FileStore.downloadCssFiles();
                FileStore.collectPngUrls();
                hasUrl = FileStore.downloadPngFiles();
                if (isCssChanged) {
                    hasUrl = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                hasUrl = isCssChanged;
            }
            if (hasUrl) {
                publishProgress(null);
            }
            return null;
        }
    }

    /**
     * Reapplies spans off the UI thread with downloading disabled, so a token that is still
     * missing keeps the placeholder without starting another task. It then sets the text on the UI
     * thread to redraw it.
     */
    public void reloadEmoticons() {
        if (content != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    applyEmoticons(content, false);
                    Utils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setText(content);
                        }
                    });
                }
            }).start();
        }
    }
}
