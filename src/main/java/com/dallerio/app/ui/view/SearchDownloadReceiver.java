/*
 * Applies download updates to the search results. For a non-silent bean with a non-zero app id, it
 * copies the bean and status into the first GameInfo with that app id. It then either rebinds just
 * that row or refreshes the whole adapter.
 */
package com.dallerio.app.ui.view;

import android.app.Activity;
import android.view.View;

import com.dallerio.app.R;
import com.dallerio.app.adapter.GameListItemHolder;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.receiver.DownloadReceiver;
import com.dallerio.download.manager.DownloadBean;

class SearchDownloadReceiver extends DownloadReceiver {
	final SearchResultGameView searchView;
	
	SearchDownloadReceiver(SearchResultGameView searchView, Activity activity) {
		super(activity);
		this.searchView = searchView;
	}

	@Override
	public void onReceiveDownloader(DownloadBean bean, int status) {
		if (bean != null && bean.getAppId() != 0 && !bean.isSilent()) {
			for (GameInfo item : searchView.items) {
				if (item.getAppId() == bean.getAppId()) {
					item.setDownloadInfo(bean);
					item.setDownloadState(status);
					break;
				}
			}
			
			//以下状态只更新列表中对应项的显示，其余状态刷新整个列表
			if (status == 0 || status == 3 || status == 6 || status == 5) {
				if (bean != null) {
					View itemLayout = searchView.resultList.findViewWithTag(bean.getAppId());
					// A row not currently in the list has no view and is skipped, and the row's
					// holder must be stored under Tag_First to be rebound.
					if (itemLayout != null
							&& itemLayout.getTag(R.id.Tag_First) != null
							&& itemLayout.getTag(R.id.Tag_First) instanceof GameListItemHolder) {
						final GameListItemHolder itemHolder = 
								(GameListItemHolder) itemLayout.getTag(R.id.Tag_First);
						itemHolder.bindDiscount(searchView.activity);
					}
				}
			} else {
				searchView.adapter.refresh();
			}
		}
	}

}
