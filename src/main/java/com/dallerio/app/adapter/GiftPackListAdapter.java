/*
 * Shows a list of AppGiftInfo entries, inflating a row layout for each new view and handing all
 * field binding to AppGiftViewHolder. The holder is kept as the view's tag and rebound on reuse.
 * The package-visible imageOptions is shared by every row of one adapter.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import com.dallerio.app.R;
import com.dallerio.app.model.AppGiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏礼包列表适配器
 */
public class GiftPackListAdapter extends BaseAdapter {

	private List<AppGiftInfo> giftPacks;
	Context context;
	/**
	 * Icons show a loading placeholder, are cached in memory and on disk, and are decoded as
	 * RGB_565 at two bytes per pixel.
	 */
	DisplayImageOptions imageOptions = new Builder()
			.showImageOnLoading(R.drawable.bg_icon_on_loading)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	public GiftPackListAdapter(final List<AppGiftInfo> giftPacks) {
		// A null list becomes an empty one, so getCount never dereferences null.
		this.giftPacks = (giftPacks != null) ? giftPacks : new ArrayList<AppGiftInfo>();
	}

	@Override
	public int getCount() {
		// 获取礼包数量
		return giftPacks.size();
	}

	@Override
	public Object getItem(int position) {
		// 获取一条礼包
		return getGiftPack(position);
	}

	@Override
	public long getItemId(int position) {
		// 获取视图ID
		return 0;
	}

	public AppGiftInfo getGiftPack(int index) {
		// An out-of-range index yields null, which is what the holder receives in that case.
		return (index >= 0 && index < getCount()) ? giftPacks.get(index) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context is taken from the first parent seen, because LayoutInflater needs it.
		if (this.context == null) {
			this.context = parent.getContext();
		}
		
		AppGiftViewHolder holder;
		if (convertView == null) {
			// 创建新视图
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_module_game_giftpack,
					null);
			holder = new AppGiftViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			// 重复利用已有视图（必须重置已有视图的全部UI，不然会导致显示错乱）
			holder = (AppGiftViewHolder) convertView.getTag();
		}
		// The same bind runs for new and recycled views, so each row is filled from its current
		// gift pack.
		holder.bind(getGiftPack(position));

		return convertView;
	}

}
