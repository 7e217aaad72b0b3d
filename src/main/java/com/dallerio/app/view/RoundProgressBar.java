/*
 * Draws a pill-shaped progress bar: a rounded background, then in an offscreen layer the progress
 * pill, optionally filled with a tiled image, trimmed to the filled length by a shifted
 * half-transparent bitmap. The bitmaps are built in onDraw at the measured size, kept across draws
 * and dropped on detach so the next draw rebuilds them.
 */
package com.dallerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 
 * 自定义进度条
 */
public class RoundProgressBar extends View {

	// 属性
	/**
	 * 背景颜色
	 */
	private int roundColor = 0xFF6C6C6C;
	/**
	 * 进度颜色
	 */
	private int progressColor = 0xFF33B5E5;
	/**
	 * 当前进度
	 */
	private float progress;
	/**
	 * 最大进度
	 */
	private float max;

	private Paint paint;

	private int width;
	private int height;

	private Bitmap progressBitmap;
	private Bitmap maskBitmap;
	private Bitmap sourceBitmap = null;
	private Bitmap foregroundBitmap;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundProgressBar setRoundColor(int colorid) {
		this.roundColor = getResources().getColor(colorid);
		return this;
	}

	public RoundProgressBar setProgressColor(int colorid) {
		this.progressColor = getResources().getColor(colorid);
		return this;
	}

	public RoundProgressBar setSourceBitmap(Bitmap sourceBitmap) {
		this.sourceBitmap = sourceBitmap;
		// Before measuring the size is unknown, so the mask is left null and onDraw tiles it on
		// its first pass.
		if (this.sourceBitmap == null || width == 0 || height == 0) {
			this.maskBitmap = null;
		} else {
			this.maskBitmap = createTiledBitmap(width, height, this.sourceBitmap);
		}
		return this;
	}

	/**
	 * 创建圆角矩形背景图片
	 * 
	 * @param width
	 *            图片宽
	 * @param height
	 *            图片高
	 * @param paint
	 *            画笔
	 * @param bgColor
	 *            图片颜色
	 */
	static Bitmap createRoundRect(int width, int height, Paint paint, int bgColor) {
		final Bitmap roundRect = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		final Canvas c = new Canvas(roundRect);
		paint.setColor(bgColor);
		// 取height的一半
		int round = height / 2;
		RectF rectF = new RectF(0.0f, 0.0f, width, height);
		c.drawRoundRect(rectF, round, round, paint);

		return roundRect;
	}

	/**
	 * 用制定bitmap平铺整个画布
	 */
	static Bitmap createTiledBitmap(int width, int height, Bitmap bitmap) {
		// Rounds width over tile width up: tiles 40 px wide across 100 px give (40 + 99) / 40 = 3
		// columns, the last one cut off at the edge.
		final int colCount = (bitmap.getWidth() + width - 1) / bitmap.getWidth();
		final int rowCount = (bitmap.getHeight() + width - 1) / bitmap.getHeight();
		final Bitmap roundRect = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

		final Canvas c = new Canvas(roundRect);
		for (int i = 0; i < colCount; ++i) {
			for (int j = 0; j < rowCount; ++j) {
				c.drawBitmap(bitmap, i * bitmap.getWidth(), j * bitmap.getHeight(), null);
			}
		}

		return roundRect;
	}

	/**
	 * 创建前景图片
	 * 
	 * @param width
	 *            图片宽
	 * @param height
	 *            图片高
	 * @param paint
	 *            画笔
	 * @param bgColor
	 *            图片颜色
	 */
	static Bitmap createDoubleRoundRect(int width, int height, Paint paint, int bgColor) {
		// width翻倍
		final Bitmap roundRect = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_4444);
		final Canvas c = new Canvas(roundRect);
		paint.setColor(bgColor);

		// 取height的一半
		int round = height / 2;
		// Only the left half is painted and the right half stays transparent, so shifting this
		// bitmap left exposes an opaque run as long as the progress.
		RectF rectF = new RectF(0.0f, 0.0f, width, height);
		c.drawRoundRect(rectF, round, round, paint);

		return roundRect;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(false);

		// 取全高的一半
		int half = height / 2;

		// 画背景
		paint.setColor(this.roundColor);
		RectF rectF = new RectF(0, 0, width, height);
		c.drawRoundRect(rectF, half, half, paint);

		// 进度条背景图片
		if (this.progressBitmap == null) {
			this.progressBitmap = createRoundRect(width, height, paint, this.progressColor);
		}
		// 进度条前景图片
		if (this.foregroundBitmap == null) {
			this.foregroundBitmap = createDoubleRoundRect(width, height, paint, this.progressColor);
		}

		// 转换素材
		if (this.sourceBitmap != null && this.maskBitmap == null) {
			this.maskBitmap = createTiledBitmap(width, height, this.sourceBitmap);
		}

		// 画进度
		paint.setShader(null);
		// The offscreen layer keeps the DST_IN steps below to the progress drawing, leaving the
		// background untouched until restoreToCount merges them.
		int count = c.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		// With a mask, the tiled image is drawn first and the pill in DST_IN keeps it only inside
		// the pill shape; without one the pill is drawn plainly.
		if (this.maskBitmap != null) {
			c.drawBitmap(this.maskBitmap, 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		}

		c.drawBitmap(progressBitmap, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		if (max > 0) {
			// The opaque half spans x to x + width, so it covers 0 to width * progress / max;
			// width 200, max 100, progress 25 puts x at -150, keeping 50 px.
			c.drawBitmap(foregroundBitmap, -width + (width / max) * progress, 0, paint);
		} else {
			// With max 0 the opaque half lies wholly left of the view, so no progress shows.
			c.drawBitmap(foregroundBitmap, -width, 0, paint);
		}

		paint.setXfermode(null);

		c.restoreToCount(count);

	}

	private int dpToPx(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero: 15 dp at density 1.5 is 22.5, giving 23.
		return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
	}

	/**
	 * A negative maximum clamps to 0, progress is lowered to fit, and postInvalidate lets this run
	 * off the UI thread; an unchanged value skips the redraw.
	 */
	public void setMax(float max) {
		if (max < 0) {
			max = 0;
		}
		if (max != this.max) {
			this.max = max;
			if (progress > max) {
				progress = max;
			}
			postInvalidate();
		}
	}

	public void setProgress(float progress) {
		// Only the upper bound is clamped here; invalidate must be called on the UI thread.
		this.progress = (progress > this.max) ? this.max : progress;
		invalidate();
	}

	public float getMax() {
		return max;
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Width takes the offered size unless UNSPECIFIED, which gives 0; height is honored only
		// when EXACTLY, otherwise it is 15 dp.
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			this.width = widthSize;
		} else {
			this.width = 0;
		}

		if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
			this.height = dpToPx(15);
		} else {
			this.height = heightSize;
		}

		this.setMeasuredDimension(this.width, this.height);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (this.progressBitmap != null) {
			this.progressBitmap = null;
		}
		if (maskBitmap != null) {
			maskBitmap = null;
		}
		if (foregroundBitmap != null) {
			foregroundBitmap = null;
		}

		super.onDetachedFromWindow();
	}
}
