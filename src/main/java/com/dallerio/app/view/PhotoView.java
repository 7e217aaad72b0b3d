/*
 * Shows one photo through two matrices: baseMatrix fits the drawable into the view, suppMatrix
 * carries the user's zoom and pan, and applyMatrix pulls the photo back into bounds before it
 * combines them for drawing. Every touch goes to a ScaleGestureDetector for pinches and a
 * GestureDetector for taps and double taps. onTouchEvent handles drags itself and tells the parent
 * whether it may take the gesture. A zoom to or from the thumbnail is a separate mode. transformIn
 * or transformOut sets transformState, and startTransformIfReady runs a ValueAnimator once a
 * drawable and a size exist. Until the animator ends, onDraw draws drawTransform frames in place
 * of the ImageView.
 */
package com.dallerio.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.dallerio.app.view.photoview.OnPhotoTapListener;

/**
 * Image view for looking at a photo: the photo is fitted into the view, zoomed by pinching (up to
 * MAX_SCALE) or by a double tap (to MID_SCALE and back), moved by dragging while zoomed, and a
 * single tap is reported to the OnPhotoTapListener. After setOriginalInfo it can also zoom in from
 * the thumbnail's place on screen (transformIn) and back to it (transformOut) over a darkening
 * background, telling the DragStateListener when each zoom ends.
 */
public class PhotoView extends android.widget.ImageView {

	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;
	/**
	 * Scales are those of suppMatrix, so 1 is the fitted photo and 2 is twice its fitted size.
	 */
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;
	private static final int TRANSFORM_DURATION = 300;

	/** Fits the photo into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and move on top of baseMatrix. */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * baseMatrix followed by suppMatrix, handed to the ImageView; it is kept as a field and
	 * refilled on every applyMatrix.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array that getScale reads the matrix values into.
	 */
	private final float[] matrixValues = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;
	private DragStateListener transformListener;
	/**
	 * Centre of all fingers at the previous touch event, in view coordinates; onTouchEvent derives
	 * drag distances from it.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Finger count of the previous event; 0 after an up or cancel, so the next down seeds lastX
	 * and lastY afresh.
	 */
	private int lastPointerCount;

	private int originalWidth;
	private int originalHeight;
	private int originalX;
	private int originalY;
	private boolean hasOriginal;
	/** STATE_TRANSFORM_IN or _OUT while that zoom is asked for or running, else 0. */
	private int transformState;
	/**
	 * True while the zoom animator runs; touches are swallowed and no second animator is started
	 * meanwhile.
	 */
	private boolean transforming;
	/** 0 at the thumbnail's place, 1 fitted into the view. */
	private float transformFraction = 1f;
	private final Paint backgroundPaint = new Paint();
	private final Matrix transformMatrix = new Matrix();

