/*
 * Each added view goes into its own overlay window at a pixel position and is also recorded in
 * views, so release can take down every window still up in a single call.
 */
package com.rensatro.bestfacebookapp.ui.chat.core.adapter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Holds the views of the chat bubbles on the window manager, over other apps.
 */
public class ChatStorage {

    private final WindowManager windowManager;
    private final ArrayList<View> views = new ArrayList<View>();

    public ChatStorage(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Adds view at (x, y) from the top left. Only a focusable view takes key input; touches
     * outside a view always pass on.
     */
    @SuppressWarnings("deprecation")
    void addView(View view, int x, int y, int width, int height, boolean focusable) {
        // From Android 8 overlays must use TYPE_APPLICATION_OVERLAY, since TYPE_PHONE is no longer
        // allowed for them there; both types need the draw-over-other-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                focusable ? WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchors the window to the top left, so x and y count from that corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x;
        params.y = y;
        // Resizes the window above the soft keyboard, so the input of a focusable chat view stays
        // visible.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        windowManager.addView(view, params);
        views.add(view);
    }

    void moveView(View view, int x, int y) {
        // The view must already be on the window manager through addView; otherwise its layout
        // params are not window params and this cast fails.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(view, params);
    }

    void removeView(View view) {
        windowManager.removeView(view);
        // Also dropped from views, so release never tries to remove it a second time.
        views.remove(view);
    }

    /** Takes every view it holds off the window manager. */
    public void release() {
        // Removes only the views still recorded, then clears the list, so a second release does
        // nothing.
        for (View view : views)
            windowManager.removeView(view);
        views.clear();
    }
}
