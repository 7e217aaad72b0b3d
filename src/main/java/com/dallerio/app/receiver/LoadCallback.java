package com.dallerio.app.receiver;

import java.util.List;

import com.dallerio.app.model.AlbumItem;
import com.dallerio.app.model.TextValue;

/**
 * 加载回调接口
 */
public interface LoadCallback {

	/**
	 * 加载回调
	 */
	public void onTextValuesLoaded(List<TextValue> list);

	/**
	 * 更新回调
	 */
	public void onTextValuesUpdated(List<TextValue> list);
	
	/**
	 * 加载相册回调
	 */
	public void onAlbumItemsLoaded(List<AlbumItem> list);
	
}
