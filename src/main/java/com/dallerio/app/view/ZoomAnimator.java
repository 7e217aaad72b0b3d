/*
 * Runnable that zooms CropImageView toward a target scale around a pivot, one 7% step per 16 ms
 * frame. It then corrects the overshoot and clears the view's animating flag.
 */
package com.dallerio.app.view;

class ZoomAnimator implements Runnable {

	final CropImageView view;
	private float targetScale;
	private float pivotX;
	private float pivotY;
	private float scaleStep;

	public ZoomAnimator(CropImageView view, float targetScale, float pivotX, float pivotY) {
		this.view = view;
		this.targetScale = targetScale;
		this.pivotX = pivotX;
		this.pivotY = pivotY;

		// A view already at the target shrinks one step first and is then scaled back.
		if (view.getScale() < targetScale)
			this.scaleStep = 1.07f;
		else
			this.scaleStep = 0.93f;
	}

	@Override
	public void run() {
		view.matrix.postScale(scaleStep, scaleStep, pivotX, pivotY);

		view.constrainMatrix();

		view.setImageMatrix(view.matrix);

		float scale = view.getScale();

		if ((scaleStep > 1.0f && scale < targetScale)
				|| (scaleStep < 1.0f && targetScale < scale)) {
			view.postDelayed(this, 16);
		} else {
			// Snaps exactly to the target: going from 1.0 toward 2.0, eleven steps reach about
			// 2.105, so the factor is about 0.95.
			float factor = targetScale / scale;
			view.matrix.postScale(factor, factor, pivotX, pivotY);
			
			view.constrainMatrix();
			
			view.setImageMatrix(view.matrix);
			
			view.animating = false;
		}
	}
}