	public PhotoView(Context context) {
		super(context);
		// MATRIX is needed for setImageMatrix to take effect.
		super.setScaleType(ScaleType.MATRIX);
		backgroundPaint.setColor(Color.BLACK);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (photoTapListener != null) {
					RectF rect = getDisplayRect();
					// The tap becomes a fraction of the photo's shown bounds, e.g. a tap at x 150
					// on a photo shown from 100 to 300 gives 0.25. Taps beside the photo give
					// values outside 0 to 1, and an empty rect gives 0.
					float x = rect.width() > 0 ? (e.getX() - rect.left) / rect.width() : 0;
					float y = rect.height() > 0 ? (e.getY() - rect.top) / rect.height() : 0;
					photoTapListener.onPhotoTap(PhotoView.this, x, y);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below MID_SCALE the photo zooms to 2 around the tap point; at or above it,
				// including after a pinch to 3, it goes back to the fitted size.
				if (getScale() < MID_SCALE) {
					zoomTo(MID_SCALE, e.getX(), e.getY());
				} else {
					reset();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getDrawable() == null) {
					return true;
				}
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamped so the zoom stays between the fitted size and MAX_SCALE.
				factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
				// Example: at scale 2.5 a pinch factor of 1.5 is clamped to 3 / 2.5 = 1.2, landing
				// exactly on MAX_SCALE; the focus point stays under the fingers.
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	/**
	 * The photo is always fitted and centred (FIT_CENTER) under the user's zoom, whatever type is
	 * asked for.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.MATRIX);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	public void setOnTransformListener(DragStateListener listener) {
		this.transformListener = listener;
	}

	/**
	 * The thumbnail's size and its place on screen, where transformIn starts and transformOut
	 * ends.
	 */
	public void setOriginalInfo(int width, int height, int locationX, int locationY) {
		originalWidth = width;
		originalHeight = height;
		originalX = locationX;
		originalY = locationY;
		hasOriginal = true;
	}

	/**
	 * Fraction 0 makes the first frames show the photo at the thumbnail's place, even when the
	 * animator can only start later from setImageDrawable or onSizeChanged.
	 */
	public void transformIn() {
		transformState = STATE_TRANSFORM_IN;
		transformFraction = 0f;
		startTransformIfReady();
		invalidate();
	}

	/**
	 * Without a photo or a thumbnail place there is nothing to zoom, so the end is told at once.
	 */
	public void transformOut() {
		// The user's zoom is dropped first, so the plain fitted photo is what shows once the zoom
		// out ends.
		reset();
		if (getDrawable() == null || !hasOriginal || originalWidth <= 0 || originalHeight <= 0) {
			transformState = 0;
			if (transformListener != null) {
				transformListener.onDragStateChanged(STATE_TRANSFORM_OUT);
			}
			return;
		}
		transformState = STATE_TRANSFORM_OUT;
		// If a zoom in is still running this returns at once, and that animator's end starts the
		// zoom out instead.
		startTransformIfReady();
		invalidate();
	}

	/**
	 * Back to the fitted photo, without zoom.
	 */
	public void reset() {
		suppMatrix.reset();
		applyMatrix();
	}

	/**
	 * Reads only the x scale of suppMatrix, which holds for both axes since every scale applied
	 * here is uniform and applyMatrix only translates.
	 */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new photo gets a new fit, and updateBaseMatrix also clears any zoom left from the
		// previous one.
		updateBaseMatrix();
		startTransformIfReady();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
		startTransformIfReady();
	}

	private void updateBaseMatrix() {
		// Also reached from the ImageView constructor, before the fields are set.
		if (baseMatrix == null) {
			return;
		}
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 400x200 photo in a 1000x1000 view is scaled by 2.5 to 1000x500 and centred
		// with its top at 250.
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());
		// Any zoom made for the old fit no longer matches, so it is cleared.
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		applyMatrix();
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/**
	 * Keeps the photo on screen: an axis smaller than the view is centred, a larger one may not
	 * leave a gap at its edges.
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		float dx = 0;
		float dy = 0;
		// Example: a photo zoomed to 2000 wide in a 1000 wide view whose left edge sits at 100
		// gets dx = -100, closing the gap on the left.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		// The correction goes into suppMatrix itself, so the next pinch or drag starts from the
		// corrected position.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/**
	 * The photo's bounds on the view under the current matrices; empty without a photo.
	 */
	private RectF getDisplayRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			Matrix m = new Matrix(baseMatrix);
			m.postConcat(suppMatrix);
			m.mapRect(rect);
		}
		return rect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During a zoom in or out no gesture may change the matrices.
		if (transforming) {
			return true;
		}
		// Both detectors see every event, so a pinch and a double tap are recognised within the
		// same stream.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);

		// Moves follow the centre of all fingers; a change in their number starts from the new
		// centre.
		int count = event.getPointerCount();
		float x = 0;
		float y = 0;
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Re-seeding on a change in finger count keeps the photo from jumping when a second finger
		// lands or one lifts.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		ViewParent parent = getParent();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A zoomed photo keeps the finger; a fitted one lets a pager swipe to the next photo.
			if (parent != null) {
				// 1.01 rather than 1 leaves room for float error in a scale that was reset or
				// zoomed back.
				parent.requestDisallowInterceptTouchEvent(getScale() > 1.01f);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;
			// While a pinch is in progress its focus handles the movement, so the drag is skipped.
			if (getScale() > 1.01f && !scaleDetector.isInProgress()) {
				RectF rect = getDisplayRect();
				// The parent is kept out while the photo still has room to move in the drag's
				// direction or the move is mostly vertical. At an edge with a horizontal move it
				// may intercept, so a pager can take over. Example: dx = -10 with the right edge
				// at the view's edge gives false.
				boolean canMove = (dx < 0 && rect.right > getWidth() + 0.5f)
						|| (dx > 0 && rect.left < -0.5f) || Math.abs(dy) > Math.abs(dx);
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(canMove);
				}
				// applyMatrix clamps the move afterwards, so a drag past an edge is undone in the
				// same step.
				suppMatrix.postTranslate(dx, dy);
				applyMatrix();
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// The zoom is drawn whenever one is asked for, also before its animator starts, as long as
		// there is a photo and a size.
		if (transformState != 0 && d != null && getWidth() > 0) {
			drawTransform(canvas, d);
			return;
		}
		if (hasOriginal) {
			// Black behind the photo matches the end of the zoom in, where the background paint
			// reaches full alpha.
			canvas.drawColor(Color.BLACK);
		}
		super.onDraw(canvas);
	}

