/*
 * Double-tap handler for CropImageView. Below defaultScale it animates the zoom up to that scale,
 * otherwise toward minScale, around the tapped point.
 */
package com.dallerio.app.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

	final CropImageView view;
	DoubleTapListener(CropImageView view) {
		this.view = view;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (view.animating)
			return true;

		float x = e.getX();
		float y = e.getY();

		if (view.getScale() < CropImageView.defaultScale) {
			// The first step runs after 16 ms, about one frame, on the view's thread.
			view.postDelayed(new ZoomAnimator(view, CropImageView.defaultScale, x, y),
					16);
			view.animating = true;
		} else {
			view.postDelayed(new ZoomAnimator(view, view.minScale, x, y), 16);
			view.animating = true;
		}

		return true;
	}
}
