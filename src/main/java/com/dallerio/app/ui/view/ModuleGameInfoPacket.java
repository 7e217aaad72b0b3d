/*
 * Lists install package facts for a game: size, online or single-player type, supported OS and
 * version. The constructor inflates the layout and writes the module title into the header.
 * bindGame fills the four values or hides the module, then always calls finish().
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.model.GameInfo;

/*
 * 游戏详情，安装包信息排版视图。
 */
public class ModuleGameInfoPacket extends ModuleView {

	private TextView headerView;
	
	private TextView sizeView;
	private TextView typeView;
	private TextView osView;
	private TextView versionView;
	
    public ModuleGameInfoPacket(Activity act, ViewGroup vGroup,
			int regionId, int moduleTemplate, String moduleTitle) {
		super(act, vGroup, regionId, moduleTemplate, moduleTitle);
		view = LayoutInflater.from(activity).inflate(R.layout.view_module_game_info_packet, null);
		initViews();
		headerView.setText(moduleTitle);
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
			sizeView.setText(gameInfo.getPackageSize());
			String typeString = "";
			// Only getIsOnline() == 1 gives the online label; 0 or any other value, such as 2,
			// falls through to the single-player label.
			if (gameInfo.getIsOnline() == 1) {
				typeString = "网游";
			} else {
				typeString = "单机";
			}
			typeView.setText(typeString);
			osView.setText(gameInfo.getOsSupport());
			versionView.setText(gameInfo.getGameVer());
		} else {
			view.setVisibility(View.GONE);
		}
		finish();
	}
	
	private void initViews() {
		// The header title is looked up inside the module_header child, so that child must exist
		// in this layout for the constructor's setText to succeed.
		headerView = (TextView) view.findViewById(R.id.module_header).findViewById(R.id.home_module_header_title);
		sizeView = (TextView) getView().findViewById(R.id.game_info_packet_item_size_value);
		typeView = (TextView) getView().findViewById(R.id.game_info_packet_item_type_value);
		osView = (TextView) getView().findViewById(R.id.game_info_packet_item_os_support_value);
		versionView = (TextView) getView().findViewById(R.id.game_info_packet_item_version_value);
	}
}
