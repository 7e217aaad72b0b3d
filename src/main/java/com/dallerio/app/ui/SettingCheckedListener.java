/*
 * Reacts to the settings screen's toggle switches. Each known checkbox id writes its state to an
 * application-wide flag and persists it through the activity under a slot number. Checked maps to
 * 1 and unchecked to -1, so 0 is never sent from here.
 */
package com.dallerio.app.ui;

import android.widget.CompoundButton;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.push.PushNotifier;

class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    SettingCheckedListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_download_net) {
            GameBoxApplication.saveSilentUpdateFlag(isChecked);
            // Slot 1; turning this switch off also shows a tip string to the user.
            this.activity.saveSwitch(1, isChecked ? 1 : -1);
            if(!isChecked) {
                GameBoxApplication.postIntMessage(R.string.tips_set_no_wifi_can_download);
            }
        } else if (buttonView.getId() == R.id.checkbox_delete_apk) {
            GameBoxApplication.setReportFlag(isChecked);
            // Slot 2 pairs the delete_apk checkbox with setReportFlag, as the code stands.
            this.activity.saveSwitch(2, isChecked ? 1 : -1);
        } else if (buttonView.getId() == R.id.checkbox_update_tips) {
            GameBoxApplication.setNoticeFlag(isChecked);
            this.activity.saveSwitch(3, isChecked ? 1 : -1);
            // After the notice flag changes, clear is called on a new PushNotifier bound to the
            // activity, whether the box was checked or unchecked.
            PushNotifier notifier = new PushNotifier(this.activity);
            notifier.clear();
        }
    }
}
