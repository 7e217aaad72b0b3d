/*
 * Shows PayType rows from list_item_pay_type, each backed by a PayTypeViewHolder stored in the
 * view's tag. The Context is captured from the parent on the first getView. On every call, the
 * holder is bound to the PayType found through getPayTypeAt. The holder reads showArrow and the
 * shared image options directly from this adapter.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.model.PayType;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
	DisplayImageOptions options = null;
	boolean showArrow;

	private List<PayType> payTypes;
	private Context context;

	public PayTypeAdapter(List<PayType> payTypes, boolean showArrow) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.payTypes = payTypes == null ? new ArrayList<PayType>() : payTypes;
		// Fixed for the adapter's life; holders apply it once when they are created.
		this.showArrow = showArrow;
		options = new Builder()
			.showImageOnLoading(R.drawable.bg_image_on_loading)
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return payTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return getPayTypeAt(position);
	}

	public PayType getPayTypeAt(int position) {
		// Positions outside the list return null, which bind then ignores.
		if(position < 0 || position >= getCount()) {
			return null;
		}

		return payTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		PayTypeViewHolder holder;
		if (context == null) {
			context = viewGroup.getContext();
		}
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_pay_type, viewGroup, false);
			holder = new PayTypeViewHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (PayTypeViewHolder) view.getTag();
		}
		// Rebinding on every call lets a recycled view show the pay type at its new position.
		holder.bind(getPayTypeAt(position));

		return view;
	}
}
