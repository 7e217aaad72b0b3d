/*
 * Tests the download manager screen and the package-clearing screen, starting from a device state
 * built with GameButtonDownloadTest's static helpers. setUp leaves one game fully downloaded and
 * another queued while on mobile data. The tests then open the manager, act on list rows through
 * long-press dialogs, and watch DownloadManager's static lists through pump, task and finished.
 * All three tests rely on the order setUp follows: device first, then main, then downloads driven
 * through pump.
 */
package com.dallerio.app.download;

import static com.dallerio.app.download.GameButtonDownloadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.DownloadManageActivity;
import com.dallerio.app.ui.MainActivity;
import com.dallerio.app.ui.RemoveGamePackActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The download manager screen and clearing the downloaded packages. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManageTest {

    /**
     * Built in setUp; its install buttons carry each game's GameInfo as their tag.
     */
    private MainActivity main;
    /**
     * done finishes on Wi-Fi and waiting stays queued on mobile data, so the manager has one row
     * in each list.
     */
    private GameInfo done;
    private GameInfo waiting;

    /** One game downloaded on Wi-Fi, one left waiting for Wi-Fi on mobile data. */
    @Before
    public void setUp() {
        device(true);
        main = main();
        TextView first = main.findViewById(R.id.item_install1);
        done = (GameInfo) first.getTag();
        tap(first);
        assertTrue(pump(() -> finished(done.getAppId()), 15000));
        // Switching to mobile data before the second tap makes the app ask first, and the dialog's
        // positive button confirms.
        network(false);
        TextView second = main.findViewById(R.id.item_install2);
        waiting = (GameInfo) second.getTag();
        tap(second);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
        assertTrue(pump(() -> task(waiting.getAppId()) != null, 10000));
        // No started intent carries the action "none", so this only drains the started-activity
        // queue. That keeps the first download's installer intent out of the tests' later
        // nextActivity(ACTION_VIEW) checks.
        nextActivity("none");
    }

    /** The position of the row showing a game's name. */
    private static int row(ListView list, String name) {
        // populateItems lays out the rows so that getChildAt can reach them. The child index found
        // is later used as the adapter position, which holds while the list shows its first row at
        // the top.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestHost.texts(list.getChildAt(i)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    private static void longPress(ListView list, int position) {
        // The listener is called directly with id 0 and must return true, meaning it handled the
        // press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0));
    }

    @Test
    public void managerListsDownloadingAndDownloadedGamesInstallsAndDeletesATask() {
        tap(main.findViewById(R.id.btn_main_topbar_download));
        DownloadManageActivity manager = TestHost.launched(DownloadManageActivity.class, 10000);
        ListView downloading = manager.findViewById(R.id.downloading_game_list);
        ListView downloaded = manager.findViewById(R.id.downloaded_game_list);
        // Waits up to 10 seconds for both game names to show before any row is looked up.
        assertTrue(TestHost.idleUntil(() -> {
            List<String> texts = TestHost.texts(manager.getWindow().getDecorView());
            return texts.contains(done.getAppName()) && texts.contains(waiting.getAppName());
        }, 10000));
        assertEquals("继续", ((TextView) downloading.getChildAt(row(downloading, waiting.getAppName())).findViewById(R.id.item_btn)).getText().toString());

        TextView install = downloaded.getChildAt(row(downloaded, done.getAppName())).findViewById(R.id.item_btn);
        assertEquals("安装", install.getText().toString());
        tap(install);
        // setUp drained the earlier installer intent, so the ACTION_VIEW intent found here comes
        // from this tap.
        assertEquals("application/vnd.android.package-archive", nextActivity(Intent.ACTION_VIEW).getType());

        // Long-press the waiting task: "删除该任务" deletes it.
        longPress(downloading, row(downloading, waiting.getAppName()));
        Dialog delete = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(delete.getWindow().getDecorView()).contains("删除该任务"));
        // Tapping the dialog's content layout picks the single action it offers.
        tap(delete.findViewById(R.id.dialog_download_operate_content_layout));
        assertTrue(pump(() -> task(waiting.getAppId()) == null, 10000));
        // With waiting gone no task remains, so the whole downloading section must be hidden.
        assertTrue(TestHost.idleUntil(() -> manager.findViewById(R.id.downloading_game_list_layout).getVisibility() == View.GONE, 10000));

        // Long-press the downloaded game: "去清除安装包" opens the package clearing screen.
        longPress(downloaded, row(downloaded, done.getAppName()));
        Dialog clear = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(clear.getWindow().getDecorView()).contains("去清除安装包"));
        tap(clear.findViewById(R.id.dialog_download_operate_content_layout));
        assertNotNull(TestHost.launched(RemoveGamePackActivity.class, 10000));
    }

    @Test
    public void deleteTakesTheLongPressedTaskEvenWhenTheListChangedBeforeItIsConfirmed() {
        TextView third = main.findViewById(R.id.item_install3);
        GameInfo other = (GameInfo) third.getTag();
        tap(third);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive));
        assertTrue(pump(() -> task(other.getAppId()) != null, 10000));
        tap(main.findViewById(R.id.btn_main_topbar_download));
        DownloadManageActivity manager = TestHost.launched(DownloadManageActivity.class, 10000);
        ListView downloading = manager.findViewById(R.id.downloading_game_list);
        assertTrue(TestHost.idleUntil(() -> TestHost.texts(downloading).contains(other.getAppName()), 10000));
        longPress(downloading, row(downloading, other.getAppName()));
        Dialog delete = ShadowDialog.getLatestDialog();

        // Before the dialog is confirmed, the task listed above it goes and the list refreshes.
        manager.startService(new Intent("com.dallerio.app.download.manage.IDownloadService").setPackage(manager.getPackageName())
                .putExtra("Str_DownLoad_Types", 4).putExtra("Down_load_Bean", task(waiting.getAppId()).downloadInfo));
        // pump hands the type-4 service start, carrying waiting's bean, to DownloadService. Once
        // waiting leaves runningTasks, the rows below it shift up, so the pressed position now
        // holds a different row.
        assertTrue(pump(() -> task(waiting.getAppId()) == null, 10000));
        assertTrue(TestHost.idleUntil(() -> !TestHost.texts(downloading).contains(waiting.getAppName()), 10000));
        // Confirming must still remove other, the task that was long-pressed, and not whatever now
        // sits at its old position.
        tap(delete.findViewById(R.id.dialog_download_operate_content_layout));
        assertTrue(pump(() -> task(other.getAppId()) == null, 10000));
    }

    @Test
    public void clearingPackagesDeletesTheChosenApkAndItsRecord() {
        // Built directly; setUp's finished package is its only entry.
        RemoveGamePackActivity remove = org.robolectric.Robolectric.buildActivity(RemoveGamePackActivity.class).setup().get();
        ListView list = remove.findViewById(R.id.clear_game_pack_list);
        View complete = remove.findViewById(R.id.btn_public_topbar_complete);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(TestHost.texts(list).contains(done.getAppName()));
        // The complete button stays hidden until an entry is chosen.
        assertNotEquals(View.VISIBLE, complete.getVisibility());

        TestHost.tapItem(list, 0);
        assertEquals(View.VISIBLE, complete.getVisibility());
        // The 110015 report count is taken before completing, so the wait below needs one new
        // report rather than any earlier one.
        int refreshes = TestHost.server().reports("110015").size();
        tap(complete);
        assertFalse(apk(done.getDownloadUrl()).exists());
        assertTrue(TestHost.texts(remove.getWindow().getDecorView()).contains("暂无安装包"));
        assertTrue(TestHost.idleUntil(() -> TestHost.server().reports("110015").size() > refreshes, 10000));
        // The finished record leaves the repository too, not only the APK file.
        assertTrue(com.dallerio.app.db.download.DownloadRepository.getInstance(remove).getFinished().stream()
                .noneMatch(b -> b.getAppId() == done.getAppId()));
    }
}
