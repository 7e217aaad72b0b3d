/*
 * Draws the dimmed mask and outline of a crop window over another view. Each onDraw recomputes the
 * window from the current width, horizontal padding and image aspect ratio, using the same formula
 * as CropImageView, so the two line up when given the same padding and size. Four filled
 * rectangles cover everything outside the window, then a stroked rectangle outlines it.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CropOverlayView extends View {
	
	private int frameColor = Color.parseColor("#00000000");
	private int maskColor = Color.parseColor("#80000000");
	private int strokeWidth = 1;

	private Paint paint;
	
	private int frameWidth;
	
	private int horizontalPadding;
	
	private int verticalOffset;
	
	/**
	 * 输出图片尺寸的宽度
	 */
	private int imageWidth = 256;
	
	/**
	 * 输出图片尺寸的高度
	 */
	private int imageHeight = 256;
	
	public CropOverlayView(Context context) {
		this(context, null);
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The stroke width is given as 1 dp and converted to pixels for this display.
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				strokeWidth, getResources().getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// 根据横向边距和输出图片尺寸计算截连框的尺寸
		frameWidth = getWidth() - horizontalPadding * 2;
		float ratio = imageWidth * 1.0f / imageHeight;
		verticalOffset = (int) ((getHeight() - frameWidth / ratio) / 2);
		
		paint.setColor(maskColor);
		paint.setStyle(Paint.Style.FILL);
		
		// The left and right strips span the full height; the top and bottom strips sit between
		// them, so no area is painted twice.
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalOffset, paint);
		canvas.drawRect(horizontalPadding, getHeight() - verticalOffset, getWidth() - horizontalPadding, getHeight(), paint);
		
		paint.setColor(frameColor);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		
		canvas.drawRect(horizontalPadding, verticalOffset, getWidth() - horizontalPadding, getHeight() - verticalOffset, paint);
	}
	
	/**
	 * 设置横向边距
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		// Read at the next draw.
		this.horizontalPadding = horizontalPadding;
	}
	
	/**
	 * 设置输出图片尺寸,按照传入的宽-高比例生成截连框
	 */
	public void setImageSize(int width, int height) {
		// Only the width-to-height ratio matters here: 512x256 gives a window half as tall as it
		// is wide.
		this.imageWidth = width;
		this.imageHeight = height;
	}
}
