/*
 * Routes the user out of the splash screen to the target named by the activity's jumpType, then
 * finishes the splash. When MainActivity is already running, each type opens its target directly,
 * mostly through PageJumper. Otherwise each target is packed as a keyed extra on an intent to
 * MainActivity. Types 13 and 104 read the adModel built by the Splash load runnables, and
 * pendingFlag tells SplashLoadAndRunRunnable that this step has been reached.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.GiftPack;

class SplashNavigateRunnable implements Runnable {
    final SplashActivity activity;

    SplashNavigateRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This is set before the hasJump check, so SplashLoadAndRunRunnable sees it even when no
        // jump is made.
        this.activity.pendingFlag = true;
        // Without a jump, nothing is started and the splash activity is not finished here.
        if (this.activity.hasJump) {
            Intent intent;
            if (MainActivity.isActive) {
                switch (this.activity.jumpType) {
                case 5:
                    // An empty giftPackId skips the gift pack screen, but the splash still
                    // finishes below.
                    if (!StringUtils.isEmpty(this.activity.giftPackId)) {
                        intent = new Intent(this.activity, GiftPackInfoActivity.class);
                        GiftPack temp = new GiftPack();
                        // giftPackId is parsed as a long; text that is not a number opens nothing.
                        try {
                            temp.setGiftPackId(Long.parseLong(this.activity.giftPackId));
                        } catch (NumberFormatException e) {
                            // The break leaves the whole switch, not just the try, so control goes
                            // straight to the finish call.
                            break;
                        }
                        intent.putExtra("GiftPackinfokey", temp);
                        // A fixed region code travels with the gift pack, while types 101 and 102
                        // below pass their own fixed codes.
                        intent.putExtra("regioncode", "30007");
                        this.activity.startActivity(intent);
                        break;
                    }
                    break;
                case 13:
                case 104:
                    if (this.activity.adModel != null) {
                        // The game and tab 5 are handed to MainActivity through its static setters
                        // rather than intent extras.
                        MainActivity.setPendingUpdate(this.activity.adModel);
                        MainActivity.setPendingTab(5);
                        intent = new Intent(this.activity, MainActivity.class);
                        // setFlags replaces every flag on the intent with 67108864.
                        intent.setFlags(67108864);
                        this.activity.startActivity(intent);
                        break;
                    }
                    break;
                // Type 100 does nothing while MainActivity is active; pushInfo is only sent on the
                // path that starts MainActivity.
                case 100:
                    break;
                case 101:
                    // Type 101 passes an empty parameter and type 102 passes jumpParam, each with
                    // its own fixed region code.
                    PageJumper.jumpToPage(this.activity, null, "", this.activity.jumpType, "", "30008");
                    break;
                case 102:
                    PageJumper.jumpToPage(this.activity, null, "", this.activity.jumpType, this.activity.jumpParam, "30009");
                    break;
                // All of these types go through PageJumper with jumpParam and an empty region
                // code.
                case 103:
                case 105:
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                    PageJumper.jumpToPage(this.activity, null, "", this.activity.jumpType, this.activity.jumpParam, "");
                    break;
                default:
                    break;
                }
            } else {
                intent = new Intent(this.activity, MainActivity.class);
                // An existing bundle is reused, so extras put on it earlier travel with this
                // intent.
                if (this.activity.intentExtras == null) {
                    this.activity.intentExtras = new Bundle();
                }
                // Each type stores its target under its own key. For example, type 112 with
                // jumpParam "7" puts "7" under togamelistfromsdkkey; unlisted types add nothing.
                switch (this.activity.jumpType) {
                case 5:
                    if (!StringUtils.isEmpty(this.activity.giftPackId)) {
                        this.activity.intentExtras.putString("togiftpackinfofromsdkkey", this.activity.giftPackId);
                        break;
                    }
                    break;
                case 13:
                case 104:
                    if (this.activity.adModel != null) {
                        this.activity.intentExtras.putSerializable("webadddownloadtaskkey", this.activity.adModel);
                        break;
                    }
                    break;
                case 100:
                    break;
                case 101:
                    // Type 101 stores a fixed region code here rather than jumpParam.
                    this.activity.intentExtras.putString("toticketlistfromsdkkey", "30008");
                    break;
                case 102:
                    this.activity.intentExtras.putString("toticketinfofromsdkkey", this.activity.jumpParam);
                    break;
                case 103:
                    this.activity.intentExtras.putString("togamegiftpacklistfromsdkkey", this.activity.jumpParam);
                    break;
                case 105:
                    this.activity.intentExtras.putString("towalletactivityfromsdkkey", this.activity.jumpParam);
                    break;
                case 106:
                    this.activity.intentExtras.putString("topayselectionactivityfromsdkkey", this.activity.jumpParam);
                    break;
                case 107:
                    this.activity.intentExtras.putString("topaymentactivityfromsdkkey", this.activity.jumpParam);
                    break;
                case 108:
                    this.activity.intentExtras.putString("towebactivityfromsdkkey", this.activity.jumpParam);
                    break;
                case 109:
                    this.activity.intentExtras.putString("toarchivesinfofromsdkkey", this.activity.jumpParam);
                    break;
                case 110:
                    this.activity.intentExtras.putString("toarchiveslistfromsdkkey", this.activity.jumpParam);
                    break;
                case 111:
                    this.activity.intentExtras.putString("togameinfofromsdkkey", this.activity.jumpParam);
                    break;
                case 112:
                    this.activity.intentExtras.putString("togamelistfromsdkkey", this.activity.jumpParam);
                    break;
                case 113:
                    this.activity.intentExtras.putString("togiftpacklistfromsdkkey", this.activity.jumpParam);
                    break;
                case 114:
                    this.activity.intentExtras.putString("todownloadactivityfromsdkkey", this.activity.jumpParam);
                    break;
                }
                // Type 100 attaches only pushInfo; the bundle, including any extras already on it,
                // is not attached.
                if (this.activity.jumpType != 100) {
                    intent.putExtras(this.activity.intentExtras);
                } else {
                    intent.putExtra("pushinfokey", this.activity.pushInfo);
                }
                this.activity.startActivity(intent);
            }
            // Reached for every jump type, including types that start nothing.
            this.activity.finish();
        }
    }
}