	/**
	 * A zoom asked for starts once the photo is there and the view has its size.
	 */
	private void startTransformIfReady() {
		// Also reached from the ImageView constructor, before the fields are set.
		if (transforming || transformState == 0 || getDrawable() == null || getWidth() == 0) {
			return;
		}
		transforming = true;
		// The state is captured so that the end can tell whether a different zoom was asked for
		// while this one ran.
		final int state = transformState;
		// A zoom in runs the fraction from 0 to 1, a zoom out from 1 to 0, always over
		// TRANSFORM_DURATION ms.
		ValueAnimator animator = state == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0f, 1f)
				: ValueAnimator.ofFloat(1f, 0f);
		animator.setDuration(TRANSFORM_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				transformFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				transforming = false;
				if (transformState != state) {
					// Another zoom was asked for while this one ran; it starts now.
					startTransformIfReady();
					invalidate();
					return;
				}
				// The state is cleared before the listener runs, so a transformIn or transformOut
				// called from the listener starts a new zoom.
				transformState = 0;
				invalidate();
				if (transformListener != null) {
					transformListener.onDragStateChanged(state);
				}
			}
		});
		animator.start();
	}

	/**
	 * Draws the photo between the thumbnail (cropped to fill its place) and its fitted place, the
	 * background darkening as it grows.
	 */
	private void drawTransform(Canvas canvas, Drawable d) {
		// The floor of 1 avoids dividing by zero, and handles drawables that report -1 for their
		// intrinsic size.
		int dw = Math.max(1, d.getIntrinsicWidth());
		int dh = Math.max(1, d.getIntrinsicHeight());
		int[] location = new int[2];
		getLocationOnScreen(location);
		// The thumbnail's screen position becomes a position inside this view.
		float ox = originalX - location[0];
		float oy = originalY - location[1];
		float f = transformFraction;
		// The start scale covers the thumbnail and the end scale fits the view. Example: a 400x200
		// photo and a 100x100 thumbnail give 0.5 (200x100, cropped by the clip). A 1000x1000 view
		// gives an end scale of 2.5, so halfway the scale is 1.5.
		float startScale = Math.max(originalWidth / (float) dw, originalHeight / (float) dh);
		float endScale = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
		float scale = startScale + (endScale - startScale) * f;
		float startX = ox + originalWidth / 2f;
		float startY = oy + originalHeight / 2f;
		// The photo's centre moves in a straight line from the thumbnail's centre to the view's
		// centre.
		float cx = startX + (getWidth() / 2f - startX) * f;
		float cy = startY + (getHeight() / 2f - startY) * f;

		// Alpha runs from 0 at the thumbnail to 255 when fitted.
		backgroundPaint.setAlpha((int) (255 * f));
		canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
		canvas.save();
		// The clip grows in step from the thumbnail's rectangle to the whole view; at f = 0 it is
		// exactly the thumbnail, which crops the covering photo.
		canvas.clipRect(ox * (1 - f), oy * (1 - f),
				ox + originalWidth + (getWidth() - ox - originalWidth) * f,
				oy + originalHeight + (getHeight() - oy - originalHeight) * f);
		transformMatrix.setScale(scale, scale);
		// The translation puts the middle of the scaled photo on (cx, cy).
		transformMatrix.postTranslate(cx - dw * scale / 2, cy - dh * scale / 2);
		canvas.concat(transformMatrix);
		d.draw(canvas);
		canvas.restore();
	}
}
