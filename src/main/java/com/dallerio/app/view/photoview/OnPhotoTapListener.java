/*
 * A callback for a single tap on a photo, giving the tapped point as fractions of the photo's
 * size.
 */
package com.dallerio.app.view.photoview;

import android.view.View;

/**
 * Told of a single tap on a PhotoView; x and y are the tap's place as fractions of the shown
 * photo's width and height (0 to 1 inside the photo).
 */
public interface OnPhotoTapListener {
	void onPhotoTap(View view, float x, float y);
}
