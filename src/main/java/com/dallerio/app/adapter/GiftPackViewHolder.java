/*
 * Holds the views of one gift-pack row and fills them from a GiftPack. The constructor looks up
 * the views once, sets up the round progress bar, and makes the owning adapter the button's click
 * listener. bind, called by the adapter's getView for each position, sets the flag label, the
 * optional icon, the texts and the button style. It also sets the claimed-count progress and its
 * percentage label.
 */
package com.dallerio.app.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.model.GiftPack;
import com.dallerio.app.view.RoundProgressBar;

/*package*/ class GiftPackViewHolder {
	/**
	 * Read during bind for showButton and the shared image options.
	 */
	final GiftPackAdapter adapter;

	TextView flagView;
	ImageView iconView;
	TextView nameView;
	TextView remarkView;
	TextView buttonView;
	RoundProgressBar progressBar;
	TextView progressText;

	public GiftPackViewHolder(GiftPackAdapter adapter, View view) {
		this.adapter = adapter;

		flagView = (TextView)view.findViewById(R.id.item_flag);
		iconView = (ImageView)view.findViewById(R.id.item_icon);
		nameView = (TextView)view.findViewById(R.id.item_name);
		remarkView = (TextView)view.findViewById(R.id.item_remark);
		buttonView = (TextView)view.findViewById(R.id.item_btn);
		progressBar = (RoundProgressBar)view.findViewById(R.id.item_progress_bar);
		// These initial values of 100 out of 100 hold only until the first bind replaces them with
		// the pack's counts.
		progressBar.setMax(100);
		progressBar.setProgress(100);
		progressBar.setRoundColor(R.color.public_color_progress_backgroup)
			.setSourceBitmap(BitmapFactory.decodeResource(view.getResources(), R.drawable.progress_loading));
		progressText = (TextView)view.findViewById(R.id.item_progress_txt);

		buttonView.setOnClickListener(adapter);
	}

	public void bind(GiftPack giftPack) {
		// A null pack leaves the views showing whatever they held before.
		if(giftPack == null) {
			return ;
		}

		// The checks run in order 1, 2, 3, so a tag containing both, such as "21", shows the
		// string_hot text.
		if (giftPack.getTag()!=null) {
			if (giftPack.getTag().contains("1")) {
				flagView.setVisibility(View.VISIBLE);
				flagView.setText(flagView.getContext().getString(R.string.string_hot));
			} else if (giftPack.getTag().contains("2")) {
				flagView.setVisibility(View.VISIBLE);
				flagView.setText(flagView.getContext().getString(R.string.string_recommend));
			} else if (giftPack.getTag().contains("3")) {
				flagView.setVisibility(View.VISIBLE);
				flagView.setText(flagView.getContext().getString(R.string.string_new));
			} else {
				flagView.setVisibility(View.GONE);
			}
		} else {
			flagView.setVisibility(View.GONE);
		}

		// With showButton off, the icon view is hidden and no image load is started.
		if(adapter.showButton) {
			// 加载礼包图标
			ImageLoader.getInstance().displayImage(giftPack.getPackIconUrl(),
					iconView, adapter.options);
		}

		nameView.setText(giftPack.getPackName());

		// A null remark clears the previous row's text when the view is recycled.
		if(giftPack.getRemark() != null) {
			remarkView.setText(giftPack.getRemark());
		} else {
			remarkView.setText("");
		}

		// 设置领取按钮的领取状态
		buttonView.setTag(giftPack);
		GiftPackUtils.setGiftpackStyle(buttonView.getContext(), buttonView,
				giftPack.getGetType());


		// Max and progress come straight from the total and claimed counts.
		progressBar.setMax(giftPack.getTotalNums());
		progressBar.setProgress(giftPack.getExpNums());

		// The label defaults to 0 percent, so a zero total never reaches the division below.
		String progressTxt = progressText.getContext()
				.getString(R.string.giftpack_progress_txt, 0);
		if (giftPack.getTotalNums() != 0) {
			// Integer division rounds down, so 1 of 250 gives 100 / 250 = 0 and is raised to 1
			// below.
			int percent =  giftPack.getExpNums() * 100 / giftPack.getTotalNums();
			//当领取的为一份时，百分比确保不为0
			if (percent == 0 && giftPack.getExpNums() > 0) {
				percent = 1;
			}
			progressTxt = progressText.getContext()
					.getString(R.string.giftpack_progress_txt, percent);
		}
		progressText.setText(progressTxt);
	}
}
