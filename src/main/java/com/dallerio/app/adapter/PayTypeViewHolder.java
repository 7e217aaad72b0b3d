/*
 * Holds one pay-method row's views and fills them from a PayType. The arrow's visibility is set
 * once from the adapter's showArrow, and bind sets the icon, name and remark for each position.
 */
package com.dallerio.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.PayType;

/**
 * 支付方式
 *
 */
class PayTypeViewHolder {
	final PayTypeAdapter adapter;

	private ImageView iconView;
	private View arrowView;
	private TextView nameView;
	private TextView remarkView;

	public PayTypeViewHolder(PayTypeAdapter adapter, View view) {
		this.adapter = adapter;

		iconView = (ImageView)view.findViewById(R.id.item_icon);
		arrowView = view.findViewById(R.id.item_wallet_arrow);
		nameView = (TextView)view.findViewById(R.id.item_name);
		remarkView = (TextView)view.findViewById(R.id.item_remark);

		// Set only at construction, because showArrow does not change after the adapter is built.
		if (adapter.showArrow) {
			arrowView.setVisibility(View.VISIBLE);
		}else {
			arrowView.setVisibility(View.GONE);
		}
	}

	final void bind(PayType payType) {
		// A null pay type leaves the row's previous contents in place.
		if(null == payType) return;

		// An empty or missing icon URL hides the icon view rather than loading an image.
		if (!StringUtils.isEmpty(payType.getIcon())) {
			ImageLoader.getInstance().displayImage(payType.getIcon(), iconView, adapter.options);
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
		nameView.setText(payType.getName() == null ? "" : payType.getName());
		// An empty remark is shown as a single space rather than as empty text.
		if (StringUtils.isEmpty(payType.getRemark())) {
			remarkView.setText(" ");
		}else {
			remarkView.setText(payType.getRemark());
		}
	}
}
