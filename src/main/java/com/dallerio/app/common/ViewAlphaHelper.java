/*
 * Passes the opacity straight to View.setAlpha; values outside 0 to 1 are not clamped here.
 */
package com.dallerio.app.common;

import android.view.View;

/**
 * Sets a view's opacity, from 0 (transparent) to 1 (opaque), as the game detail top bar fades in
 * while the page scrolls.
 */
public class ViewAlphaHelper {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
