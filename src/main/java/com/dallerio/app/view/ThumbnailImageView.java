/*
 * An image view for a screenshot that adds only the plain context constructor.
 */
package com.dallerio.app.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view of one game screenshot on the game detail page.
 */
public class ThumbnailImageView extends ImageView {

	public ThumbnailImageView(Context context) {
		super(context);
	}
}
