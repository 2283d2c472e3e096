/*
 * Puts plain coloured views into the window's decor view, each as tall as the system's status or
 * navigation bar and pinned to the top or bottom, so the colour shows through a translucent bar.
 * Each enable call works only if the window already carries the matching translucent flag, so that
 * flag must be set first. Only the status tint view is kept, so setStatusBarTintResource can
 * recolour it later and does nothing before the status tint is enabled.
 */
package com.zenverex.courier.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar (and a translucent navigation bar) by placing
 * a tinted view there in the window's decor view.
 */
public class SystemBarTintManager {

    private static final int DEFAULT_TINT_COLOR = 0x99000000;

    private final Activity activity;
    private View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // The null check stops a repeat call from stacking a second view over the first.
        if (enabled && statusBarTintView == null
                && hasFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) {
            statusBarTintView = addTintView(barHeight("status_bar_height"), Gravity.TOP);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (enabled && hasFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)) {
            // This view is not stored, so nothing here can recolour or remove it later.
            addTintView(barHeight("navigation_bar_height"), Gravity.BOTTOM);
        }
    }

    /** Colour resource for the status bar tint, e.g. R.color.system_color. */
    public void setStatusBarTintResource(int res) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundResource(res);
        }
    }

    private boolean hasFlag(int flag) {
        return (activity.getWindow().getAttributes().flags & flag) != 0;
    }

    private int barHeight(String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier answers 0 when the platform has no such dimen; the height is then 0 and
        // the tint view takes no space.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private View addTintView(int height, int gravity) {
        Window window = activity.getWindow();
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        view.setBackgroundColor(DEFAULT_TINT_COLOR);
        ((ViewGroup) window.getDecorView()).addView(view);
        return view;
    }
}
