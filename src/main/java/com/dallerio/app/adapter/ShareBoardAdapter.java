package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.c.b.d_2;
import cn.mibetia.c.b.f_2;
import cn.mibetia.c.b.g_2;

import com.dallerio.app.R;
import com.dallerio.app.model.SdkAppInfo;

import java.util.List;

/**
 * Adapter for the share board; unlike the others it takes its context in the constructor.
 */
public class ShareBoardAdapter extends BaseAdapter{
	private Context context;  
    private List<SdkAppInfo>items;
    private d_2 displayOptions = null;
    
    public ShareBoardAdapter(Context context, List<SdkAppInfo>items){
    	this.context = context;
    	// The list is kept as given and may be null; getCount then reports 0.
    	this.items = items;
    	 displayOptions = new f_2()
         .a(R.drawable.bg_icon_on_loading)
         .a(true)
         .b(true)
         .a(cn.mibetia.c.b.a.e.IN_SAMPLE_INT)
         .a(Bitmap.Config.RGB_565)
         .a();
    }

	@Override
	public int getCount() {
		if(items == null || items.isEmpty()) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}
	
	/**
	 * No bounds check: an index outside the list throws from List.get.
	 */
	public SdkAppInfo getEntry(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are stable only while the list stays unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareBoardHolder vh;
		if(convertView == null) {
			vh = new ShareBoardHolder();
			// Inflated with no parent, so the root layout params from the XML are not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.list_item_share, null, false);
			vh.icon= (ImageView)convertView.findViewById(R.id.shareboard_image_iv);
			vh.name = (TextView)convertView. findViewById(R.id.shareboard_pltform_name_tv);
			convertView.setTag(vh);
		} else {
			vh = (ShareBoardHolder) convertView.getTag();
		}
		SdkAppInfo item = getEntry(position);
		g_2.a().a(item.getIcon(), vh.icon, displayOptions);
		vh.name.setText(item.getName());
		return convertView;
	}
}
