/*
 * Turns the stock SeekBar upright by giving the superclass swapped width and height when measuring
 * and sizing, then rotating the canvas before drawing. Touches set progress from their vertical
 * position, with the top as the maximum, and every progress change re-applies the swapped size.
 */
package com.dallerio.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dallerio.app.common.Logger;

/**
 * Custom VerticalSeekBar
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays itself out as if width and height were exchanged, matching the
        // rotated drawing.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured with swapped specs, then the result is swapped back so the view reports a tall
        // size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // A quarter turn counter-clockwise plus a shift by the view's height brings the horizontal
        // track into view, running from bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        Logger.debug("VerticalSeekBar", "" + getHeight());

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Progress rises toward the top: with max 100 and height 200, a touch at y 50
                // gives 100 - 25 = 75, and y 0 gives 100.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                Logger.debug("VerticalSeekBar", "" + getProgress());
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                Logger.debug("VerticalSeekBar", "" + getWidth());
                Logger.debug("VerticalSeekBar", "" + getHeight());

                break;

            default:
                break;
        }
        // Every event is consumed while the bar is enabled, including ones this switch ignores.
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-applies the swapped size after each change so the superclass lays out again for the
        // new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
