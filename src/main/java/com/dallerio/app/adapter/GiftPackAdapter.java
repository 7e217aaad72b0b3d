/*
 * Shows GiftPack rows and is also the click listener for each row's button. getView inflates
 * list_item_giftpack with a GiftPackViewHolder stored in the view's tag, then binds the pack at
 * the position. The holder registers this adapter on its button and stores the bound GiftPack in
 * the button's tag. onClick reads that tag back and forwards the pack to the GiftPackListener.
 * showButton and the image options are package-visible, so the holder can read them while binding.
 */
package com.dallerio.app.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.model.GiftPack;

import java.util.ArrayList;
import java.util.List;

public class GiftPackAdapter extends BaseAdapter implements View.OnClickListener {
	DisplayImageOptions options = null;
	/**
	 * Controls whether the icon view is visible and whether the holder loads the icon image.
	 */
	boolean showButton = false;

	private List<GiftPack> giftPacks;
	private GiftPackListener listener;

	/**
	 * showBtn is unboxed into a boolean, so passing null throws a NullPointerException.
	 */
	public GiftPackAdapter(List<GiftPack> giftPacks, Boolean showBtn, GiftPackListener listener) {
		this.giftPacks = giftPacks == null ? new ArrayList<GiftPack>() : giftPacks;
		this.showButton = showBtn;
		// 加载图片的配置
		options = new Builder().showImageOnLoading(R.drawable.bg_icon_on_loading).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return giftPacks.size();
	}

	public GiftPack getGiftPackAt(int position) {
		if(position < 0 || position >= getCount()) {
			return null;
		}

		return giftPacks.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGiftPackAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GiftPackViewHolder holder;
		if(view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_giftpack, null);
			holder = new GiftPackViewHolder(this, view);
			view.setTag(holder);

			// Visibility is set only when the view is created; showButton is fixed at
			// construction, so recycled views already carry the right state.
			holder.iconView.setVisibility(showButton ? View.VISIBLE : View.GONE);
		} else {
			holder = (GiftPackViewHolder)view.getTag();
		}
		holder.bind(getGiftPackAt(position));
		return view;
	}

	/**
	 * Only clicks from views with id item_btn are handled; the GiftPack comes from the button's
	 * tag, which the holder updates on every bind.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_btn:
				Object tag = v.getTag();
				if(tag != null && tag instanceof GiftPack) {
					GiftPack giftPack = (GiftPack)tag;
					// A null listener quietly drops the click.
					if(listener != null) {
						listener.onGiftPackClick(giftPack);
					}
				}
				break;
		}
	}
}
