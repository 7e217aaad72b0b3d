/*
 * Settings screen that shows three switch states read from GameBoxApplication and builds a switch
 * report for each change, with the region code from the "regioncode" intent extra. It also offers
 * cache clearing, feedback, store rating, about and game-pack cleanup entries. onResume refreshes
 * the checkboxes while listenerEnabled is false, so saveSwitch sends nothing for checks the screen
 * sets itself; user changes go to the shared SettingCheckedListener. Cache clearing runs on
 * SettingRefreshThread behind a progress dialog.
 */
package com.dallerio.app.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StatusBarHelper;
import com.dallerio.app.receiver.ActivityNavigator;
import com.dallerio.app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * onResume checks these from isDebugMode, isReportFlag and isNoticeFlag, in that order; all
     * three share checkedListener.
     */
    private CheckBox downloadNetBox, deleteApkBox, updateTipsBox;

    private TextView cacheSizeText;

    /**
     * Gate for saveSwitch; it is false only while onResume sets the checkboxes itself.
     */
    private boolean listenerEnabled = true;

    /**
     * Stays "0" unless the intent carries a non-null "regioncode" extra.
     */
    private String regionCode = "0";

    Handler handler = new SettingHandler(this);
    
    ProgressDialog progressDialog;
    
    private CompoundButton.OnCheckedChangeListener checkedListener = new SettingCheckedListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so the translucent, tinted status bar
        // is applied only from that version.
        if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentFlag(true);
			StatusBarHelper helper = new StatusBarHelper(this);
			helper.setStatusBarTintEnabled(true);
			helper.setStatusBarTintResource(R.color.public_topbar_backround_color);
		}
        setContentView(R.layout.activity_setting);
        setPageTag("20");
        Bundle bu = getIntent().getExtras();

        if (bu != null && bu.containsKey("regioncode") && bu.getString("regioncode") != null)
        {
            regionCode = bu.getString("regioncode");
        }
        initViews();
    }
    
    @TargetApi(19)
	private void setTranslucentFlag(boolean on) {
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		if (on) {
			lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			lp.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		w.setAttributes(lp);
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        // setChecked notifies checkedListener when a state changes, so any saveSwitch call it
        // triggers while the flag is false sends nothing; the flag is restored before onResume
        // returns.
        listenerEnabled = false;

        downloadNetBox.setChecked(GameBoxApplication.isDebugMode());
        deleteApkBox.setChecked(GameBoxApplication.isReportFlag());
        updateTipsBox.setChecked(GameBoxApplication.isNoticeFlag());

        listenerEnabled = true;

        // Shows the size of the image loader's disk cache.
        cacheSizeText.setText(GameBoxApplication.getDeviceCode());
    }

    private void initViews()
    {
        downloadNetBox = (CheckBox) findViewById(R.id.checkbox_download_net);

        deleteApkBox = (CheckBox) findViewById(R.id.checkbox_delete_apk);

        updateTipsBox = (CheckBox) findViewById(R.id.checkbox_update_tips);
        cacheSizeText = (TextView) findViewById(R.id.setting_item_cache_size);

        downloadNetBox.setOnCheckedChangeListener(checkedListener);
        deleteApkBox.setOnCheckedChangeListener(checkedListener);
        updateTipsBox.setOnCheckedChangeListener(checkedListener);
    }

    // 上报开关状态，onResume 中初始化勾选时不上报
    final void saveSwitch(int switchtype, int switchstatus)
    {
        // The params carry the region code plus the switch type and status as decimal strings
        // (type 2 and status 1 give "2" and "1"). They are handed to SettingRequestCallback with
        // PacketConfig.code110013.
        if (listenerEnabled == true)
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("regioncode", regionCode);
            params.put("switchtype", Integer.toString(switchtype));
            params.put("switchstatus", Integer.toString(switchstatus));

            new SettingRequestCallback(this, this, PacketConfig.code110013, params);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_public_topbar_back || v.getId() == R.id.topbar_title)
        {
            ActivityNavigator.sendBroadcast(this,getClass().getName()+this.createdTime);
        }
        else if (v.getId() == R.id.setting_item_clear_cache)
        {
            // An older dialog that is still showing is cancelled first, so only one progress
            // dialog is on screen; the new one cannot be cancelled by the user.
            if (progressDialog != null && progressDialog.isShowing() && !this.isFinishing()) {
				progressDialog.cancel();
				progressDialog = null;
			}
			progressDialog = ProgressDialog.show(this, null, getString(R.string.tips_processing),
			                false, false);
            new SettingRefreshThread(this).start();
        }
        else if (v.getId() == R.id.setting_item_feedback)
        {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        }
        else if (v.getId() == R.id.setting_item_comment)
        {
            try
            {
                // Opens this package's listing through the market: scheme; when no app handles it,
                // the ActivityNotFoundException leads to a message instead of a crash.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
            catch (ActivityNotFoundException e)
            {
                GameBoxApplication.postStringMessage("\u627e\u4e0d\u5230\u5e94\u7528\u5e02\u573a");
            }
        }
        else if (v.getId() == R.id.setting_item_about)
        {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }
        else if (v.getId() == R.id.setting_item_clear_game_pack)
        {
            Intent intent = new Intent(this, RemoveGamePackActivity.class);
            startActivity(intent);
        }
    }

}
