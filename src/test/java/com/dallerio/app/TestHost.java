/*
 * Drives the app in Robolectric tests much as a device and a user would. It starts StubServer and
 * the app's start-up requests, runs the main looper in step with real time, launches the
 * activities the app starts, taps and touches views, logs in, and reads or draws what screens
 * show. Nearly every wait goes through idleUntil, which alternates short fake-clock looper runs
 * with real sleeps so network threads can finish. Static app state survives between tests, so
 * freshStart and freshApp reset it before initApp or loginAs build on it. tap and tapItem wait on
 * StartGuard's static running flag before each click.
 */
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
import com.dallerio.app.ui.MainActivity;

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
        // The primary request is issued only while its state is not 1, the value the wait below
        // treats as done. The region request is not started here; the loop only waits for its
        // state to reach 1 as well.
        if (app.getPrimaryRequestState() != 1) {
            app.requestPrimaryWithFlag(0, false);
        }
        // Both states must reach 1 within 20 seconds, or the test stops at once instead of running
        // on against a half-started app.
        if (!idleUntil(() -> app.getPrimaryRequestState() == 1 && app.getRegionRequestState() == 1, 20000)) {
            throw new AssertionError("the app's start-up requests did not succeed");
        }
        return app;
    }

    /** Runs the main looper, its clock going with real time so that background work (the network) and delayed
     * tasks both get done, until done is true or ms pass. */
    public static boolean idleUntil(BooleanSupplier done, long ms) {
        // The deadline is measured in wall-clock time, not the looper's clock, so ms bounds the
        // real time a test spends waiting.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // Each round advances the paused main looper by 20 ms and runs what falls due, then
            // sleeps 20 ms of real time so network threads can post results. done is checked
            // before the deadline, so it runs at least once even with ms of 0, and a condition
            // that turns true on the last round still counts.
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
        // Intents without a component, such as implicit ACTION_VIEW intents, are taken off the
        // started-activity queue and skipped, so later getNextStartedActivity calls no longer see
        // them.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            // The activity is built with the very intent the app sent, so it sees the same extras.
            // An unknown class name surfaces as IllegalStateException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps an item of the main screen's 我的 tab and launches the screen it starts. */
    public static <T extends Activity> T openFromMine(int item, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.main_tab_item_4));
        idleUntil(() -> main.findViewById(item) != null, 10000);
        tap(main.findViewById(item));
        return launched(type, 5000);
    }

    /** Waits for the app to start a screen of the given type and launches it. */
    public static <T extends Activity> T launched(Class<T> type, long ms) {
        Activity[] found = new Activity[1];
        idleUntil(() -> {
            // Every poll launches the next started activity. Ones of another type are built and
            // dropped, so later launchNext calls no longer see them. On a timeout found stays
            // empty, and type.cast(null) returns null.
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
        // Views are walked pre-order, with a view's own text before its children's, and INVISIBLE
        // or GONE views are skipped along with everything under them. Example: a visible layout
        // holding TextViews "A", a blank one and a GONE "B" yields just ["A"].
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
        // Both sizes are raised to at least 1 because Bitmap.createBitmap rejects zero, which a
        // view that has not been laid out reports; such a view is drawn into a 1 by 1 bitmap.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Clicks a view once the app's double-tap guard (StartGuard, 500 ms) lets a click through. */
    public static void tap(View v) {
        // Polls StartGuard's private static running field and clicks once it is false, for up to 5
        // seconds. If the field cannot be read, the guard counts as open. After a timeout the
        // click still happens, because the wait's result is ignored.
        idleUntil(() -> {
            try {
                java.lang.reflect.Field f = com.dallerio.app.common.StartGuard.class.getDeclaredField("running");
                f.setAccessible(true);
                return !f.getBoolean(null);
            } catch (ReflectiveOperationException e) {
                return true;
            }
        }, 5000);
        v.performClick();
    }

    /**
     * Runs the app's start-up, drops any earlier user, and logs in through LoginActivity as a user
     * does (data.json "accounts": player01 / abc123). Returns the saved session.
     */
    public static com.dallerio.app.model.UserInfo loginAs(String user, String password) {
        // freshApp runs first so that the clears below act on this test's application and its
        // preferences.
        freshApp();
        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        GameBoxApplication.clearAccountCache();
        Activity login = Robolectric.buildActivity(com.dallerio.app.ui.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_edit_username)).setText(user);
        ((TextView) login.findViewById(R.id.login_edit_password)).setText(password);
        tap(login.findViewById(R.id.login_btn_login));
        // Success needs a non-empty cached user id and a session whose user name equals the one
        // requested, so a leftover session of another user does not count.
        if (!idleUntil(() -> !GameBoxApplication.getCachedUserId().isEmpty() && GameBoxApplication.getUserSession() != null
                && user.equals(GameBoxApplication.getUserSession().getUserName()), 10000)) {
            throw new AssertionError("login as " + user + " did not succeed");
        }
        return GameBoxApplication.getUserSession();
    }

    /**
     * The app as a new process starts it (Robolectric keeps static fields between tests): no main
     * screen running and no init done yet; with introSeen the first-run pages of this version are
     * marked as seen, as after an earlier start.
     */
    public static GameBoxApplication freshStart(boolean introSeen) {
        server();
        com.dallerio.app.ui.MainActivity.isActive = false;
        com.dallerio.app.ui.MainActivity.isStarted = false;
        GameBoxApplication app = GameBoxApplication.getInstance();
        // Neither state is 1, so a later initApp issues the primary request again and waits for
        // both states to reach 1.
        app.primaryRequestState = -1;
        app.regionRequestState = 0;
        // The value stored under the version-name key is the opposite of introSeen. commit writes
        // it synchronously, so a screen built right afterwards reads it.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(GameBoxApplication.getVersionName(), !introSeen).commit();
        return app;
    }

    /**
     * Makes this test's application the app's instance (GameBoxApplication keeps the first one it
     * saw, an earlier test's, whose preferences and files this test does not see) and runs its
     * start-up requests.
     */
    public static GameBoxApplication freshApp() {
        // getInstance() now returns this test's Application before initApp runs the start-up
        // requests on it.
        GameBoxApplication.instance = (GameBoxApplication) RuntimeEnvironment.getApplication();
        return initApp();
    }

    /** Taps a row of a list once the app's double-tap guard lets a click through (as tap does). */
    public static void tapItem(android.widget.AdapterView<?> list, int position) {
        // A throwaway view with no listener is tapped only to reuse tap's wait for StartGuard. The
        // real click goes through the shadow, which calls the list's item click listener for that
        // position.
        tap(new View(list.getContext()));
        shadowOf(list).performItemClick(position);
    }

    /**
     * Gives the screens launched after it a phone's 24dp status bar (on) or none (off, Robolectric's
     * default), so that a translucent status bar lies over their top. Robolectric keeps this setting
     * in a class of its own that it does not publish, reached here by reflection.
     */
    public static void statusBar(boolean on) {
        try {
            Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
            java.lang.reflect.Method display = ui.getDeclaredMethod("systemUiForDefaultDisplay");
            java.lang.reflect.Field bar = ui.getDeclaredField(on ? "STANDARD_STATUS_BAR" : "NO_STATUS_BAR");
            java.lang.reflect.Method set = ui.getDeclaredMethod("setStatusBarBehavior", bar.getType());
            display.setAccessible(true);
            bar.setAccessible(true);
            set.setAccessible(true);
            // systemUiForDefaultDisplay is static and is invoked on null; the chosen constant is
            // then passed to setStatusBarBehavior on the object it returns. Only screens launched
            // afterwards pick up the change.
            set.invoke(display.invoke(null), bar.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger's tap on a view (down, then up): for views that act on touches rather than clicks. */
    public static void touch(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share downTime t and land at (10, 10) in the view's own coordinates. The up
        // event comes 50 ms later, well inside the long-press timeout, so it counts as a tap.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
