/*
 * Dismisses the guide overlay on tap: removes its image from the content layout and saves the
 * activity's class name under "Guide", which showGuide checks so it does not show the image again.
 */
package com.dallerio.app.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;

class GuideDismissListener implements View.OnClickListener {
    final GuideOverlay guideView;
    final FrameLayout layout;

    GuideDismissListener(GuideOverlay guideView, FrameLayout layout) {
        this.guideView = guideView;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        layout.removeView(guideView.guideImage);
        guideView.prefs.edit()
                .putString("Guide", guideView.activity.getClass().getName())
                .commit();
    }
}
