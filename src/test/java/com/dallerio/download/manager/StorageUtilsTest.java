/*
 * Checks that StorageUtils keeps one APK file per package under downloadDir. getApkPath gives a
 * different path for each package, hasApk reports whether that file exists, and deleteApk removes
 * it. The test runs on a plain Application, so the app's own Application class is not started.
 */
package com.dallerio.download.manager;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorageUtilsTest {

    @Test
    public void apkOfAPackageIsFoundAndDeletedUnderTheDownloadFolder() throws Exception {
        String apk = StorageUtils.getApkPath("com.example.game");
        assertTrue(apk.startsWith(StorageUtils.downloadDir));
        assertNotEquals(apk, StorageUtils.getApkPath("com.example.other"));
        assertFalse(StorageUtils.hasApk("com.example.game"));
        assertTrue(new File(apk).createNewFile());
        assertTrue(StorageUtils.hasApk("com.example.game"));
        StorageUtils.deleteApk("com.example.game");
        assertFalse(StorageUtils.hasApk("com.example.game"));
    }
}
