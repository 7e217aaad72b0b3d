package com.dallerio.app.view;

/**
 * 标签选中回调
 */
public interface TagCheckListener {
	/**
	 * 选中了ID为checkedId的标签
	 */
	void onItemChecked(GridRadioGroup group, int checkedId);
}
