/*
 * Handles a push notification and then closes without showing a screen. When MainActivity is not
 * active, it forwards the intent extras to SplashActivity. Otherwise it reads a region code and a
 * PushMessage from the extras, reports the message as read or requests statistics, and hands off
 * to PageJumper. The activity finishes on both paths.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.PushMessage;
import com.dallerio.app.ui.base.ActivityStack;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PushActivity extends BaseActivity {
    /**
     * Sent with the read report and passed to PageJumper; it stays "0" when the extras have no
     * region key.
     */
    private String regionCode = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.scheduleScreenOn("17");
        Bundle b = getIntent().getExtras();

        // The extras are forwarded to the splash screen, with an empty Bundle when there were
        // none, so push data is not handled here on this path.
        if (!MainActivity.isActive) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtras(b == null ? new Bundle() : b);
            startActivity(intent);
        } else {
            if (b != null) {
                if (b.containsKey("pushregioncodekey")) {
                    regionCode = b.getString("pushregioncodekey");
                }
                if (b.containsKey("pushinfokey")) {
                    PushMessage pushData = (PushMessage) b.getSerializable("pushinfokey");
                    if (pushData != null) {
                        // Messages with toType 100 only trigger the statistics request; every
                        // other type reports msgid and regionCode. Both then go to PageJumper with
                        // the message title, type and data.
                        if (pushData.getToType() != 100)
                            reportPushRead(pushData.getMsgId());
                        else
                            GameBoxApplication.getInstance().requestStatistics(PacketConfig.typeFive);
                        //跳转页面
                        PageJumper.jumpToPage(this, null, pushData.getTitle(), pushData.getToType(),
                                pushData.getData(), regionCode);

                    }
                }
            }
        }
        // Reached on every path.
        finish();
    }

    /**
     * 对消息进行反馈
     */
    private void reportPushRead(long msgid) {
        // The message id is sent as its decimal string together with the current regionCode.
        Map<String, String> data = new HashMap<String, String>();
        data.put("msgid", Long.toString(msgid));
        data.put("regioncode", regionCode);
        // The callback object is created and not kept; this activity is passed to it twice.
        new PushCallback(this, this, PacketConfig.code110014, data);
    }
}
