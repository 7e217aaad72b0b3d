/*
 * Caches the image, name, count and check views of one album row and fills them from an AlbumItem.
 * SelectAlbumAdapter creates one holder per inflated row and reuses it through the view's tag.
 * Binding reads the picture's rotation from the file, then starts an asynchronous load through the
 * shared ImageLoader with the adapter's display options and an AlbumImageCallback carrying that
 * rotation.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.AlbumItem;

class AlbumItemHolder {
	final SelectAlbumAdapter adapter;
	private ImageView image;
	private TextView name;
	private TextView count;
	private View checkView;
	
	public AlbumItemHolder(SelectAlbumAdapter adapter, View convertView) {
		this.adapter = adapter;
		image = (ImageView) convertView.findViewById(R.id.item_image);
		name = (TextView) convertView.findViewById(R.id.item_name);
		count = (TextView) convertView.findViewById(R.id.item_count);
		checkView = convertView.findViewById(R.id.item_check);
	}
	
	final void bind(AlbumItem item) {
		// A null item, which getEntry returns for an out-of-range position, leaves the row showing
		// whatever it held before.
		if(item == null) return;
		int round = cn.mibetia.sdk.util.image.BitmapUtil.readPictureDegree(item.getPath());
		final String uri = "file://" + item.getPath();
		ImageLoader.getInstance().displayImage(uri, image, adapter.displayOptions, new AlbumImageCallback(this, round));
		name.setText(item.getName());
		count.setText(item.getCount() + "张");
		// INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
		// shift between checked and unchecked albums.
		checkView.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
	}
}
