/*
 * Stacks an image view and a crop frame, both filling the layout, and forwards image, output-path,
 * aspect-ratio and crop calls to them; the frame is added second so it draws over the image.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * Layout stacking a crop image view under its crop frame.
 */
public class CropImageLayout extends RelativeLayout {

	private CropImageView cropView;
	private CropOverlayView overlayView;
	private float horizontalPadding = 23.5f;

	public CropImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		cropView = new CropImageView(context);
		overlayView = new CropOverlayView(context);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(cropView, params);
		addView(overlayView, params);

		// The padding is converted once here and passed as whole pixels to both children; 23.5 dp
		// at density 1.5 gives 35.25, truncated to 35.
		int mHorizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
						.getDisplayMetrics());
		cropView.setHorizontalPadding(mHorizontalPadding);
		overlayView.setHorizontalPadding(mHorizontalPadding);
	}

	public void setImageDrawable(Drawable drawable) {
		cropView.setImageDrawable(drawable);
	}

	public void setImageBitmap(Bitmap bitmap) {
		cropView.setImageBitmap(bitmap);
	}
	
	public void setImageResource(int resId) {
		cropView.setImageResource(resId);
	}
	
	public void setImageURI(Uri uri) {
		cropView.setImageURI(uri);
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	/**
	 * Returns whatever the image view's cropAndSave produces; the frame takes no part.
	 */
	public Bitmap crop() {
		return cropView.cropAndSave();
	}

	public void setOutputPath(String save) {
		cropView.setOutputPath(save);
	}

	public String getOutputPath() {
		return cropView.getOutputPath();
	}
	
	/**
	 * One ratio pair sets both the image view's output size and the frame's image size, keeping
	 * the two in step.
	 */
	public void setAspectRatio(int ratioX, int ratioY) {
		cropView.setOutputSize(ratioX, ratioY);
		overlayView.setImageSize(ratioX, ratioY);
	}

}
