package com.dallerio.app.view;

/**
 * 点击标签事件
 */
public interface OnTagSelectedListener {

	/**
	 * 点击第position项标签
	 * @param position 被点击的位置
	 */
	void onTagSelected(int position);
}
