package com.dallerio.app.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import com.dallerio.app.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheMainScreenWithTheServersHomeModules() {
        TestHost.server();
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity main = TestHost.launched(MainActivity.class, 20000);
        assertNotNull("the splash went on to the main screen", main);
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(main.getWindow().getDecorView()).contains("星河战纪"), 10000));
    }
}
