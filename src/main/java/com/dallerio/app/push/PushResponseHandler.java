/*
 * Response callback for the push request sent by CoreService.startPolling: a JSON reply becomes a
 * PushMessage, which goes back, with its region code, to the owning CoreService to build and show.
 */
package com.dallerio.app.push;

import android.content.Context;

import com.dallerio.app.common.Logger;
import com.dallerio.app.device.GameResponseHandler;
import com.dallerio.app.model.PushMessage;

import java.util.Map;

import org.json.JSONObject;

class PushResponseHandler extends GameResponseHandler {
    @Override
    public void onSuccess(JSONObject json, String regionCode) {// 成功回调
        // A null body is ignored; buildNotification then drops id 0 and repeated ids.
        if (json != null) {
            Logger.log("CoreService", "GBResponseHandler success===============");
            PushMessage pi = new PushMessage(json);
            // 转换完之后
            Logger.log("CoreService", pi.toString());

            service.buildNotification(pi, regionCode);
        }
    }

    @Override
    public void onFailure(boolean flag, String error) {// 失败回调
        // Only logs; the next alarm tick that passes the checks polls again.
        Logger.log("CoreService", error);
    }

    final CoreService service;

    PushResponseHandler(CoreService service, Context context, Object[] args, Map<String, String> header) {
        super(context, args, header);
        this.service = service;
    }
}
