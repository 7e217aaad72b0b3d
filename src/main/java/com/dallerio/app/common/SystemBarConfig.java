/*
 * Reads, once at construction, the status and navigation bar sizes for the current orientation
 * from the framework's dimension resources; a bar that is not translucent counts as absent, with
 * size 0. The values are fixed afterwards, so a rotation needs a new instance.
 */
package com.dallerio.app.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * Sizes of the system bars that StatusBarHelper lays its tint views over: the status bar height
 * and the navigation bar's size and place (at the bottom on phones in portrait and on tablets,
 * on the right side otherwise).
 */
class SystemBarConfig {

    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean hasNavigationBar;
    private final boolean navigationAtBottom;

    SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        Resources res = activity.getResources();
        boolean inPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: 1080 x 1920 pixels at density 3 is 360 dp, so the bar is at the bottom only in
        // portrait; 1600 x 2560 at density 2 is 800 dp, at or above 600, so it stays at the bottom
        // in landscape too.
        float smallestWidthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
        navigationAtBottom = smallestWidthDp >= 600 || inPortrait;

        statusBarHeight = translucentStatus ? getDimension(res, "status_bar_height") : 0;
        hasNavigationBar = translucentNavigation && hasNavigationBar(activity, res);
        if (hasNavigationBar) {
            // The height resource is picked by orientation; the width is the bar's size when it
            // sits on the right side.
            navigationBarHeight = getDimension(res, inPortrait ? "navigation_bar_height"
                    : "navigation_bar_height_landscape");
            navigationBarWidth = getDimension(res, "navigation_bar_width");
        } else {
            navigationBarHeight = 0;
            navigationBarWidth = 0;
        }
    }

    /**
     * The framework's config_showNavigationBar, which the emulator property qemu.hw.mainkeys
     * overrides ("1": hardware keys, no bar); without the resource, a device with no permanent
     * menu key has a bar.
     */
    private static boolean hasNavigationBar(Activity activity, Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean show = res.getBoolean(id);
            // Any property value other than "1" or "0", including none, keeps the resource's
            // answer.
            if ("1".equals(StatusBarHelper.navigationKeyProperty)) {
                show = false;
            } else if ("0".equals(StatusBarHelper.navigationKeyProperty)) {
                show = true;
            }
            return show;
        }
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    private static int getDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 for a missing resource, which gives a size of 0 instead of an
        // exception.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    int getStatusBarHeight() {
        return statusBarHeight;
    }

    boolean hasNavigationBar() {
        return hasNavigationBar;
    }

    boolean isNavigationAtBottom() {
        return navigationAtBottom;
    }

    int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    int getNavigationBarWidth() {
        return navigationBarWidth;
    }
}
