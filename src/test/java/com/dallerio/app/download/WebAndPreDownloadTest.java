/*
 * Covers two ways a download starts without the game button. In the first, a WebActivity page's
 * JavaScript bridge calls JS2And with addToDownload. In the second, the pre-download list is
 * fetched when the connectivity broadcast arrives on Wi-Fi. The web test calls the registered
 * bridge object directly and reads the page's reply from the WebView's last loaded URL. The
 * pre-download test checks that nothing runs on mobile data and that the list's download finishes
 * silently, without an install screen.
 */
package com.dallerio.app.download;

import static com.dallerio.app.download.GameButtonDownloadTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.common.EWJavascriptClient;
import com.dallerio.app.ui.WebActivity;
import com.dallerio.download.manager.DownloadManager;
import com.dallerio.download.manager.PreDownloadManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A web page adds a game to the downloads; the silent pre-download. */
@RunWith(RobolectricTestRunner.class)
public class WebAndPreDownloadTest {

    @Test
    public void aWebPageAddsAGameToTheDownloadsAndHearsOfIt() {
        device(true);
        TestHost.initApp();
        StubServer server = TestHost.server();
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("weburlkey", server.pageUrl("share"))).setup().get();
        WebView view = web.findViewById(R.id.webview);
        // Fetches the object the activity registered under JAVASCRIPT_INTERFACE. The test calls it
        // as the page's script would.
        EWJavascriptClient bridge = (EWJavascriptClient) shadowOf(view).getJavascriptInterface(EWJavascriptClient.JAVASCRIPT_INTERFACE);

        // The page's script calls JS2And("addToDownload", ...).
        bridge.JS2And("addToDownload", "{\"appID\":1005,\"packetID\":7,\"curRegionCode\":\"30001\"}");
        assertTrue(pump(() -> finished(1005), 15000));
        Map<String, Object> asked = server.reports("110030").get(server.reports("110030").size() - 1);
        assertEquals("1005", asked.get("appid"));
        assertEquals("7", asked.get("gamepacketid"));
        // The reply to the page is a script loaded into the WebView, so it shows up as the last
        // loaded URL.
        assertTrue(TestHost.idleUntil(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("taskAdded"), 10000));

        // A game the server does not know: the page hears the task was not added (status -1).
        bridge.JS2And("addToDownload", "{\"appID\":9999,\"packetID\":7,\"curRegionCode\":\"30001\"}");
        // The earlier reply also contained taskAdded, so the wait keys on "9999". Only then is the
        // status -1 checked.
        assertTrue(TestHost.idleUntil(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("9999"), 10000));
        String js = shadowOf(view).getLastLoadedUrl();
        assertTrue(js, js.contains("taskAdded") && js.contains("-1"));
        // A game the server does not know must leave no task behind.
        assertNull(task(9999));
    }

    @Test
    public void onWifiTheServersPreDownloadListIsDownloadedSilently() {
        device(false);
        TestHost.initApp();
        // On mobile data nothing is pre-downloaded.
        new PreDownloadManager(TestHost.initApp()).loadPreDownloadList();
        // The condition is never true, so this only lets queued work run for 1500 ms before
        // checking that nothing started.
        pump(() -> false, 1500);
        assertTrue(DownloadManager.runningTasks.isEmpty() && DownloadManager.finishedBeans.isEmpty());

        // Wi-Fi comes: the connectivity receiver asks for the list (110037) and downloads it without a word.
        network(true);
        int asked = TestHost.server().reports("110037").size();
        // The counts are taken before the broadcast, so any increase afterwards can be credited to
        // it.
        String reported = reports(1006);
        TestHost.initApp().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(pump(() -> finished(1006), 15000));
        assertTrue(TestHost.server().reports("110037").size() > asked);
        // Every finished bean must be marked silent, and no install intent may follow.
        assertTrue(DownloadManager.finishedBeans.stream().allMatch(b -> b.isSilent()));
        assertNull(nextActivity(Intent.ACTION_VIEW));
        // The reports for 1006 must gain exactly " 3". trim covers an empty starting string: ""
        // plus " 3" trimmed is "3".
        assertTrue(TestHost.idleUntil(() -> reports(1006).equals((reported + " 3").trim()), 10000));
    }
}
