/*
 * Fills the top block of a game detail page with the icon, star score, name, remark and a cloud of
 * coloured tags, all taken from one GameInfo. The constructor inflates the layout, builds the
 * image options and looks up the child views, so bindGame can only run after construction.
 * bindGame then either fills every widget or hides the whole module, and ends with finish() in
 * both cases.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.common.GiftPackUtils;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.GameTag;
import com.dallerio.app.view.TagCloudView;
import com.dallerio.app.view.TagItem;
import com.dallerio.app.view.beta.RoundedDrawable;

import java.util.ArrayList;
import java.util.List;

/*
 * 游戏详情，基本信息排版视图。
 */
public class ModuleGameInfoBase extends ModuleView {

	/**
	 * Icon loading options: a placeholder while loading, memory and disk caching, power-of-two
	 * downsampling, and RGB_565 bitmaps, which use two bytes per pixel instead of the four of
	 * ARGB_8888.
	 */
	private DisplayImageOptions imageOptions = null;
	
	private ImageView icon;
	private TextView nameView;
	private LinearLayout scoreView;
	private TextView descriptionView;
	
	private TagCloudView tagCloud;
	
    public ModuleGameInfoBase(Activity act, ViewGroup vGroup, int regionId,
			int moduleTemplate, String moduleTitle) {
		super(act, vGroup, regionId, moduleTemplate, moduleTitle);
		view = LayoutInflater.from(activity).inflate(R.layout.view_module_game_info_base, null);
		imageOptions = new Builder()
				.showImageOnLoading(R.drawable.bg_icon_on_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// initViews searches view, so it has to run after the layout is assigned above.
		initViews();
	}
    
    @Override
    public void setRegionCode(String regionCode) {
    	super.setRegionCode(regionCode);
    }
	
	@Override
	public void release() {
		super.release();
	}
    
	/**
	 * 绑定游戏信息
	 */
	public void bindGame(GameInfo gameInfo) {
		if (gameInfo != null) {
			ImageLoader.getInstance().displayImage(gameInfo.getIcon(), icon, imageOptions);
			GiftPackUtils.showStars(scoreView, gameInfo.getGameScore());
			
			nameView.setText(gameInfo.getAppName() == null ? "" : gameInfo.getAppName());
			descriptionView.setText(gameInfo.getRemark() == null ? "" : gameInfo.getRemark());
			
			// Cleared first, so a game with null tags shows an empty cloud rather than the
			// previous game's tags.
			tagCloud.removeAllViews();
			if (gameInfo.getTags() != null) {
				List<TagItem> tagItems = new ArrayList<TagItem>();
				for (GameTag gameTag : gameInfo.getTags()) {
					// An empty colour is written back into the GameTag itself, so the model object
					// carries the default colour afterwards.
					if (StringUtils.isEmpty(gameTag.getTagColor())) {
						gameTag.setTagColor("#7dd0ff");
					}
					TagItem item = new TagItem();
					item.setName(gameTag.getTagName());
					RoundedDrawable roundedDrawable = null;
					// Color.parseColor throws IllegalArgumentException for a string it cannot
					// parse, such as a tag colour of "blue-ish". The catch then builds the same
					// rounded background from the default colour, so one bad tag never stops the
					// loop.
					try {
						roundedDrawable = new RoundedDrawable(Color.parseColor(gameTag.getTagColor()), activity.getResources()
								.getDimensionPixelSize(R.dimen.public_btn_bg_shape_radius));
					} catch (IllegalArgumentException e) {
						roundedDrawable = new RoundedDrawable(Color.parseColor("#7dd0ff"), activity.getResources()
								.getDimensionPixelSize(R.dimen.public_btn_bg_shape_radius));
					}
					item.setBackground(roundedDrawable);
					tagItems.add(item);
				}
				tagCloud.setTags(tagItems);
			}
		} else {
			view.setVisibility(View.GONE);
		}
		// Reached on both paths, so finish() runs once per bind whether the module was filled or
		// hidden.
		finish();
	}
	
	private void initViews() {
		icon = (ImageView) getView().findViewById(R.id.module_item_icon);
		nameView = (TextView) getView().findViewById(R.id.module_item_name);
		scoreView = (LinearLayout) getView().findViewById(R.id.module_item_score);
		descriptionView = (TextView) getView().findViewById(R.id.module_item_description);
		tagCloud = (TagCloudView) getView().findViewById(R.id.module_item_tag_cloud);
	}
}
