/*
 * Pre-draw listener that sizes a banner area and its ad views from the target's current width,
 * then marks a refresh pending and schedules it. Rate is width divided by 400. For example, an
 * 800-pixel width gives rate 2, so the target becomes 512 high, the first ad view 528 by 336, and
 * each other ad view 256 by 160.
 */
package com.dallerio.app.ui.view;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

//根据图片显示区域宽度调整图片高度
class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final AdModule bannerView;
	final View targetView;
	
	BannerPreDrawListener(AdModule bview, View target) {
		bannerView = bview;
		targetView = target;
	}

	@Override
	public boolean onPreDraw() {
		// Resizes while no refresh is pending, or whenever the target still has no height.
		if (!bannerView.refreshPending || targetView.getHeight() <= 0) {
			float rate = targetView.getWidth() * 1.0f / 400;
			// A zero width skips resizing and leaves refreshPending unchanged.
			if (rate != 0) {
				LinearLayout.LayoutParams mainParams = 
						(LinearLayout.LayoutParams) targetView.getLayoutParams();
				mainParams.width = targetView.getWidth();
				mainParams.height = (int) (256 * rate);
				targetView.setMinimumHeight(mainParams.height);
				targetView.setLayoutParams(mainParams);

				RelativeLayout.LayoutParams mainAdParams = 
						(RelativeLayout.LayoutParams) bannerView.adViews[0].getLayoutParams();
				mainAdParams.width = (int) (264 * rate);
				mainAdParams.height = (int) (168 * rate);
				bannerView.adViews[0].setLayoutParams(mainAdParams);

				for (int i = 0; i < bannerView.adViews.length - 1; i++) {
					RelativeLayout.LayoutParams otherAdParams = 
							(RelativeLayout.LayoutParams) bannerView.adViews[i + 1].getLayoutParams();
					otherAdParams.width = (int) (128 * rate);
					otherAdParams.height = (int) (80 * rate);
					bannerView.adViews[i + 1].setLayoutParams(otherAdParams);
				}

				bannerView.refreshPending = true;
				bannerView.scheduleRefresh();
			}
		}

		return true;
	}
}
