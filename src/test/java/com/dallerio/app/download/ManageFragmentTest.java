/*
 * Exercises the My games tab, opened either through PageJumper or by tapping tab item 6. With no
 * known games, the tab shows a recommendation list. A recommended game that the package manager
 * reports as installed can be uninstalled, and its page opens with the region code from the list's
 * answer. A second test has a game that this app installed earlier: it is listed as installed and
 * the recommendations are hidden. The helpers register packages with Robolectric's shadow package
 * manager and find list rows by their visible text.
 */
package com.dallerio.app.download;

import static com.dallerio.app.download.GameButtonDownloadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.common.GameScanner;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.GameInfoActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.fragment.ManageFragment;
import com.dallerio.download.manager.DownloadBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "My games" (ManageFragment, main tab 管理) and its uninstall. */
@RunWith(RobolectricTestRunner.class)
public class ManageFragmentTest {

    /**
     * Only registers the package with the shadow package manager. It sends no PACKAGE_ADDED
     * broadcast, so a caller that needs the app to notice must send one itself.
     */
    static void install(String pkg, String ver) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = ver;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /**
     * Searches only the list's attached child views, so a row that is not laid out is not found.
     * The failure message lists every text in the list to show what was there instead.
     */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestHost.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed: " + TestHost.texts(list));
    }

    /** My games, opened as a download-tab jump (PageJumper 100) or the user's tap on its tab opens it. */
    static ManageFragment open(MainActivity main, boolean jump) {
        if (jump) {
            PageJumper.jumpToPage(main, main, "", PageJumper.JUMP_PAGE_TO_TYPE_MODULEID_HOT_BTN, "", "0");
        } else {
            tap(main.findViewById(R.id.main_tab_item_6));
        }
        // Both ways of opening must end with the same tab checked, so the check is shared.
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_item_6)).isChecked());
        // Uses the recommendation list as a sign that the fragment's view is inflated before
        // searching the fragment manager. get() throws if no ManageFragment is attached.
        assertTrue(TestHost.idleUntil(() -> main.findViewById(R.id.recommendation_game_list) != null, 5000));
        return (ManageFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ManageFragment).findFirst().get();
    }

    @Test
    public void withNoGamesItRecommendsUninstallsAnInstalledOneAndMoreOpensTheGameTabs() {
        device(true);
        MainActivity main = main();
        View root = open(main, true).getView();
        ListView recommend = root.findViewById(R.id.recommendation_game_list);
        // Waits until a recommended name appears in the list's rows, which means the server's
        // answer has been loaded.
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(recommend).contains("三国群英志"), 8000));
        List<String> shown = TestHost.texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("猜你喜欢", "星河战纪", "萌宠消消乐")));
        // A game the server knows but that must not be recommended has to be absent. The message
        // ties this to flag 201.
        assertFalse("only flag 201", shown.contains("极速飞车"));

        // A recommended game gets installed; its row's uninstall opens the system's uninstall screen.
        install("cn.stubgames.mengchong", "1.8.2");
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:cn.stubgames.mengchong")));
        // The uninstall button is tapped only after the application's installed-games list
        // includes the package. The row's button depends on that state.
        assertTrue(TestHost.idleUntil(() -> GameBoxApplication.getInstance().getInstalledGames().stream()
                .anyMatch(g -> g.packageName.equals("cn.stubgames.mengchong")), 3000));
        tap(row(recommend, "萌宠消消乐").findViewById(R.id.item_btn_uninstall));
        Intent delete = nextActivity(Intent.ACTION_DELETE);
        // The delete intent must target exactly the package URI of the installed game.
        assertEquals("package:cn.stubgames.mengchong", delete.getDataString());

        // A recommended row opens the game with the region code of the list's answer.
        TestHost.tapItem(recommend, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("0", open.getStringExtra("regioncode"));
        assertEquals("三国群英志", ((GameInfo) open.getSerializableExtra("gameinfokey")).getAppName());

        // The recommendations' "more" button must switch the main screen to tab item 5.
        tap(root.findViewById(R.id.recommendation_game_list_module_more));
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_item_5)).isChecked());
    }

    @Test
    public void anInstalledGameIsListedInsteadOfRecommendedAndOpensItsPage() {
        device(true);
        // A game this app installed earlier: the launcher's start uploads it (110019) and 110015 returns it.
        install("cn.stubgames.xinghe", "2.3.0");
        // GameScanner.addId marks the already installed package as one this app installed. Only
        // then is it uploaded at start and returned by 110015, as the comment above states.
        GameScanner.addId(RuntimeEnvironment.getApplication(), "cn.stubgames.xinghe");
        MainActivity main = main(true);
        ManageFragment manage = open(main, false);
        View root = manage.getView();
        ListView installed = root.findViewById(R.id.downloaded_game_list);
        ListView recommend = root.findViewById(R.id.recommendation_game_list);
        // Waits until the installed list shows the open label and the recommendations hold exactly
        // two entries. The installed game has then been removed from them.
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(installed).contains("打开")
                && recommend.getAdapter().getCount() == 2, 8000));
        assertEquals("星河战纪", ((DownloadBean) installed.getAdapter().getItem(0)).getName());
        // The recommendations (without the installed game) wait hidden while the user has games.
        assertEquals(View.GONE, root.findViewById(R.id.recommendation_game_list_layout).getVisibility());
        // Neither remaining recommendation may carry app id 1001, the game the installed list
        // shows.
        for (int i = 0; i < 2; i++) {
            assertNotEquals(1001, ((GameInfo) recommend.getAdapter().getItem(i)).getAppId());
        }

        TestHost.tapItem(installed, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), open.getComponent().getClassName());
        // The installed game's page gets region code "30602" from the installed list's answer, not
        // the "0" the recommendations use.
        assertEquals("30602", open.getStringExtra("regioncode"));
        assertEquals("cn.stubgames.xinghe", ((GameInfo) open.getSerializableExtra("gameinfokey")).getPackageName());
    }
}
