/*
 * Leaves the splash screen, carrying an AdBanner if one was given. When MainActivity is already
 * active, the ad's page opens directly through PageJumper. Otherwise MainActivity is started with
 * the ad and the activity's adLink as extras. The splash activity finishes in every case.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.AdBanner;

class SplashAdRunnable implements Runnable {
    final SplashActivity activity;
    final Object adData;

    SplashAdRunnable(SplashActivity activity, Object adData) {
        this.activity = activity;
        this.adData = adData;
    }

    @Override
    public void run() {
        AdBanner ad = null;
        // Any object that is not an AdBanner, including null, is treated as no ad.
        if (this.adData != null && (this.adData instanceof AdBanner)) {
            ad = (AdBanner) this.adData;
        }
        if (MainActivity.isActive) {
            if (ad != null) {
                PageJumper.jumpToPage(this.activity, null, ad.getTitle(), ad.getToType(), ad.getData(), this.activity.adLink);
            }
        } else {
            Intent intent = new Intent(this.activity, MainActivity.class);
            if (ad != null) {
                // A fresh bundle replaces any earlier intentExtras on the activity, so extras
                // stored there before are dropped.
                this.activity.intentExtras = new Bundle();
                this.activity.intentExtras.putSerializable("splashadbeankey", ad);
                this.activity.intentExtras.putString("splashadbeanregioncodekey", this.activity.adLink);
                intent.putExtras(this.activity.intentExtras);
            }
            this.activity.startActivity(intent);
        }
        this.activity.finish();
    }
}
