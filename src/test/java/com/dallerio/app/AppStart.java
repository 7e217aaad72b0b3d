/*
 * A Robolectric run that launches the app from its launcher intent and follows each activity it
 * starts until MainActivity is reached. Every screen reached goes through show, which prints the
 * texts in its view tree and any showing dialog, and saves a PNG numbered in order of appearance.
 * If no next screen appears within 20 seconds the walk stops early. The last screen is shown again
 * after 3 seconds of idling so that content loaded late is captured.
 */
package com.dallerio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.SplashActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start run (README: "Start"): starts the stand-in server, launches the launcher as the system
 * would, runs the main looper until the main screen shows, and prints each screen's texts and saves
 * it as target/start/N-Name.png. It is the host's part only; `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Counts calls to show. It numbers the output files and keeps names unique when a screen is
     * shown twice.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + TestHost.server().base);
        TestHost.statusBar(true);
        // ACTION_MAIN with CATEGORY_LAUNCHER, the intent a home screen sends to open the app.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup drives the splash activity through create, start and resume before it is shown.
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(screen);
        while (!(screen instanceof MainActivity)) {
            Activity[] next = new Activity[1];
            // next is a one-element array so the lambda can hand the launched activity back. If
            // launchNext yields nothing within 20000 ms, idleUntil returns false.
            if (!TestHost.idleUntil(() -> (next[0] = TestHost.launchNext()) != null, 20000)) {
                System.out.println("no further screen started");
                break;
            }
            screen = next[0];
            show(screen);
        }
        // The final screen is printed and saved once more after 3000 ms of idling, with the next
        // number: after 1-SplashActivity and 2-MainActivity comes 3-MainActivity.
        TestHost.idleFor(3000);
        show(screen);
    }

    private void show(Activity activity) throws Exception {
        shown++;
        // Example: the first call on the splash screen gives 1-SplashActivity, saved as
        // target/start/1-SplashActivity.png.
        String name = shown + "-" + activity.getClass().getSimpleName();
        System.out.println("=== screen " + name + ": " + TestHost.texts(activity.getWindow().getDecorView()));
        TestHost.savePng(activity.getWindow().getDecorView(), new File("target/start/" + name + ".png"));
        // Only the latest dialog is checked, and it is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog: " + TestHost.texts(dialog.getWindow().getDecorView()));
        }
    }
}
