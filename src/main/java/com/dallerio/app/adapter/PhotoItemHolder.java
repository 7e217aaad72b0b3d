/*
 * Holds the image, checkbox and camera views of one photo grid cell and fills them from a
 * TextValue whose value is either a file path or the camera marker. SelectPhotoAdapter creates it
 * once per cell and reuses it via the view tag, so bind must set each visibility on every call.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.TextValue;

class PhotoItemHolder {
	final SelectPhotoAdapter adapter;
	private ImageView image;
	private CheckBox checkBox;
	private View cameraLayout;
	
	public PhotoItemHolder(SelectPhotoAdapter adapter, View convertView) {
		this.adapter = adapter;
		image = (ImageView) convertView.findViewById(R.id.item_image);
		checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
		cameraLayout = convertView.findViewById(R.id.select_photo_camera_layout);
	}
	
	public void bind(TextValue textValue) {
		if(textValue == null) return;
		// this entry stands for the camera instead of a photo file
		if("#camera_path#".equals(textValue.getValue())) {
			image.setVisibility(View.GONE);
			cameraLayout.setVisibility(View.VISIBLE);
		} else {	
			// Both visibilities are set in each branch because a recycled cell may have been the
			// camera tile or a photo before.
			cameraLayout.setVisibility(View.GONE);
			image.setVisibility(View.VISIBLE);
			// The rotation is read from the file before the asynchronous load starts, so the
			// callback can turn the bitmap once it arrives.
			final int round = cn.mibetia.sdk.util.image.BitmapUtil.readPictureDegree(textValue.getValue());
			final String uri = "file://" + textValue.getValue();
			ImageLoader.getInstance().displayImage(uri, image, adapter.displayOptions, new PhotoImageCallback(this, round));
		}
		// The checkbox is hidden for every entry, the camera tile included.
		checkBox.setVisibility(View.INVISIBLE);
	}
}
