/*
 * Clicks the rows of the Mine tab and of the settings and about screens under Robolectric, then
 * reads the started intents, toasts, web view URLs, switch states and the reports StubServer
 * records. Every test starts from TestHost.freshApp(). Taps go through tap(), which pauses before
 * and after each click. next() takes one recorded start off Robolectric's record, so each
 * assertion reads a start its own tap caused. Report counts are taken before an action, because
 * the server keeps the reports from earlier steps.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Mine tab, settings, about, feedback, help, the guide, the build id. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Taps a view as a user would, after the app's tap guard has let go of the last tap. */
    private static void tap(Activity a, int id) {
        TestHost.idleFor(550);
        a.findViewById(id).performClick();
        // The short pause after the click lets the work the click posted run before the caller
        // asserts.
        TestHost.idleFor(50);
    }

    private static Intent next() {
        // Each call removes the start it returns. A bare next() therefore discards a start that a
        // later assertion must not see.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String page(String name) {
        // Pages are served by StubServer, so loaded URLs are compared by prefix against its
        // address for the page name.
        return StubServer.get().pageUrl(name);
    }

    @Test
    public void mineRowsOpenTheirScreensAndLoggedOutAccountGoesToRegistration() {
        TestHost.freshApp();
        // All three are cleared so the Mine tab sees no user, no session and no stored account.
        // The account row at the end relies on this to open registration.
        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        GameBoxApplication.clearAccountCache();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.main_tab_item_4);
        assertTrue(TestHost.idleUntil(() -> main.findViewById(R.id.mine_item_setting) != null, 5000));
        next();

        tap(main, R.id.mine_item_setting);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        tap(main, R.id.mine_item_guide);
        NewGuideActivity guide = TestHost.launched(NewGuideActivity.class, 2000);
        assertTrue(TestHost.texts(guide.getWindow().getDecorView()).contains("新手指引"));

        tap(main, R.id.mine_item_help);
        WebViewEncryActivity help = TestHost.launched(WebViewEncryActivity.class, 2000);
        String url = shadowOf((WebView) help.findViewById(R.id.webview_id)).getLastLoadedUrl();
        // Help loads its page with a content query appended, so only the part up to "?content=" is
        // fixed.
        assertTrue(url, url.startsWith(page("help") + "?content="));
        assertTrue(TestHost.texts(help.getWindow().getDecorView()).contains("帮助"));

        tap(main, R.id.mine_item_update);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // Logged out, the account row asks for a login; with no account stored it opens registration.
        tap(main, R.id.mine_item_account);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneRegisterActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void switchesAreSavedAndReportedButNotWhenTheScreenShowsThem() {
        TestHost.freshApp();
        // Counted before the screen is built, because the check below proves that showing the
        // saved switches sends no 110013 report.
        int before = StubServer.get().reports("110013").size();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("regioncode", "5")).setup().get();
        CheckBox deleteApk = settings.findViewById(R.id.checkbox_delete_apk);
        CheckBox tips = settings.findViewById(R.id.checkbox_update_tips);
        boolean wasDelete = deleteApk.isChecked();
        TestHost.idleFor(300);
        assertEquals("showing the saved switches reports nothing", before, StubServer.get().reports("110013").size());

        deleteApk.performClick();
        tips.performClick();
        assertTrue(TestHost.idleUntil(() -> StubServer.get().reports("110013").size() == before + 2, 5000));
        List<Map<String, Object>> sent = StubServer.get().reports("110013");
        Map<String, Object> first = sent.get(before);
        assertEquals("2", first.get("switchtype"));
        // A click flips the switch, so the status follows the old value. Unchecked before
        // (wasDelete false) gives "1"; checked before gives "-1".
        assertEquals(wasDelete ? "-1" : "1", first.get("switchstatus"));
        assertEquals("5", first.get("regioncode"));
        // Reports are read by index from the earlier count, so the update-tips switch (switchtype
        // 3) is the second one, after the delete-apk click.
        assertEquals("3", sent.get(before + 1).get("switchtype"));
        // The application's report flag follows the delete-apk switch's new state.
        assertEquals(!wasDelete, GameBoxApplication.isReportFlag());

        // The screen shown again reads the saved values back.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(!wasDelete, ((CheckBox) again.findViewById(R.id.checkbox_delete_apk)).isChecked());
    }

    @Test
    public void rowsClearTheCacheAndOpenFeedbackRatingAboutAndPackCleaning() throws Exception {
        TestHost.freshApp();
        // The file is written into the image loader's own disk cache directory. That gives the
        // clear-cache row 4096 bytes to remove and a size label that has to change.
        File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "cached-image"))) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.setting_item_cache_size);
        String full = size.getText().toString();
        tap(settings, R.id.setting_item_clear_cache);
        // Waits for the label to change rather than for a fixed time, because the clear is checked
        // only once its result shows.
        assertTrue(TestHost.idleUntil(() -> !size.getText().toString().equals(full), 5000));
        assertFalse(new File(cache, "cached-image").exists());
        assertEquals(GameBoxApplication.getDeviceCode(), size.getText().toString());
        next();

        tap(settings, R.id.setting_item_feedback);
        FeedbackActivity feedback = TestHost.launched(FeedbackActivity.class, 2000);
        String url = shadowOf((WebView) feedback.findViewById(R.id.freeback_webview_id)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(page("feedback") + "?content="));

        tap(settings, R.id.setting_item_comment);
        // The rating row starts a market intent for the app's package, and only its data URI is
        // compared.
        assertEquals("market://details?id=com.dallerio.app", next().getData().toString());

        tap(settings, R.id.setting_item_clear_game_pack);
        assertEquals(RemoveGamePackActivity.class.getName(), next().getComponent().getClassName());

        tap(settings, R.id.setting_item_about);
        AboutActivity about = TestHost.launched(AboutActivity.class, 2000);
        assertTrue(TestHost.texts(about.getWindow().getDecorView()).toString(),
                TestHost.texts(about.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("版本号：")));
    }

    @Test
    public void theThirdLongPressOnATitleShowsTheBuildAndPacketId() {
        TestHost.freshApp();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View title = about.findViewById(R.id.topbar_title);
        // Reset so that a toast left from building the activity cannot pass for the long-press
        // result.
        ShadowToast.reset();
        title.performLongClick();
        title.performLongClick();
        TestHost.idleFor(100);
        assertNull("two long presses show nothing", ShadowToast.getTextOfLatestToast());
        title.performLongClick();
        TestHost.idleFor(100);
        // Only the third long press shows a toast. Its text is compared exactly as it stands.
        assertEquals("585_1000", ShadowToast.getTextOfLatestToast());
    }
}
