/*
 * Tests the app's self-update by editing the stub server's latest-app section before the main
 * screen starts. Setting versionid to 2 announces a new version, and minversionid decides whether
 * version 1 may still be used. The optional case downloads the APK and expects an install intent.
 * The forced case expects the dialog to ignore the back key. The @After method resets both numbers
 * because the server section persists between tests.
 */
package com.dallerio.app.download;

import static com.dallerio.app.download.GameButtonDownloadTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.ui.dialog.UpdateDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's self-update: the dialog at start, its download and install; a forced update cannot be put off. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> latest() {
        // Returns the server's live map, so a put on it changes what the server answers next. The
        // unchecked cast assumes the section stores a String-keyed map.
        return (Map<String, Object>) TestHost.server().section("app").get("latest");
    }

    /** The server publishes version 2 of the app; with forced, version 1 is no longer allowed. */
    private static void publish(boolean forced) {
        latest().put("versionid", 2L);
        latest().put("minversionid", forced ? 2L : 1L);
    }

    @After
    public void unpublish() {
        // Puts versionid and minversionid back to 1, so no later test meets an update dialog at
        // start.
        latest().put("versionid", 1L);
        latest().put("minversionid", 1L);
    }

    private static UpdateDialog dialogAtStart() {
        device(true);
        main();
        // The dialog is shown asynchronously after start-up, so the test waits until the latest
        // dialog is an UpdateDialog and is showing.
        assertTrue(TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(d.getWindow().getDecorView()).contains("发现新版本"));
        return (UpdateDialog) d;
    }

    @Test
    public void anOptionalUpdateDownloadsAndInstallsTheNewVersion() {
        publish(false);
        UpdateDialog dialog = dialogAtStart();
        // An optional update keeps the cancel button layout visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_cancle_btn_layout).getVisibility());
        tap(dialog.findViewById(R.id.dialog_update_btn_layout));
        String url = TestHost.server().fileUrl("gamebox_latest.apk");
        // Waits for the APK file to appear at the path derived from the file's URL.
        assertTrue(pump(() -> apk(url).exists(), 15000));
        assertTrue(TestHost.idleUntil(() -> nextActivity(Intent.ACTION_VIEW) != null, 10000));
        // Comparing the file length with the size the server holds catches a download that stopped
        // early.
        assertEquals(TestHost.server().files.size("gamebox_latest.apk"), apk(url).length());
    }

    @Test
    public void aForcedUpdateCannotBePutOff() {
        publish(true);
        UpdateDialog dialog = dialogAtStart();
        // A forced update shows the progress layout in place of the recommended-update buttons.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_game_info_download_layout).getVisibility());
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_recommended_update_layout).getVisibility());
        // Pressing back must leave a forced update dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
