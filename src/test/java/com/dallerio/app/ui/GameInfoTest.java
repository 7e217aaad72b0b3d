/*
 * Drives the game detail page and the screens it starts, against stub data for games 1001, 1002,
 * 1004 and an unknown 9999. The open helper builds the page as a list row would and waits until
 * the server's details are filled in. The next helper reads the intents the page starts, so most
 * checks are about where a tap leads rather than the target screen itself. The video test goes
 * further: it starts the player activity, feeds Robolectric's media player a 60-second clip, then
 * seeks, pauses and resumes.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.ShareInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * Game detail, video, follow, share, recommended games, the forum button, and the screenshot strip to
 * the photo viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {

    /** Opens the detail page of a game as a list row does (gameinfokey, regioncode). */
    static GameInfoActivity open(int appId) throws Exception {
        TestHost.initApp();
        // A list row carries only the appid; everything else on the page comes from the server's
        // answer.
        GameInfo row = new GameInfo(new JSONObject("{\"appid\":" + appId + "}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameInfoActivity.class)
                .putExtra("gameinfokey", row).putExtra("regioncode", "0");
        GameInfoActivity a = Robolectric.buildActivity(GameInfoActivity.class, intent).setup().get();
        // The app name being non-empty shows the detail answer has arrived; the 300 ms idle after
        // it lets the page's later loads settle.
        assertTrue(TestHost.idleUntil(() -> a.gameInfo.getAppName() != null
                && !a.gameInfo.getAppName().isEmpty(), 10000));
        TestHost.idleFor(300);
        return a;
    }

    private static Intent next() {
        // Takes the next started intent off the application's queue, so successive calls return
        // successive launches.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailShowsItsModulesAndRecommendationsAndScreenshotsOpenTheViewer() throws Exception {
        GameInfoActivity a = open(1001);
        List<String> texts = TestHost.texts(a.getWindow().getDecorView());
        // These texts span the page's modules (description, version, recommendations, video title
        // and install button), so one check covers them all.
        assertTrue(texts.toString(), texts.containsAll(List.of("星河战纪", "在浩瀚星河中组建舰队，与好友一起探索未知星系。",
                "2.3.0", "萌宠消消乐", "极速飞车", "星河战纪宣传片", "立即安装")));
        assertTrue("the top comment is the most liked one", texts.contains("期待下一个版本"));
        // The recommendation list must leave out the game being shown.
        assertFalse("the game shown is not recommended to itself", texts.contains("相关推荐星河战纪"));

        ViewGroup shots = a.findViewById(R.id.game_info_images_layout);
        // The strip is ready once it has two shots and the second has a click listener.
        assertTrue(TestHost.idleUntil(() -> shots.getChildCount() == 2 && shots.getChildAt(1).findViewById(R.id.item_image).hasOnClickListeners(), 5000));
        TestHost.tap(shots.getChildAt(0).findViewById(R.id.item_image));
        // The first shot stands for the video and starts a player with the video file as data, not
        // the photo viewer.
        assertEquals("the first shot plays the video", StubServer.get().fileUrl("video_1001.mp4"), next().getDataString());
        TestHost.tap(shots.getChildAt(1).findViewById(R.id.item_image));
        Intent photo = next();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The viewer gets both shot URLs and starts at index 1, the shot tapped.
        assertEquals(2, photo.getStringArrayListExtra("photo").size());
        assertEquals(1, photo.getIntExtra("position", -1));

        TestHost.tap(a.findViewById(R.id.item_game_info_layout_secondary1));
        Intent other = next();
        assertEquals(GameInfoActivity.class.getName(), other.getComponent().getClassName());
        // A recommended game opens a new detail page carrying that game as its gameinfokey row.
        assertEquals("萌宠消消乐", ((GameInfo) other.getSerializableExtra("gameinfokey")).getAppName());
    }

    @Test
    public void aGameTheServerDoesNotKnowShowsItsRefusal() throws Exception {
        TestHost.initApp();
        // 9999 is not a game in the stub, so the server's refusal is shown as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameInfoActivity.class)
                .putExtra("gameinfokey", new GameInfo(new JSONObject("{\"appid\":9999}"))).putExtra("regioncode", "0");
        Robolectric.buildActivity(GameInfoActivity.class, intent).setup();
        assertTrue(TestHost.idleUntil(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void followNeedsLoginThenFollowsAndUnfollows() throws Exception {
        GameInfoActivity a = open(1002);
        // Clearing the cached id logs out, so following must start the login screen instead.
        com.dallerio.app.GameBoxApplication.clearCachedUserId();
        TestHost.tap(a.findViewById(R.id.btn_game_info_like));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        TestHost.loginAs("player01", "abc123");
        // A new page is opened after login because the first one was built while logged out.
        GameInfoActivity b = open(1002);
        TestHost.tap(b.findViewById(R.id.btn_game_info_like));
        assertTrue(TestHost.idleUntil(() -> "关注成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Opening the page again reads the follow state from the server, proving the follow was
        // stored and not only shown.
        assertTrue("the server keeps the follow", open(1002).liked);
        // The same button on page b now unfollows.
        TestHost.tap(b.findViewById(R.id.btn_game_info_like));
        assertTrue(TestHost.idleUntil(() -> "已取消关注！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(open(1002).liked);
    }

    @Test
    public void shareOpensTheShareBoardWithTheGamesShareInfo() throws Exception {
        GameInfoActivity a = open(1004);
        TestHost.tap(a.findViewById(R.id.btn_game_info_share));
        Intent share = next();
        assertEquals(ShareBoardActivity.class.getName(), share.getComponent().getClassName());
        // The share board receives the game's share info under the ShareInfokey extra.
        ShareInfo info = (ShareInfo) share.getSerializableExtra("ShareInfokey");
        assertEquals("三国群英志", info.getTitle());
    }

    @Test
    public void forumButtonOpensTheForumWithTheSignOnPost() throws Exception {
        GameInfoActivity a = open(1001);
        TestHost.tap(a.findViewById(R.id.btn_game_info_module_related_bbs));
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(StubServer.get().pageUrl("bbs"), web.getStringExtra("weburlkey"));
        // The forum is opened with a non-empty post body for signing on, sent along with the forum
        // URL.
        assertFalse(web.getStringExtra("postcontentkey").isEmpty());
    }

    @Test
    public void videoModuleOpensThePlayerWhichPlaysPausesAndReports() throws Exception {
        GameInfoActivity a = open(1001);
        TestHost.tap(a.findViewById(R.id.video_play_Btn));
        // The test runs off Wi-Fi, so the app first asks for confirmation; the negative button is
        // the one that continues playing.
        TestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative)); // off Wi-Fi: 继续播放
        Intent play = next();
        assertEquals(GameVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("videourl");
        assertEquals(StubServer.get().fileUrl("video_1001.mp4"), url);
        // Opening the player also reports a type-2 event with the video URL under code 110044;
        // polling covers its asynchronous send.
        assertTrue(TestHost.idleUntil(() -> {
            for (Map<String, Object> r : StubServer.get().reports("110044")) {
                if (url.equals(r.get("videourl")) && "2".equals(r.get("type"))) {
                    return true;
                }
            }
            return false;
        }, 5000));

        // Registers the URL with Robolectric's media player as a 60000 ms clip with no preparation
        // delay, so prepare succeeds at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<GameVideoPlayActivity> player = Robolectric.buildActivity(GameVideoPlayActivity.class, play).setup();
        GameVideoPlayActivity p = player.get();
        SurfaceView surface = p.findViewById(R.id.video_surface);
        // Robolectric never creates the surface itself, so each registered callback is told it was
        // created; the player starts preparing from there.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        TextView duration = p.findViewById(R.id.video_duration);
        // 60000 ms is shown as "01:00", and the text appears only after preparation has run.
        assertTrue("the video is prepared and plays", TestHost.idleUntil(() -> "01:00".equals(duration.getText().toString())
                && p.mediaPlayer.isPlaying(), 5000));
        SeekBar seek = p.findViewById(R.id.video_seekbar);
        // Progress 500 must land near 30000 ms of the 60000 ms clip, so 500 is half of the bar's
        // range.
        seek.setProgress(500);
        // The seek happens when tracking stops, so the listener is called directly after setting
        // the progress.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // The position may differ from 30000 by up to 1000 ms, since playback keeps advancing.
        assertTrue(TestHost.idleUntil(() -> Math.abs(p.mediaPlayer.getCurrentPosition() - 30000) <= 1000, 5000));
        TextView current = p.findViewById(R.id.video_current_time);
        // "00:3" accepts any time between 30 and 39 seconds.
        assertTrue(current.getText().toString(), TestHost.idleUntil(() -> current.getText().toString().startsWith("00:3"), 5000));

        TestHost.tap(p.findViewById(R.id.video_play_btn));
        assertFalse(p.mediaPlayer.isPlaying());
        TestHost.tap(p.findViewById(R.id.video_play_btn));
        // Resuming off Wi-Fi asks again, and the negative button continues playback.
        TestHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative)); // off Wi-Fi: 继续播放
        assertTrue(p.mediaPlayer.isPlaying());
        // Tearing down the player activity releases its media player.
        player.pause().stop().destroy();
    }
}
