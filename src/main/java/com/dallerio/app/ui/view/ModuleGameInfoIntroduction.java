/*
 * Shows the game's description as HTML inside a collapsible view, under a header whose title is
 * the module title. The constructor inflates the layout and sets the title. bindGame either
 * renders the description or hides the whole module, then calls finish().
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;
import com.dallerio.app.model.GameInfo;

/*
 * 游戏详情，游戏介绍排版视图。
 */
public class ModuleGameInfoIntroduction extends ModuleView {

	private TextView introText;
	private CollapsibleView introView;
	
    public ModuleGameInfoIntroduction(Activity act, ViewGroup vGroup,
			int regionId, int moduleTemplate, String moduleTitle) {
		super(act, vGroup, regionId, moduleTemplate, moduleTitle);
		view = LayoutInflater.from(activity).inflate(R.layout.view_module_game_info_introduction, null);
		initViews();
		introText.setText(moduleTitle);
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
		// A null game or an empty description hides the module instead of showing an empty
		// collapsible box. Html.fromHtml turns the markup into styled text.
		if (gameInfo != null && !StringUtils.isEmpty(gameInfo.getGameDes())) {
			introView.setText(Html.fromHtml(gameInfo.getGameDes()));
		} else {
			view.setVisibility(View.GONE);
		}
		finish();
	}
	
	private void initViews() {
		introText = (TextView) view.findViewById(R.id.module_header).findViewById(R.id.home_module_header_title);
		introView = (CollapsibleView) getView().findViewById(R.id.module_game_info_introduction_collapsibleview);
	}
}
