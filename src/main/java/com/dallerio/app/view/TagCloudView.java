/*
 * Turns a list of items into tag views and positions them by hand. setTags builds one view per
 * item and, in single-line mode, the optional end text and right image. onMeasure measures every
 * child at its natural size and fills rows left to right, wrapping or (in single-line mode) hiding
 * what does not fit. It stores each result in the child's Place params, which onLayout only reads
 * back. The end views are always placed after the tags, and the centring shift is applied after
 * the height is known.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallerio.app.StyleableIds;

import java.util.List;

/**
 * Lays out game tags as small labels, row after row. In single-line mode the tags that do not fit
 * are left out, and an end text and a right image (each when enabled) close the row; tapping
 * either reports position -1 to the tag listener, tapping a tag its position.
 */
public class TagCloudView extends ViewGroup {

	OnTagSelectedListener tagSelectedListener;

	/**
	 * Shared template; each tag gets its own copy through the drawable's constant state.
	 */
	private Drawable tagBackground;
	/** Gap between two tags of a row. */
	private int border;
	/** Gap between two rows. */
	private int borderItem;
	/**
	 * Tags get click listeners only when this is true; the end text and right image always get
	 * one.
	 */
	private boolean canTagClick;
	private String endText;
	/**
	 * Inner padding of tag views built in code; unused when tagResId supplies a layout.
	 */
	private int itemBorderHorizontal;
	private int itemBorderVertical;
	private int rightResId;
	private boolean showEndText;
	private boolean showRightImg;
	private boolean singleHorizontalCenter;
	private boolean singleLine;
	/**
	 * Layout inflated for every tag and for the end text; its root must be a TextView, or the cast
	 * fails.
	 */
	private int tagResId;
	private int textColor;
	/**
	 * In pixels, applied with COMPLEX_UNIT_PX.
	 */
	private float textSize;

	/** Views closing a single line; null when not shown. */
	private View endView;
	private View rightView;

	public TagCloudView(Context context) {
		this(context, null);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.TagCloudView);
		tagBackground = a.getDrawable(StyleableIds.TagCloudView_tcvBackground);
		// Defaults: 5 dp between tags and 4 dp between rows, turned into pixels by the density.
		border = a.getDimensionPixelSize(StyleableIds.TagCloudView_tcvBorder, (int) (5 * density));
		borderItem = a.getDimensionPixelSize(StyleableIds.TagCloudView_tcvBorderItem, (int) (4 * density));
		canTagClick = a.getBoolean(StyleableIds.TagCloudView_tcvCanTagClick, true);
		endText = a.getString(StyleableIds.TagCloudView_tcvEndText);
		itemBorderHorizontal = a.getDimensionPixelSize(
				StyleableIds.TagCloudView_tcvItemBorderHorizontal, (int) (5 * density));
		itemBorderVertical = a.getDimensionPixelSize(
				StyleableIds.TagCloudView_tcvItemBorderVertical, (int) (1 * density));
		rightResId = a.getResourceId(StyleableIds.TagCloudView_tcvRightResId, 0);
		showEndText = a.getBoolean(StyleableIds.TagCloudView_tcvShowEndText, false);
		showRightImg = a.getBoolean(StyleableIds.TagCloudView_tcvShowRightImg, false);
		singleHorizontalCenter = a.getBoolean(StyleableIds.TagCloudView_tcvSingleHorizontalCenter, false);
		singleLine = a.getBoolean(StyleableIds.TagCloudView_tcvSingleLine, false);
		tagResId = a.getResourceId(StyleableIds.TagCloudView_tcvTagResId, 0);
		textColor = a.getColor(StyleableIds.TagCloudView_tcvTextColor, Color.WHITE);
		// Default 11 sp, converted to pixels for the current display.
		textSize = a.getDimension(StyleableIds.TagCloudView_tcvTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
		a.recycle();
		// Without a configured end text, an ellipsis is shown.
		if (endText == null) {
			endText = "…";
		}
	}

	/**
	 * Replaces the shown tags: each item's text on its own drawable (or the view's tag background).
	 */
	public void setTags(List<TagItem> tags) {
		// The end view references are cleared with the views, so onMeasure never reserves room for
		// views that are gone.
		removeAllViews();
		endView = null;
		rightView = null;
		if (tags != null) {
			for (int i = 0; i < tags.size(); i++) {
				TagItem item = tags.get(i);
				TextView tagView = newTagView();
				tagView.setText(item.getText());
				// An item's own icon wins. Otherwise each tag gets a new drawable from the
				// template, since one drawable shared by several views would share its bounds and
				// state.
				Drawable background = item.getIcon() != null ? item.getIcon()
						: tagBackground != null && tagBackground.getConstantState() != null
								? tagBackground.getConstantState().newDrawable(getResources()) : tagBackground;
				if (background != null) {
					tagView.setBackgroundDrawable(background);
				}
				if (canTagClick) {
					// The position passed is the index in the given list.
					tagView.setOnClickListener(new TagClickListener(this, i));
				}
				addView(tagView);
			}
		}
		if (singleLine && showEndText) {
			TextView end = newTagView();
			end.setText(endText);
			end.setTextColor(Color.GRAY);
			end.setOnClickListener(new ClearTagClickListener(this));
			endView = end;
			addView(end);
		}
		if (singleLine && showRightImg && rightResId != 0) {
			ImageView right = new ImageView(getContext());
			right.setImageResource(rightResId);
			right.setOnClickListener(new ClearTagClickListener(this));
			rightView = right;
			addView(right);
		}
		requestLayout();
	}

