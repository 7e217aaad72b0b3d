/*
 * Reacts to package added, replaced and removed broadcasts. For an add or replace of a package
 * that has an entry in apkFiles, it reports the install, shows a success notice, deletes the APK
 * when the report flag is set, drops the entry and records the id. Every add, replace or remove
 * then refreshes the installed app list, and the notifier is cleared at the end.
 */
package com.dallerio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallerio.app.common.GameScanner;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.push.PushNotifier;

import java.io.File;

class PackageChangeReceiver extends BroadcastReceiver {
    final GameBoxApplication application;

    PackageChangeReceiver(GameBoxApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        final PushNotifier pn = new PushNotifier(GameBoxApplication.instance);

        if (("android.intent.action.PACKAGE_ADDED".equals(action))
                || ("android.intent.action.PACKAGE_REPLACED".equals(action))) {

            // The scheme-specific part of the package: data URI is the package name, for example
            // com.example.game.
            String packageName = intent.getData().getSchemeSpecificPart();

            if (application.apkFiles.containsKey(packageName)) {

                GameBoxApplication.reportDownload(0, packageName,
                        GameInfo.TYPE_4.intValue(), 0, "");

                pn.showInstallSuccess(packageName);

                if (GameBoxApplication.isReportFlag()) {
                    File apkFile = (File) application.apkFiles.get(packageName);
                    // The APK is renamed to a .delete name before deletion. If the rename fails,
                    // the new path does not exist, delete returns false, no tip is shown and the
                    // APK stays in place.
                    File f = new File(apkFile.getPath() + ".delete");
                    apkFile.renameTo(f);

                    if (f.delete()) {
                        GameBoxApplication.postIntMessage(R.string.tips_install_success_delete_apk);
                    }
                }
                // The entry is dropped whether or not the file was deleted, so a second install
                // event for this package skips this block.
                application.apkFiles.remove(packageName);

                GameScanner.addId(context, packageName);
            }

            // Runs for every add or replace, including packages not tracked in apkFiles.
            application.refreshInstalledApps();
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
            application.refreshInstalledApps();
        }
        pn.clear();
    }
}
