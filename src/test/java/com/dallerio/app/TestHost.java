package com.dallerio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The host's part for tests and the start run: the stand-in server, the main looper, launching started screens. */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the stand-in server (once) and points the app's init URL at it. */
    public static StubServer server() {
        StubServer.start();
        return StubServer.get();
    }

    /** Starts the server and runs the app's own start-up requests (init and region config) as the splash does. */
    public static GameBoxApplication initApp() {
        server();
        GameBoxApplication app = GameBoxApplication.getInstance();
        if (app.getPrimaryRequestState() != 1) {
            app.requestPrimaryWithFlag(0, false);
        }
        if (!idleUntil(() -> app.getPrimaryRequestState() == 1 && app.getRegionRequestState() == 1, 20000)) {
            throw new AssertionError("the app's start-up requests did not succeed");
        }
        return app;
    }

    /** Runs the main looper, its clock going with real time so that background work (the network) and delayed
     * tasks both get done, until done is true or ms pass. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the main looper for ms, letting background work finish. */
    public static void idleFor(long ms) {
        idleUntil(() -> false, ms);
    }

    /** Launches, as the system would, the next screen the app started; null when there is none. */
    @SuppressWarnings("unchecked")
    public static Activity launchNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start a screen of the given type and launches it. */
    public static <T extends Activity> T launched(Class<T> type, long ms) {
        Activity[] found = new Activity[1];
        idleUntil(() -> {
            Activity a = launchNext();
            if (a != null && type.isInstance(a)) {
                found[0] = a;
            }
            return found[0] != null;
        }, ms);
        return type.cast(found[0]);
    }

    /** The texts shown under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws a view into a PNG file. */
    public static void savePng(View root, File file) throws Exception {
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
