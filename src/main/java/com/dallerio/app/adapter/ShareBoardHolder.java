/*
 * Field bag for one share row's icon and name views, stored in the row's tag by ShareBoardAdapter.
 */
package com.dallerio.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ShareBoardHolder {
	ImageView icon;
	TextView name;
}
