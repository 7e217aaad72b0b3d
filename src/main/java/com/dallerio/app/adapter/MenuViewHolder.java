/*
 * Caches the icon and text views of one menu row so that MenuAdapter looks them up only when it
 * inflates the row.
 */
package com.dallerio.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/*package*/ class MenuViewHolder {
	ImageView iconView;
	TextView textView;
}
