/*
 * Receives the home-list result requested in MineFragment.onActivityCreated. It parses the JSON
 * into a ShareModleBean and, when the icon is not empty, prefetches it through loadIcon. Errors
 * are ignored.
 */
package com.dallerio.app.ui.fragment;

import com.dallerio.app.device.ResultCallback;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.entity.ShareModleBean;

import cn.mibetia.util.StringUtils;

class ShareInfoCallback implements ResultCallback {
    final MineFragment fragment;

    ShareInfoCallback(MineFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResult(String data, String promoteCode, int play) {
        // A parse that yields null, or a bean whose icon is empty, leaves nothing to load, so both
        // cases are skipped.
        ShareModleBean shareModleBean = GsonUtil.getInstance().fromJson(data, ShareModleBean.class);
        if (shareModleBean != null && !StringUtils.isEmpty(shareModleBean.icon)) {
            fragment.loadIcon(shareModleBean.icon);
        }
    }

    @Override
    public void onError(boolean isNetError, String errorMsg, int errorCode) {

    }
}
