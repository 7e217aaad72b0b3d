/*
 * Shows a full-screen image over an activity's content until it is tapped; the dismissed state is
 * kept in preferences for each activity class.
 */
package com.dallerio.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class GuideOverlay {

    // 指导view的图标
    private int imageResource;
    Activity activity;
    SharedPreferences prefs;
    ImageView guideImage;

    /**
     * 引导页浮层
     */

    public GuideOverlay(Activity activity, int imageResource) {
        this.activity = activity;
        this.imageResource = imageResource;
        // The preferences file name is the activity class name plus "GuideView", so each activity
        // has its own record.
        prefs = activity.getSharedPreferences(activity.getClass().getName()
                + "GuideView", Context.MODE_PRIVATE);
        // The overlay is attempted as soon as the object is built.
        this.showGuide();
    }

    public View findContentView() {
        View contentView = (ViewGroup) activity
                .findViewById(android.R.id.content);
        return contentView;
    }

    /**
     * 显示图片浮层
     */
    public void showGuide() {
        View contentView = this.findContentView();
        if (contentView == null) {
            return;
        }
        String guide = prefs.getString("Guide", null);
        // A stored name equal to this activity's class means the guide was already dismissed here,
        // so nothing is added.
        if (this.activity.getClass().getName().equals(guide)) {
            return;
        }
        // The content view is cast to FrameLayout so the image can fill it with MATCH_PARENT
        // params.
        FrameLayout layout = (FrameLayout) contentView;
        LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        guideImage = new ImageView(activity);
        guideImage.setImageResource(imageResource);
        guideImage.setScaleType(ScaleType.FIT_XY);
        guideImage.setLayoutParams(params);
        guideImage.setOnClickListener(new GuideDismissListener(this, layout));
        layout.addView(guideImage);
    }
}
