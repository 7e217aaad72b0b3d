/*
 * Loads the recharge page's share data. The response is parsed into a ShareModleBean, and the
 * session's code is substituted into its url. The bean is then converted into a ShareInfo, which
 * becomes the application's home data, and its icon, when present, is loaded into the page.
 * Failures are only logged.
 */
package com.dallerio.app.ui;

import android.content.Context;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.GsonUtil;
import com.dallerio.app.model.ShareInfo;
import com.dallerio.app.model.entity.ShareModleBean;
import cn.mibetia.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

class RechargeShareCallback extends GameResponseHandler {

    final RechargeActivity activity;

    RechargeShareCallback(RechargeActivity activity, Context context, Object[] extra, Map requestParams) {
        super(context, extra, requestParams);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, String diskPath) {
        if (response != null) {
            ShareModleBean shareBean = GsonUtil.getInstance().fromJson(response.toString(), ShareModleBean.class);
            if (shareBean != null) {
                // Every "{code}" placeholder is replaced, e.g. a url ending in ?c={code} with code
                // AB12 ends in ?c=AB12. url must be non-null here.
                shareBean.url = shareBean.url.replace("{code}", GameBoxApplication.getInstance().getUserSession().getCode());
                ShareInfo data = new ShareInfo();
                shareBean.toShareBean(data);
                GameBoxApplication.getInstance().setHomeData(data);
                // An empty icon skips loadImage and leaves the current image in place.
                if (!StringUtils.isEmpty(shareBean.icon)) {
                    activity.loadImage(shareBean.icon);
                }
            }
        }
    }

    @Override
    public void onFailure(boolean isTipFailureMessage, String msg) {
        Logger.e("Http", msg);
    }

}
