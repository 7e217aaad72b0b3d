/*
 * Adapter that shows sharing targets as an icon plus a name, caching the two views per row in a
 * plain ShareBoardHolder. Icons load asynchronously through the shared ImageLoader from each
 * SdkAppInfo's icon URI, using options built in the constructor. The context given to the
 * constructor is used for every inflation. The list is kept as passed in, and a null or empty one
 * yields zero rows.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.SdkAppInfo;

import java.util.List;

public class ShareBoardAdapter extends BaseAdapter{
	private Context context;  
    private List<SdkAppInfo>items;
    private DisplayImageOptions displayOptions = null;
    
    public ShareBoardAdapter(Context context, List<SdkAppInfo>items){
    	this.context = context;
    	// The list is stored as given, not copied, so changes the caller makes to it appear once
    	// the adapter is notified.
    	this.items = items;
    	 displayOptions = new Builder()
         .showImageOnLoading(R.drawable.bg_icon_on_loading)
         .cacheInMemory(true)
         .cacheOnDisk(true)
         .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
         .bitmapConfig(Bitmap.Config.RGB_565)
         .build();
    }

	@Override
	public int getCount() {
		// A null and an empty list both give 0.
		if(items == null || items.isEmpty()) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	
	public SdkAppInfo getEntry(int position) {
		// No range check here: an out-of-range position throws from List.get instead of returning
		// null.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareBoardHolder vh;
		if(convertView == null) {
			vh = new ShareBoardHolder();
			// Inflated without a parent, so layout params declared on the item's root are not
			// applied when the view is created.
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_share, null, false);
			vh.icon= (ImageView)convertView.findViewById(R.id.shareboard_image_iv);
			vh.name = (TextView)convertView. findViewById(R.id.shareboard_pltform_name_tv);
			convertView.setTag(vh);
		} else {
			vh = (ShareBoardHolder) convertView.getTag();
		}
		SdkAppInfo item = getEntry(position);
		// The icon request runs on every bind, recycled rows included, so a reused row starts
		// loading the new icon into the same ImageView.
		ImageLoader.getInstance().displayImage(item.getIcon(), vh.icon, displayOptions);
		vh.name.setText(item.getName());
		return convertView;
	}
}
