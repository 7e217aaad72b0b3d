package com.dallerio.app.view;

import android.graphics.drawable.Drawable;

/**
 * TagCloudView中展示的每一项Item
 */
public class TagItem {
	/** 标签文字 */
	private String text;
	/** 标签图标 */
	private Drawable icon;
	
	/** 获取标签文字 */
	public String getText() {
		return text;
	}
	/** 设置标签文字 */
	public void setText(String text) {
		// No validation: a null text or a null icon is stored as given.
		this.text = text;
	}
	/** 获取标签图标 */
	public Drawable getIcon() {
		return icon;
	}
	/** 设置标签图标 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
