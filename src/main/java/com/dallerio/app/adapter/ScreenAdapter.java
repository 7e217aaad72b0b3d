/*
 * Scales inflated layouts from a 360 by 640 design grid to the real screen. The scale factors are
 * static and are set once, either through setScreenSize or lazily from the default display; after
 * that the first pair is kept. scaleTree walks a view tree and multiplies widths, heights,
 * margins, paddings, list divider heights and text sizes by scaleX alone, so every size follows
 * the screen width. A tree should be scaled only once, since a second pass multiplies again.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ScreenAdapter {

    /**
     * Screen width divided by this design width gives scaleX.
     */
    private static float designWidth = 360f;
    private static float designHeight = 640f;
    /**
     * Zero means not yet set; every public entry point checks this before scaling.
     */
    private static float scaleX;
    private static float scaleY;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Example: a 1080 by 1920 screen gives scaleX 1080/360 = 3.0 and scaleY 1920/640 = 3.0. Calls
     * made after both factors are nonzero are ignored.
     */
    public static void setScreenSize(int width, int height) {
        // 防止重新初始化屏幕参数
        if (getScaleX() != 0 && getScaleY() != 0) {
            return;
        }
        scaleX = width / designWidth;
        scaleY = height / designHeight;
        screenWidth = width;
        screenHeight = height;
    }

    @SuppressWarnings("deprecation")
    public static void initScale(Context context) {
        // The guard avoids querying the window manager once the factors are set; the deprecated
        // display size getters give pixels.
        if ((scaleX == 0) || (scaleY == 0)) {
            final WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            final Display d = wm.getDefaultDisplay();
            setScreenSize(d.getWidth(), d.getHeight());
        }
    }

    public static View inflateScaled(Context context, int id) {
        if ((scaleX == 0.0F) || (scaleY == 0.0F)) {
            initScale(context);
        }

        final LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent, the inflater gives the root no layout params, so only the root's padding
        // and its children are scaled, not its own size.
        final View v = inflater.inflate(id, null);
        scaleTree(v);
        return v;
    }

    public static float getScaleX() {
        return scaleX;
    }

    public static float getScaleY() {
        return scaleY;
    }

    public static void scaleView(Context context, View view) {
        if ((scaleX == 0) || (scaleY == 0)) {
            initScale(context);
        }
        scaleTree(view);
    }

    private static void scaleTree(View view) {
        // Views whose params are none of these three types, or null, keep their size and margins;
        // only their padding and text are scaled.
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            scaleRelativeLayout(view);
        } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            scaleLinearLayout(view);
        } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            scaleFrameLayout(view);
        }

        if (view instanceof ViewGroup) {
            scaleViewGroup((ViewGroup) view);
        } else if (view instanceof TextView) {
            scaleTextView((TextView) view);
        } else {
            // Plain views such as images only get their padding scaled.
            view.setPadding((int) (view.getPaddingLeft() * scaleX),
                    (int) (view.getPaddingTop() * scaleX),
                    (int) (view.getPaddingRight() * scaleX),
                    (int) (view.getPaddingBottom() * scaleX));
        }
    }

    private static void scaleRelativeLayout(View view) {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        final RelativeLayout.LayoutParams scaledLp = new RelativeLayout.LayoutParams(
                (lp.width == -1) || (lp.width == -2) ? lp.width
                        : (int) (lp.width * scaleX),
                (lp.height == -1) || (lp.height == -2) ? lp.height
                        : (int) (lp.height * scaleX));

        // Rules are copied index by index because the size-only constructor starts with none set.
        for (int i = 0; i < lp.getRules().length; i++) {
            scaledLp.addRule(i, lp.getRules()[i]);
        }
        scaledLp.setMargins((int) (lp.leftMargin * scaleX),
                (int) (lp.topMargin * scaleX), (int) (lp.rightMargin * scaleX),
                (int) (lp.bottomMargin * scaleX));
        view.setLayoutParams(scaledLp);
    }

    private static void scaleLinearLayout(View view) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        final LinearLayout.LayoutParams scaledLp = new LinearLayout.LayoutParams(
                (lp.width == -1) || (lp.width == -2) ? lp.width
                        : (int) (lp.width * scaleX),
                (lp.height == -1) || (lp.height == -2) ? lp.height
                        : (int) (lp.height * scaleX));

        // Gravity, weight and animation parameters are copied because the new params start from
        // defaults.
        scaledLp.gravity = lp.gravity;
        scaledLp.weight = lp.weight;
        scaledLp.layoutAnimationParameters = lp.layoutAnimationParameters;
        scaledLp.setMargins((int) (lp.leftMargin * scaleX),
                (int) (lp.topMargin * scaleX), (int) (lp.rightMargin * scaleX),
                (int) (lp.bottomMargin * scaleX));
        view.setLayoutParams(scaledLp);
    }

    private static void scaleFrameLayout(View view) {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        final FrameLayout.LayoutParams scaledLp = new FrameLayout.LayoutParams(
                (lp.width == -1) || (lp.width == -2) ? lp.width
                        : (int) (lp.width * scaleX),
                (lp.height == -1) || (lp.height == -2) ? lp.height
                        : (int) (lp.height * scaleX));

        scaledLp.gravity = lp.gravity;
        scaledLp.setMargins((int) (lp.leftMargin * scaleX),
                (int) (lp.topMargin * scaleX), (int) (lp.rightMargin * scaleX),
                (int) (lp.bottomMargin * scaleX));
        view.setLayoutParams(scaledLp);
    }

    private static void scaleViewGroup(ViewGroup viewGroup) {
        viewGroup.setPadding((int) (viewGroup.getPaddingLeft() * scaleX),
                (int) (viewGroup.getPaddingTop() * scaleX),
                (int) (viewGroup.getPaddingRight() * scaleX),
                (int) (viewGroup.getPaddingBottom() * scaleX));

        if (viewGroup instanceof ListView) {
            final ListView lv = (ListView) viewGroup;
            lv.setDividerHeight((int) (lv.getDividerHeight() * scaleX));
        }

        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            // Children are scaled depth first, after the group's own padding.
            scaleTree(viewGroup.getChildAt(i));
        }
    }

    private static void scaleTextView(TextView view) {
        final TextView tv = view;
        // getTextSize is already in pixels, so the size is set back in pixels: 14 pixels becomes
        // 42 at scale 3.0.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scaleX);
        view.setPadding((int) (view.getPaddingLeft() * scaleX),
                (int) (view.getPaddingTop() * scaleX),
                (int) (view.getPaddingRight() * scaleX),
                (int) (view.getPaddingBottom() * scaleX));
    }

}