	private TextView newTagView() {
		TextView tagView;
		if (tagResId != 0) {
			// Inflating against this parent gives the root its layout attributes without attaching
			// it; addView later swaps the params for a Place.
			tagView = (TextView) LayoutInflater.from(getContext()).inflate(tagResId, this, false);
		} else {
			tagView = new TextView(getContext());
			tagView.setTextColor(textColor);
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tagView.setPadding(itemBorderHorizontal, itemBorderVertical, itemBorderHorizontal,
					itemBorderVertical);
			tagView.setGravity(Gravity.CENTER);
			tagView.setMaxLines(1);
		}
		return tagView;
	}

	/**
	 * Where a child goes inside the padding; a left of -1 leaves it out.
	 */
	private static class Place extends LayoutParams {
		int left;
		int top;

		Place() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// A child added with params of another type fails checkLayoutParams and is given a fresh
		// Place by addView, so the casts to Place in onMeasure and onLayout hold.
		return new Place();
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new Place();
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof Place;
	}

	/**
	 * Places the children in rows and keeps each place in the child's layout params.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Half of Integer.MAX_VALUE for an unbounded width keeps x + w from overflowing.
		int available = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : widthSize)
				- getPaddingLeft() - getPaddingRight();
		// Unbounded specs let each tag take its full one-line width.
		int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChildren(childSpec, childSpec);

		// Room kept at the end of a single line for the end text and the right image.
		int reserved = 0;
		if (endView != null) {
			reserved += endView.getMeasuredWidth() + border;
		}
		if (rightView != null) {
			reserved += rightView.getMeasuredWidth() + border;
		}

		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The end views are skipped here and placed after the last tag.
			if (child == endView || child == rightView) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x > 0 always lets a row take its first tag, even one wider than the row. Example:
			// 300 px available, 40 reserved, 5 px borders and three 100 px tags. The third ends at
			// 310, so it is hidden in single-line mode (limit 260) or wrapped in multi-line mode
			// (limit 300). In single-line mode x is not advanced, so a later, narrower tag can
			// still take the free room.
			if (x > 0 && x + w > available - (singleLine ? reserved : 0)) {
				if (singleLine) {
					place(child, -1, 0);
					continue;
				}
				x = 0;
				y += rowHeight + borderItem;
				rowHeight = 0;
			}
			place(child, x, y);
			x += w + border;
			// The width used does not count the gap after the last item.
			usedWidth = Math.max(usedWidth, x - border);
			rowHeight = Math.max(rowHeight, h);
		}
		for (View end : new View[] { endView, rightView }) {
			if (end != null) {
				// The end views follow on the current row without any wrap check.
				place(end, x, y);
				x += end.getMeasuredWidth() + border;
				usedWidth = Math.max(usedWidth, x - border);
				rowHeight = Math.max(rowHeight, end.getMeasuredHeight());
			}
		}
		// EXACTLY takes the given width; otherwise the rows' width plus padding, capped by an
		// AT_MOST size.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
						widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		// y is the top of the last row, so adding that row's height gives the content height; with
		// no children it is 0.
		int height = getChildCount() == 0 ? 0 : y + rowHeight;
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		// A centred single line moves as a whole into the middle of the free width.
		if (singleLine && singleHorizontalCenter && usedWidth < available) {
			// Example: 300 px available, a 300 px inner width and 200 px used give a shift of 50
			// for every shown child.
			int shift = (Math.min(available, width - getPaddingLeft() - getPaddingRight()) - usedWidth) / 2;
			for (int i = 0; i < getChildCount(); i++) {
				Place p = (Place) getChildAt(i).getLayoutParams();
				// Hidden children keep their -1 so they stay hidden.
				if (p.left >= 0) {
					p.left += Math.max(0, shift);
				}
			}
		}
	}

	private void place(View child, int left, int top) {
		Place p = (Place) child.getLayoutParams();
		p.left = left;
		p.top = top;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Place p = (Place) child.getLayoutParams();
			if (p.left < 0) {
				// A hidden child gets zero size, so nothing of it shows and no old bounds remain.
				child.layout(0, 0, 0, 0);
				continue;
			}
			// Stored places are relative to the padding.
			int left = getPaddingLeft() + p.left;
			int top = getPaddingTop() + p.top;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}
