/*
 * Shrinks the text size so the text fits one line: each text change sets the width to the text's
 * width at the default size, capped at a maximum, and a binary search picks a size that fits the
 * laid-out width. The search moves minTextSize and currentTextSize, so each caller resets both
 * from the default fields first.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.StyleableIds;

public class AutoScaleTextView extends TextView {
	private float minTextSize;
	private float defaultMinTextSize;
	private float defaultTextSize;
	private float maxWidth;
	private float currentTextSize;
	private Paint paint = new Paint();

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.AutoScaleTextView, defStyle, 0);
		// Style attribute 1 is the smallest size allowed and attribute 0 the width cap, both in
		// pixels, defaulting to 10 and 650.
		minTextSize = a.getDimension(1,
				10);
		maxWidth = a.getDimension(0, 650);
		a.recycle();
		this.currentTextSize = getTextSize();
		this.defaultMinTextSize = minTextSize;
		this.defaultTextSize = currentTextSize;
		onTextChanged(getText(), 0, 0, getText().length());
	}

	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;
	}

	// binary search for the largest text size that fits the given width
	private void fitTextToWidth(String text, int widthLimit) {
		if (widthLimit <= 0 || text == null || text.length() == 0) {
			return;
		}
		int limit = widthLimit - this.getPaddingLeft() - getPaddingRight();
		paint.set(this.getPaint());
		// Each pass halves the gap between the fitting lower bound and the too-wide upper bound;
		// from 10 and 40 the gap falls under 0.5 after six passes, and the lower bound is then
		// applied.
		while ((currentTextSize - minTextSize) > 0.5f) {
			float mid = (minTextSize + currentTextSize) / 2;
			paint.setTextSize(mid);
			if (paint.measureText(text) >= limit) {
				currentTextSize = mid;
			} else {
				minTextSize = mid;
			}
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		getWidth();
		paint = new Paint();
		paint.setTextSize(defaultTextSize);
		float textLength = paint.measureText(text.toString());
		if (textLength > maxWidth) {
			setWidth((int) maxWidth);
		} else {
			setWidth((int) textLength);
		}
		minTextSize = defaultMinTextSize;
		currentTextSize = defaultTextSize;
		// getWidth() is still the last laid-out width; if it is 0 the search is skipped, and
		// onSizeChanged refits once the width changes.
		fitTextToWidth(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			minTextSize = defaultMinTextSize;
			currentTextSize = defaultTextSize;
			fitTextToWidth(this.getText().toString(), w);
		}
	}
}
