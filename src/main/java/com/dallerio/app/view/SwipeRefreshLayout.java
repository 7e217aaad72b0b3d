/*
 * Handles pulls on a single child and draws a spinner over it. onInterceptTouchEvent takes the
 * gesture from the child once the finger moves past the touch slop toward an end that the child
 * can no longer scroll to. onTouchEvent then moves the child and grows the spinner's arrow. On
 * lift, a long enough pull runs startRefresh and a short one runs the cancel runnable.
 * currentTargetOffsetTop keeps the child's displacement across layouts. dispatchDraw paints the
 * spinner circle above the child at the end being pulled.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * Layout around one scrolling child that is pulled down at its top (refresh) or up at its end
 * (load more). The child follows the finger at half its speed; once the pull passes the trigger
 * distance and the finger lifts, the listener is told and a spinner turns until setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {

	/**
	 * Strength of the deceleration used when animateOffsetToStartPosition moves the child back.
	 */
	private static final float DECELERATE_FACTOR = 2f;
	/** The pull distance, in dp, that starts a refresh. */
	private static final int TRIGGER_DISTANCE = 96;
	/** Diameter of the spinner circle, in dp. */
	private static final int CIRCLE_DIAMETER = 40;

	/**
	 * The first child, picked lazily by ensureTarget; the only view this layout measures, lays out
	 * and moves.
	 */
	View target;
	protected OnRefreshListener listener;
	CircularProgressDrawable progress;
	/**
	 * Which pull directions canPull lets start.
	 */
	RefreshMode mode = RefreshMode.getDefault();
	/** Direction of the pull under way; back to DISABLED once the child is at its start again. */
	RefreshMode pendingMode = RefreshMode.DISABLED;
	/** Set while the child settles back; no new pull is taken until the next finger down. */
	boolean notifyListener;
	/** Signed pull: above 0 from the start (down), below 0 from the end (up). */
	float pullDistance;
	/**
	 * Child's top minus the top padding; recomputed after every move so that onLayout puts the
	 * child back where the pull left it.
	 */
	int currentTargetOffsetTop;
	/** How far the pull got toward the trigger distance, 0 to 1; also the spinner arrow's scale. */
	float currentScale;
	float startingScale;
	/**
	 * The system's medium animation time, used for moving the child back.
	 */
	int animateDuration;
	final Interpolator interpolator = new DecelerateInterpolator(DECELERATE_FACTOR);
	final Animation fromStartAnimation = new ProgressResetAnimation(this);
	final Animation fromEndAnimation = new ProgressResetAnimation(this);
	final Animation.AnimationListener animationListener = new OffsetResetListener(this);
	final Animation.AnimationListener toStartListener = new ModeResetListener(this);

	/**
	 * returnToStart runs when a refresh starts; cancel is posted by setRefreshing(false) and run
	 * directly when a pull ends short or is cancelled.
	 */
	private final Runnable returnToStart = new RefreshStartRunnable(this);
	private final Runnable cancel = new RefreshCompleteRunnable(this);
	private final Animation animateToStart = new OffsetAnimation();
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private final float triggerDistance;
	private final int circleDiameter;
	/**
	 * Top that the OffsetAnimation starts from.
	 */
	private int from;
	/**
	 * Finger-down Y, replaced by the Y where the drag starts, so the touch slop is not counted in
	 * the pull.
	 */
	private float downY;
	private boolean dragging;
	private boolean refreshing;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Example: at density 2 the trigger distance is 192 px and the circle 80 px.
		triggerDistance = TRIGGER_DISTANCE * density;
		circleDiameter = (int) (CIRCLE_DIAMETER * density);
		animateDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
		progress = new CircularProgressDrawable(context);
		progress.setStyle(CircularProgressDrawable.DEFAULT);
		progress.setColorSchemeColors(Color.parseColor("#2f9bff"));
		// With this callback, and with verifyDrawable accepting the drawable, its invalidations
		// redraw this layout, so the spinner animates.
		progress.setCallback(this);
		circlePaint.setColor(Color.WHITE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setProgressBackgroundColorSchemeResource(int colorRes) {
		circlePaint.setColor(getResources().getColor(colorRes));
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Shows or stops the spinner. Stopping it lets the spinner shrink and the child settle back.
	 */
	public void setRefreshing(boolean refreshing) {
		// An unchanged value returns early, so the spinner is not restarted and no second cancel
		// is posted.
		if (this.refreshing == refreshing) {
			return;
		}
		this.refreshing = refreshing;
		if (refreshing) {
			progress.setArrowEnabled(false);
			progress.start();
		} else {
			progress.stop();
			// At most one cancel is ever pending.
			removeCallbacks(cancel);
			post(cancel);
		}
		invalidate();
	}

	/**
	 * Tells the listener of a pull that passed the trigger distance. The pull's direction is
	 * given, the plain listener hears both as a refresh.
	 */
	protected void notifyRefresh(boolean fromEnd) {
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void ensureTarget() {
		if (target == null && getChildCount() > 0) {
			target = getChildAt(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ensureTarget();
		if (target != null) {
			// The child always gets exactly the area inside the padding.
			target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
					- getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
					getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ensureTarget();
		if (target != null) {
			// Reapplying the offset keeps a pulled child in place across a relayout.
			int top = getPaddingTop() + currentTargetOffsetTop;
			target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
					top + target.getMeasuredHeight());
		}
	}

	private boolean canPull(RefreshMode direction) {
		return mode == direction || mode == RefreshMode.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ensureTarget();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// These resets come before the early return below, so every new gesture starts clean
			// even while refreshing.
			notifyListener = false;
			dragging = false;
			downY = ev.getY();
		}
		// No pull is taken while disabled, refreshing, settling back or without a child.
		if (!isEnabled() || refreshing || notifyListener || target == null) {
			return false;
		}
		if (action == MotionEvent.ACTION_MOVE && !dragging) {
			float dy = ev.getY() - downY;
			// A pull from the start needs a downward move past the slop, a mode that allows it,
			// and a child already at its top. Example: with a slop of 16, dy = 20 starts the drag.
			if (dy > touchSlop && canPull(RefreshMode.PULL_FROM_START)
					&& !target.canScrollVertically(-1)) {
				startDrag(RefreshMode.PULL_FROM_START, ev.getY());
			} else if (dy < -touchSlop && canPull(RefreshMode.PULL_FROM_END)
					&& !target.canScrollVertically(1)) {
				startDrag(RefreshMode.PULL_FROM_END, ev.getY());
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dragging = false;
		}
		// Returning true takes the rest of the gesture from the child.
		return dragging;
	}

	private void startDrag(RefreshMode direction, float y) {
		dragging = true;
		pendingMode = direction;
		// Restarting from the current Y makes the pull begin at 0 instead of jumping by the slop.
		downY = y;
		removeCallbacks(cancel);
		progress.setArrowEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			// A pull may also start here when no child took the finger down.
			return onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// The pull cannot pass its start, e.g. moving back above the finger-down point.
			if (pendingMode == RefreshMode.PULL_FROM_START) {
				dy = Math.max(0, dy);
			} else {
				dy = Math.min(0, dy);
			}
			pullDistance = dy;
			// Example: with a 192 px trigger, dy = 96 gives 0.5: arrow scale 0.5, arc trimmed to
			// 0.4 and rotated by 0.25.
			currentScale = Math.min(1f, Math.abs(dy) / triggerDistance);
			progress.setArrowScale(currentScale);
			progress.setStartEndTrim(0f, 0.8f * currentScale);
			progress.setProgressRotation(0.5f * currentScale);
			// setTargetOffsetTop takes a delta, so the wanted top dy / 2 is reduced by the current
			// offset. Example: dy = 100 with an offset of 30 moves the child by 20 to 50.
			setTargetOffsetTop((int) (dy / 2) - currentTargetOffsetTop);
			break;
		case MotionEvent.ACTION_UP:
			dragging = false;
			// The trigger is measured on the finger's travel, not on the child, which only moved
			// half as far.
			if (Math.abs(pullDistance) >= triggerDistance) {
				startRefresh();
			} else {
				// Running cancel directly starts the reset now instead of on a later frame.
				removeCallbacks(cancel);
				cancel.run();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			removeCallbacks(cancel);
			cancel.run();
			break;
		}
		return true;
	}

	private void startRefresh() {
		removeCallbacks(cancel);
		returnToStart.run();
		setRefreshing(true);
		// A negative pull came from the end, which is what the listener's fromEnd flag reports.
		notifyRefresh(pullDistance < 0);
	}

	private void setTargetOffsetTop(int offset) {
		if (target == null) {
			return;
		}
		target.offsetTopAndBottom(offset);
		// The offset is read back from the child's real top, so it stays right whatever offset was
		// applied.
		currentTargetOffsetTop = target.getTop() - getPaddingTop();
		invalidate();
	}

	/**
	 * Moves the child from the given top back to its start; listener hears the animation's end.
	 */
	final void animateOffsetToStartPosition(int from, Animation.AnimationListener listener) {
		if (target == null) {
			return;
		}
		// Saved for OffsetAnimation, which reads it on every frame.
		this.from = from;
		// reset lets the one animation object be started again after an earlier run.
		animateToStart.reset();
		animateToStart.setDuration(animateDuration);
		animateToStart.setAnimationListener(listener);
		animateToStart.setInterpolator(interpolator);
		target.startAnimation(animateToStart);
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == progress || super.verifyDrawable(who);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(cancel);
		progress.stop();
	}

	/**
	 * The spinner shows while refreshing and while a pull is under way or settling: at the top for
	 * pulls from the start, at the bottom for pulls from the end.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the spinner lies on top of the child.
		super.dispatchDraw(canvas);
		if (!refreshing && pendingMode == RefreshMode.DISABLED) {
			return;
		}
		// While refreshing the circle sits fully revealed; during a pull it follows the child's
		// offset, up to 1.5 diameters.
		float reveal = refreshing ? circleDiameter * 1.5f
				: Math.min(Math.abs(currentTargetOffsetTop), circleDiameter * 1.5f);
		if (reveal <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		// Example: an 80 px circle with a reveal of 120 has its centre 80 px from the edge. A
		// reveal of 30 puts it at -10, half hidden beyond the edge.
		float cy = reveal - circleDiameter / 2f;
		// A pull from the end mirrors the circle to the bottom edge.
		if (pullDistance < 0) {
			cy = getHeight() - cy;
		}
		int half = circleDiameter / 2;
		canvas.drawCircle(cx, cy, half, circlePaint);
		progress.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
		progress.draw(canvas);
	}

	/**
	 * Brings the child's top from the saved start value back to the top padding.
	 */
	private class OffsetAnimation extends Animation {
		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// Example: from 200 with no top padding and an interpolated time of 0.5 gives a top of
			// 100. The call passes only the difference from the child's current top.
			int targetTop = from + (int) ((getPaddingTop() - from) * interpolatedTime);
			setTargetOffsetTop(targetTop - target.getTop());
		}
	}
}
