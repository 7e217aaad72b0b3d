/*
 * LinearLayout layout params whose width and height fall back to WRAP_CONTENT when the XML leaves
 * out layout_width or layout_height, where the base class would reject the missing attribute. Both
 * constructors pass straight through to the parent.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AttributeLayoutParams extends LinearLayout.LayoutParams {
	public AttributeLayoutParams(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public AttributeLayoutParams(int width, int height) {
		super(width, height);
	}

	@Override
	protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
		if (a.hasValue(widthAttr)) {
			width = a.getLayoutDimension(widthAttr, "layout_width");
		} else {
			width = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		if (a.hasValue(heightAttr)) {
			height = a.getLayoutDimension(heightAttr, "layout_height");
		} else {
			height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}
}
