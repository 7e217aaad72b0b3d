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

	// The modules set the text as setName or setTagName, and the tag's background drawable as
	// setBackground or setTagDrawable; TagCloudView draws that drawable behind the text.
	public void setName(String name) {
		setText(name);
	}
	public void setTagName(String name) {
		setText(name);
	}
	public void setBackground(Drawable background) {
		setIcon(background);
	}
	public void setTagDrawable(Drawable drawable) {
		setIcon(drawable);
	}
}
