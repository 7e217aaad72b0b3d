/*
 * A drawable filled with a single colour, shaped as a rectangle whose corners all share one
 * radius.
 */
package com.dallerio.app.view.beta;

import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle filled with one colour, its corners rounded by the given radius in pixels (the
 * coloured background of a game tag).
 */
public class RoundedDrawable extends GradientDrawable {

	public RoundedDrawable(int color, int radius) {
		setShape(RECTANGLE);
		setColor(color);
		// The radius is an int in pixels, widened to the float that setCornerRadius takes.
		setCornerRadius(radius);
	}
}
