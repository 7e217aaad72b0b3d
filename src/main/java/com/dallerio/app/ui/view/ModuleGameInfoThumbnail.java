/*
 * Shows one screenshot of a game as a full-width image that opens the photo viewer when tapped.
 * The constructor builds the image view in code and keeps the game and index, and setRegionCode
 * then binds them. bindThumbnail either sizes the view to the thumbnail height and loads the
 * picture, or shrinks it to an invisible spacer of margin height. ThumbnailClickListener reads the
 * game and position at tap time.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.model.GameInfo;

/*
 * 游戏详情，截图的排版视图。
 */
public class ModuleGameInfoThumbnail extends ModuleView {

	private DisplayImageOptions imageOptions = null;
	private com.dallerio.app.view.ThumbnailImageView thumbnailView;
	
	/**
	 * The last successfully bound game and index, read by ThumbnailClickListener.
	 */
	GameInfo game;
	int position;
	
    public ModuleGameInfoThumbnail(Activity act, ViewGroup vGroup,
			int regionId, int moduleTemplate, String moduleTitle,
			int position, GameInfo game) {
		super(act, vGroup, regionId, moduleTemplate, moduleTitle);
		thumbnailView = new com.dallerio.app.view.ThumbnailImageView(activity);
		thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view = thumbnailView;
		
		this.position = position;
		this.game = game;
		imageOptions = new Builder()
				.showImageOnLoading(R.drawable.bg_icon_on_loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		initViews();
	}
    
    @Override
    public void setRegionCode(String regionCode) {
    	super.setRegionCode(regionCode);
    	bindThumbnail(game, position);
    }
	
	@Override
	public void release() {
		super.release();
	}
	
	/**
	 * 绑定游戏截图
	 */
	public void bindThumbnail(GameInfo gameInfo, int position) {
		// Assumes the view already has LinearLayout.LayoutParams, meaning it sits in a
		// LinearLayout before this runs.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The index must lie inside the cut list: with three screenshots, position 2 shows the
		// third and position 3 takes the spacer path. game and position change only on success, so
		// after a failed bind a tap still opens the earlier picture.
		if (gameInfo != null && gameInfo.getCutList() != null
				&& gameInfo.getCutList().size() > 0 && gameInfo.getCutList().size() > position) {
			this.game = gameInfo;
			this.position = position;

			params.height = activity.getResources().getDimensionPixelSize(R.dimen.game_module_thumbnail_view_height);
			view.setLayoutParams(params);
			
			thumbnailView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage((String) gameInfo.getCutList().get(position), thumbnailView, imageOptions);
		} else {
			params.height = activity.getResources().getDimensionPixelSize(R.dimen.game_module_view_vertical_margin);
			view.setLayoutParams(params);
			
			thumbnailView.setVisibility(View.INVISIBLE);
		}
		finish();
	}
	
	private void initViews() {
		thumbnailView.setOnClickListener(new ThumbnailClickListener(this));
	}
}
