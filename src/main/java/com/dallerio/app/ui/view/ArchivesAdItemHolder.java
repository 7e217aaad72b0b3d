/*
 * Fills one inflated ad item from an AdBanner. A banner with an image URL gets the image layout,
 * and any other banner gets the text layout with an optional colored tag. Both areas carry the
 * banner as their tag and send clicks to the owning module view. For image items, bind resets the
 * measurement fields, then creates a new pre-draw listener and an image load listener that both
 * receive this holder. An attach-state listener moves the current pre-draw listener onto the
 * window's tree observer on attach and removes it on detach.
 */
package com.dallerio.app.ui.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.dallerio.app.R;
import com.dallerio.app.model.AdBanner;
import com.dallerio.app.view.beta.RoundedDrawable;
import cn.mibetia.util.StringUtils;

/**
 * 单个广告项
 *
 */
class ArchivesAdItemHolder {
	final ArchivesAdModuleView parent;
	//图片内容特征
	float imageRatio;		//宽高比
	boolean measured;		//测量标记
	boolean sizeAdjusted;	//调整标记
	/**
	 * Kept so the attach listener can re-register it; it stays null for a holder that has only
	 * bound text banners, so attaching then registers nothing.
	 */
	AspectPreDrawListener preDrawListener;	//当前预绘制监听
	ContentType itemType;
	
	//被控制的UI层
	RelativeLayout itemLayout;	//广告项布局
	LinearLayout textLayout;	//文字广告布局
	TextView  titleView;	//广告标题
	TextView     tagView;	//广告标签
	ImageView  imageView;	//广告图片
	
	public ArchivesAdItemHolder(ArchivesAdModuleView view, View item) {
		parent = view;
		
		imageRatio = 0.0f;
		measured = false;
		sizeAdjusted = false;
		
		itemLayout = (RelativeLayout) item.findViewById(R.id.item_layout);
		textLayout = (LinearLayout) item.findViewById(R.id.item_text_layout);
		titleView = (TextView) item.findViewById(R.id.item_title);
		tagView   = (TextView) item.findViewById(R.id.item_tag);
		imageView = (ImageView) item.findViewById(R.id.item_image);
		imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				// Removing first keeps a repeated attach from registering the same listener twice.
				if (preDrawListener != null) {
					v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
					v.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				if (preDrawListener != null) {
					v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
				}
			}
		});
	}

	public void bind(AdBanner banner) {
		if (banner != null) {
			//配置
			imageView.setTag(banner);
			imageView.setOnClickListener(parent);
			textLayout.setTag(banner);
			textLayout.setOnClickListener(parent);
			
			if (!StringUtils.isEmpty(banner.getImgUrl())) {
				this.itemType = ContentType.IMAGE;
				imageView.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);
				
				// Cleared on every image bind so the new image's measurement does not start from a
				// previous banner's ratio or flags.
				measured = false;
				sizeAdjusted = false;
				imageRatio = 0.0f;
				
				preDrawListener = new AspectPreDrawListener(this);
				imageView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
				ImageLoader.getInstance().displayImage(banner.getImgUrl(), imageView, parent.imageOptions, new AspectImageLoadListener(this));
			} else {
				this.itemType = ContentType.TEXT;
				imageView.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);
				
				titleView.setText(banner.getTitle() == null ? "" : banner.getTitle());
				if (StringUtils.isEmpty(banner.getTagName())) {
					tagView.setVisibility(View.GONE);
				} else {
					tagView.setVisibility(View.VISIBLE);
					tagView.setText(banner.getTagName());
					
					if (StringUtils.isEmpty(banner.getTagColor())) {
						// The default is written back into the banner, so later binds of the same
						// object see a non-empty color.
						banner.setTagColor("#7dd0ff");
					}
					
					RoundedDrawable d = null;
					// Color.parseColor throws IllegalArgumentException for a string it cannot
					// parse; the catch then builds the same rounded background with the default
					// color.
					try {
						d = new RoundedDrawable(Color.parseColor(banner.getTagColor()),
								parent.activity.getResources().getDimensionPixelSize(R.dimen.public_btn_bg_shape_radius));
					} catch (IllegalArgumentException e) {
						d = new RoundedDrawable(Color.parseColor("#7dd0ff"),
								parent.activity.getResources().getDimensionPixelSize(R.dimen.public_btn_bg_shape_radius));
					}
					tagView.setBackgroundDrawable(d);
				}
			}
		}
	}
}
