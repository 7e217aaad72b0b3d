/*
 * Adds tint views behind the translucent status and navigation bars of an activity's window. On
 * API 19 and above, the constructor decides which bars are translucent from the theme attributes
 * and the window flags. It then builds a SystemBarConfig with those flags for the bar sizes and
 * adds a hidden, partly transparent black View to the decor view for each translucent bar. The
 * public setters show the status view or change its background, and do nothing when the status bar
 * is not translucent.
 */
package com.dallerio.app.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class StatusBarHelper {
    private boolean visible;
    private final SystemBarConfig config;
    static String navigationKeyProperty;
    private View statusView;
    private View navView;
    private boolean translucentStatus;
    private boolean translucentNavigation;

    static {
        // SystemProperties is not public API, so its get method is reached through reflection; any
        // failure, or an API level below 19, leaves the property null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method get = systemProperties.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                navigationKeyProperty = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                navigationKeyProperty = null;
            }
        }
    }

    @TargetApi(19)
    public  StatusBarHelper(Activity actvm) {
        translucentStatus = false;

        translucentNavigation = false;

        Window window = actvm.getWindow();
        ViewGroup decorContent = (ViewGroup) window.getDecorView();

        if (Build.VERSION.SDK_INT >= 19) {
            // Indexes 0 and 1 follow the order of the attribute array; a missing attribute reads
            // as false.
            TypedArray typearr = actvm.obtainStyledAttributes(
                    new int[]{android.R.attr.windowTranslucentStatus,
                            android.R.attr.windowTranslucentNavigation}
            );
            try {
                translucentStatus = typearr.getBoolean(0, false);
                translucentNavigation = typearr.getBoolean(1, false);
            } finally {
                // The TypedArray is recycled even if reading it throws.
                typearr.recycle();
            }
            WindowManager.LayoutParams layoutParam = window.getAttributes();
            // Flags set on the window in code count as well, so either the theme or the flags can
            // turn translucency on.
            if ((layoutParam.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                translucentStatus = true;
            }
            if ((layoutParam.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                translucentNavigation = true;
            }
        }

        // Built once both flags are final; its sizes drive the layout of both tint views.
        config = new SystemBarConfig(actvm, translucentStatus, translucentNavigation);
        // With no navigation bar there is nothing to tint, so no navigation view is added.
        if (!config.hasNavigationBar()) {
            translucentNavigation = false;
        }
        // Below API 19 both flags stay false, so no views are added.
        if (translucentStatus) {
            addStatusBarView(actvm, decorContent);
        }
        if (translucentNavigation) {
            addNavBarView(actvm, decorContent);
        }
    }

    /**
     * statusView exists only when the status bar is translucent, so this guard keeps both setters
     * away from a null view.
     */
    public void setStatusBarTintEnabled(boolean visible) {
        this.visible = visible;
        if (translucentStatus) {
            statusView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int resource) {
        if (translucentStatus) {
                statusView.setBackgroundResource(resource);
        }
    }

    private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
        statusView = new View(context);
        // Full width at the status bar's height, pinned to the top of the decor view, which is a
        // FrameLayout on Android.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        layoutParam.gravity = Gravity.TOP;
        // When a translucent navigation bar sits at the side, the right margin keeps the status
        // tint from running over it.
        if (translucentNavigation && !config.isNavigationAtBottom()) {
            layoutParam.rightMargin = config.getNavigationBarWidth();
        }
        statusView.setLayoutParams(layoutParam);
        // 0x99000000 is a partly transparent black, used until setStatusBarTintResource replaces
        // it.
        statusView.setBackgroundColor(0x99000000);
        // Hidden until setStatusBarTintEnabled(true) is called.
        statusView.setVisibility(View.GONE);
        decorViewGroup.addView(statusView);
    }

    private void addNavBarView(Context context, ViewGroup decorViewGroup) {
        navView = new View(context);
        FrameLayout.LayoutParams layoutParam  ;
        // At the bottom, the tint spans the full width at the bar's height; otherwise it spans the
        // full height at the bar's width, pinned to the right edge.
        if (config.isNavigationAtBottom()) {
            layoutParam = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
            layoutParam.gravity = Gravity.BOTTOM;
        } else {
            layoutParam = new FrameLayout.LayoutParams
                    (config.getNavigationBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParam.gravity = Gravity.RIGHT;
        }
        navView.setLayoutParams(layoutParam);
        navView.setBackgroundColor(0x99000000);
        // Hidden like the status tint; setStatusBarTintEnabled changes only the status view.
        navView.setVisibility(View.GONE);
        decorViewGroup.addView(navView);
    }
}
