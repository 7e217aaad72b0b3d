/*
 * Drives one game's whole life on a simulated device. The game is downloaded with
 * delete-after-install turned on, then installed through a package-added broadcast, and the
 * reports sent to the stub server are checked. The installed-games check then offers a newer
 * build, which is downloaded again from the update list. A second test advances the main looper's
 * clock and expects the 110015 request to repeat. Both tests use GameButtonDownloadTest's static
 * helpers and read back the requests the stub server held by TestHost recorded.
 */
package com.dallerio.app.download;

import static com.dallerio.app.download.GameButtonDownloadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.DownloadManageActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.SettingActivity;
import com.dallerio.app.ui.UpdateGameListActivity;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.StorageUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The installed package's report, the installed-games check and updating an installed game. */
@RunWith(RobolectricTestRunner.class)
public class InstalledGamesUpdateTest {

    /**
     * Builds the minimal PackageInfo the shadow package manager needs: package name, version name,
     * and an ApplicationInfo carrying the same package name. The same shape serves both as archive
     * info for a downloaded file and as an installed package.
     */
    private static PackageInfo pkg(String name, String version) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.versionName = version;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        return p;
    }

    @Test
    public void anInstalledDownloadIsReportedAndItsUpdateIsDownloadedFromTheUpdateList() {
        device(true);
        // The APK the server hands out here is an older build, 2.0.0; the server lists 2.3.0.
        MainActivity main = main();
        TextView button = main.findViewById(R.id.item_install1);
        GameInfo game = (GameInfo) button.getTag();
        // Registers archive info for the path the download will be saved to. When the app inspects
        // the finished APK it therefore sees 2.0.0, not the 2.3.0 the server lists. That gap is
        // what later makes the game count as updatable.
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(StorageUtils.getApkPath(game.getDownloadUrl()),
                pkg(game.getPackageName(), "2.0.0"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The delete-APK setting is toggled before the download starts. The later assertion that
        // the APK file is gone depends on this tap.
        tap(settings.findViewById(R.id.checkbox_delete_apk));
        tap(button);
        // Waits up to 15000 ms for the task to finish. The ACTION_VIEW intent that follows is the
        // hand-off to the installer.
        assertTrue(pump(() -> finished(game.getAppId()), 15000));
        assertNotNull(nextActivity(Intent.ACTION_VIEW));

        // The installer installs it: the package-added broadcast.
        shadowOf(main.getPackageManager()).installPackage(pkg(game.getPackageName(), "2.0.0"));
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.getPackageName())));
        // Waits for a 110012 report whose type is "4" and whose packagename is this game's
        // package.
        assertTrue(TestHost.idleUntil(() -> TestHost.server().reports("110012").stream()
                .anyMatch(r -> "4".equals(r.get("type")) && game.getPackageName().equals(r.get("packagename"))), 10000));
        // Takes the last recorded 110019 request. Its games field must now contain the installed
        // package.
        Map<String, Object> upload = TestHost.server().reports("110019").get(TestHost.server().reports("110019").size() - 1);
        assertTrue(String.valueOf(upload.get("games")).contains(game.getPackageName()));
        assertFalse("the APK is deleted after install", apk(game.getDownloadUrl()).exists());
        assertTrue(TestHost.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.tips_install_success_delete_apk)), 10000));

        // The installed-games check finds the newer version.
        assertTrue(TestHost.idleUntil(() -> DownloadManager.pendingBeans.size() == 1, 10000));
        tap(main.findViewById(R.id.btn_main_topbar_download));
        DownloadManageActivity manager = TestHost.launched(DownloadManageActivity.class, 10000);
        TextView tip = manager.findViewById(R.id.update_game_tip);
        // contentEquals compares the tip as a CharSequence, so a styled text still matches the
        // one-game-updatable string.
        assertTrue(TestHost.idleUntil(() -> "1款游戏可更新".contentEquals(tip.getText()), 10000));

        tap(manager.findViewById(R.id.update_game_layout));
        UpdateGameListActivity updates = TestHost.launched(UpdateGameListActivity.class, 10000);
        ListView list = updates.findViewById(R.id.clear_game_pack_list);
        // populateItems lays out the adapter's rows, so getChildAt(0) exists for the next lookups.
        shadowOf(list).populateItems();
        assertTrue(TestHost.texts(list).contains(game.getAppName()));
        TextView update = list.getChildAt(0).findViewById(R.id.item_btn);
        assertEquals("升级", update.getText().toString());
        tap(update);
        // The whole report string for the app id must match exactly, so an extra or missing report
        // keeps the wait from succeeding. The update list must also be finishing.
        assertTrue(pump(() -> "2 3 2 3".equals(reports(game.getAppId())) && updates.isFinishing(), 15000));
        assertNotNull(nextActivity(Intent.ACTION_VIEW));
        // The update's download is expected to send a 110012 report of type "2" for this appid
        // with an empty regioncode.
        assertTrue(TestHost.server().reports("110012").stream().anyMatch(r -> "2".equals(r.get("type"))
                && String.valueOf(game.getAppId()).equals(r.get("appid")) && "".equals(r.get("regioncode"))));
    }

    @Test
    public void theMainScreenRepeatsTheInstalledGamesCheckOnItsTimer() {
        device(true);
        main();
        int before = TestHost.server().reports("110015").size();
        // Start-up must already have sent at least one 110015 request. The later increase can then
        // only come from the timer.
        assertTrue(before > 0);
        // Advances the main looper by getLastSyncTime() taken as minutes. The timer-driven check
        // must fire within that span for the count to rise.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(
                com.dallerio.app.GameBoxApplication.getInstance().getLastSyncTime()));
        assertTrue(TestHost.idleUntil(() -> TestHost.server().reports("110015").size() > before, 10000));
    }
}
