/*
 * An ImageView that lets the user pan and zoom an image under a fixed crop window, then cut that
 * window out as a bitmap of the output size. The first global layout with a drawable derives the
 * window's vertical padding from the horizontal padding and the output aspect ratio, then scales
 * and centres the image to cover the window. Touches go first to the double-tap detector, which
 * starts a ZoomAnimator, then to pinch scaling in onScale and centroid dragging in onTouch. Every
 * matrix change passes through constrainMatrix before setImageMatrix. Padding and output size must
 * be set before that first layout.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, 
	View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Static, so it is shared by every instance; onScale never lets the scale go above it.
	 */
	public static float maxScale = 100;
	
	float minScale = 1f;
	
	/**
	 * Static and set to minScale in onGlobalLayout, so the last instance laid out decides the
	 * double-tap target for all instances.
	 */
	static float defaultScale = 1.0f;
	
	/**
	 * Set by DoubleTapListener when a zoom starts and cleared by ZoomAnimator when it ends.
	 */
	boolean animating;
	
	private int touchSlop;
	
	/**
	 * Pointer count of the previous event; a change means a finger went down or up.
	 */
	private int pointerCount;
	
	private int horizontalPadding;
	
	private int verticalPadding;
	
	/**
	 * 输出图片尺寸的宽度
	 */
	private int outputWidth = 256;
	
	/**
	 * 输出图片尺寸的高度
	 */
	private int outputHeight = 256;
	
	private float lastX;
	private float lastY;
	
	private boolean dragging;
	
	/**
	 * Stays true until onGlobalLayout has fitted a drawable, so later layouts keep the user's pan
	 * and zoom.
	 */
	private boolean layoutPending = true;
	
	private final float[] matrixValues = new float[9];
	
	private GestureDetector gestureDetector;
	
	private ScaleGestureDetector scaleDetector = null;
	
	/**
	 * Image transform shared with DoubleTapListener and ZoomAnimator.
	 */
	final Matrix matrix = new Matrix();
	
	private String outputPath;
	
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}
	
	public String getOutputPath() {
		return this.outputPath;
	}
	
	public CropImageView(Context context) {
		this(context, null);
	}
	
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes the view draw the drawable through the matrix passed to
		// setImageMatrix.
		setScaleType(ImageView.ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		
		if (getDrawable() == null)
			return true;

		// Acts only when zooming in below maxScale or out above minScale, then clamps the factor
		// so the result stays in range. For example, scale 90 with factor 1.2 would give 108, so
		// the factor becomes 100/90, about 1.11.
		if ((scale < maxScale && scaleFactor > 1.0f)
				|| (scale > minScale && scaleFactor < 1.0f)) {
			if (scaleFactor * scale < minScale)
				scaleFactor = minScale / scale;

			if (scaleFactor * scale > maxScale)
				scaleFactor = maxScale / scale;

			matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(),
					detector.getFocusY());

			constrainMatrix();

			setImageMatrix(matrix);
		}
		return true;
	}
	
	private RectF getMatrixRectF() {
		Matrix matrix = this.matrix;
		RectF rect = new RectF();
		Drawable d = getDrawable();
		// The intrinsic bounds mapped through the matrix give the image's on-screen rectangle;
		// with no drawable an empty rect is returned.
		if (null != d) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A double tap is consumed here; every other event also feeds the pinch detector.
		if (gestureDetector.onTouchEvent(event))
			return true;

		scaleDetector.onTouchEvent(event);

		int pointerCount = event.getPointerCount();
		float x = 0;
		float y = 0;
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;

		// Adding or lifting a finger moves the centroid. Fingers at x 100 and 300 give 200, but
		// lifting one gives 100, so the last position is reset to avoid a 100 px jump.
		if (pointerCount != this.pointerCount) {
			dragging = false;
			lastX = x;
			lastY = y;
		}

		this.pointerCount = pointerCount;

		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			this.pointerCount = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			
			// A drag starts only once the movement from the last position reaches touchSlop.
			if (!dragging)
				dragging = exceedsTouchSlop(deltaX, deltaY);

			if (dragging && getDrawable() != null) {
				RectF rect = getMatrixRectF();
				// An image no wider, or no taller, than the crop window is not moved on that axis.
				if (rect.width() <= getWidth() - horizontalPadding * 2)
					deltaX = 0;
				if (rect.height() <= getHeight() - verticalPadding * 2)
					deltaY = 0;
				matrix.postTranslate(deltaX, deltaY);

				constrainMatrix();

				setImageMatrix(matrix);
			}

			lastX = x;
			lastY = y;
		}
			break;
		}

		return true;
	}

	/**
	 * Reads the x scale entry; all scaling here is uniform, so it stands for both axes.
	 */
	public final float getScale() {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		if (layoutPending) {
			Drawable d = getDrawable();

			// Without a drawable, layoutPending stays true and fitting is retried on the next
			// layout.
			if (d == null)
				return;

			int width = getWidth();
			int height = getHeight();
			// 根据横向边距和输出图片尺寸计算截连框的尺寸
			float ratio = outputWidth * 1.0f / outputHeight;
			// The window height is its width divided by the output ratio, centred vertically. A
			// 1080x1920 view with padding 40 and output 256x256 gives width 1000 and
			// verticalPadding (1920-1000)/2 = 460.
			verticalPadding = (int) ((height - (width - horizontalPadding * 2) / ratio) / 2);
			int dwidth = d.getIntrinsicWidth();
			int dheight = d.getIntrinsicHeight();

			float scale = 1;
			int p_width = width - horizontalPadding * 2;
			int p_height = height - verticalPadding * 2;
			// The scale chosen makes the image cover the window. If only one side is short, that
			// side is scaled to fill the window. If both are short or both are long, the larger
			// ratio wins: 500x800 in a 1000x1000 window gives max(2, 1.25) = 2, that is 1000x1600.
			if (dwidth < p_width && dheight > p_height)
				scale = p_width * 1.0f / dwidth;
			if (dheight < p_height && dwidth > p_width)
				scale = p_height * 1.0f / dheight;
			if (dwidth < p_width && dheight < p_height)
				scale = Math.max(p_width * 1.0f / dwidth, p_height * 1.0f
						/ dheight);
			if (dwidth > p_width && dheight > p_height)
				scale = Math.max(p_width * 1.0f / dwidth, p_height * 1.0f
						/ dheight);

			this.minScale = scale;
			defaultScale = minScale;

			// Centres the image in the view, then scales it about the view centre so it stays
			// centred.
			matrix.postTranslate((width - dwidth) / 2, (height - dheight) / 2);
			matrix.postScale(scale, scale, width / 2, height / 2);

			setImageMatrix(matrix);

			layoutPending = false;
		}
	}
	
	public Bitmap cropAndSave() {
		Bitmap bitmap = null;
		try {
			// Needs a laid-out view of non-zero size; the whole view, with the image as currently
			// transformed, is drawn into an opaque RGB_565 bitmap.
			Bitmap tmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(tmp);
			draw(canvas);

			// Cuts out the window that constrainMatrix keeps covered; each intermediate bitmap is
			// recycled once the next one exists.
			Bitmap result = Bitmap.createBitmap(tmp, horizontalPadding, verticalPadding,
					getWidth() - horizontalPadding * 2, 
					getHeight() - verticalPadding * 2);
			
			tmp.recycle();

			bitmap = Bitmap.createScaledBitmap(result, outputWidth, outputHeight, true);

			result.recycle();
			// Saving is skipped when no path is set, and any existing file is replaced. The scaled
			// bitmap is returned whether or not the write succeeds.
			if(outputPath != null && outputPath.length() > 0) {
				File saveFile = new File(outputPath);
                if (saveFile.exists()) {
                    saveFile.delete();
                }
                saveFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(saveFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				
				bos.flush();
				bos.close();
			}
		} catch (IOException e) {
			
		}
		return bitmap;
	}

	final void constrainMatrix() {
		RectF rect = getMatrixRectF();

		float deltaX = 0;
		float deltaY = 0;
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();

		// Gaps are closed only when the image spans the window width; the 0.01 allows for float
		// rounding. A left edge at 60 with padding 40 gives deltaX = -20. A narrower image is not
		// moved horizontally.
		if (rect.width() + 0.01 >= viewWidth - horizontalPadding * 2) {
			if (rect.left > horizontalPadding)
				deltaX = -rect.left + horizontalPadding;
			if (rect.right < viewWidth - horizontalPadding)
				deltaX = viewWidth - horizontalPadding - rect.right;
		}

		// Same rule vertically, against verticalPadding.
		if (rect.height() + 0.01 >= viewHeight - verticalPadding * 2) {
			if (rect.top > verticalPadding)
				deltaY = -rect.top + verticalPadding;
			if (rect.bottom < viewHeight - verticalPadding)
				deltaY = viewHeight - verticalPadding - rect.bottom;
		}

		matrix.postTranslate(deltaX, deltaY);
	}


	private boolean exceedsTouchSlop(float dx, float dy) {
		return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
	}
	
	/**
	 * 设置占位边距
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		// verticalPadding is derived from this value only in the first layout fit, not here.
		this.horizontalPadding = horizontalPadding;
	}
	
	/**
	 * 设置输出图片尺寸
	 */
	public void setOutputSize(int width, int height) {
		// Sets the aspect ratio read in onGlobalLayout and the pixel size that cropAndSave
		// produces.
		this.outputWidth = width;
		this.outputHeight = height;
	}
}
