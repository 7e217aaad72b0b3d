/*
 * Robolectric tests of WebActivity and the JavaScript bridge it exposes. Each test opens a page
 * through PageJumper, fetches the EWJavascriptClient registered on the shadow WebView and calls
 * JS2And(method, json) directly as a page script would. Answers come back as the string JS2And
 * returns, as the next started activity, or as a javascript:And2JS(...) URL loaded into the
 * WebView. The second test checks that a forum URL is opened on its base page with an
 * AES-encrypted POST body, while an ordinary URL opens as is.
 */
package com.dallerio.app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.dallerio.app.GameBoxApplication;
import com.dallerio.app.R;
import com.dallerio.app.TestHost;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.EWJavascriptClient;
import com.dallerio.app.common.PageJumper;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.model.ShareInfo;

import cn.mibetia.util.crypto.Algorithm;
import cn.mibetia.util.crypto.CryptoFacade;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The in-app web page and its JS bridge; the sign-on POST for keyword URLs. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Pops the oldest unread started activity, or null when none is left, so a bare call discards
     * what opening the page queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Static so the lambda passed to idleUntil can read the WebView; each openPage call replaces
     * it.
     */
    private static WebView view;

    /** Opens a web page the way an ad or a push does (PageJumper type 6) and returns its bridge. */
    private static EWJavascriptClient openPage(String name) {
        TestHost.freshApp();
        String url = StubServer.get().pageUrl(name);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Page type 6 opens the URL in WebActivity under the given title; the checks below confirm
        // both the loaded URL and the title text.
        PageJumper.jumpToPage(host, null, "最新活动", 6, url, "0");
        WebActivity web = TestHost.launched(WebActivity.class, 3000);
        view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals("最新活动", web.titleView.getText().toString());
        // The object registered under JAVASCRIPT_INTERFACE is the one page scripts call, so
        // calling it directly exercises the same code.
        return (EWJavascriptClient) shadowOf(view).getJavascriptInterface(EWJavascriptClient.JAVASCRIPT_INTERFACE);
    }

    @Test
    public void thePageAsksTheAppForItsDataAndOpensScreens() throws Exception {
        EWJavascriptClient js = openPage("activity");

        // deviceSystemID must equal the sys user id in PacketConfig and be above 10000.
        JSONObject device = new JSONObject(js.JS2And("getDeviceInfo", "{}"));
        assertEquals(PacketConfig.getAppConfig().getSysUserId(), device.getLong("deviceSystemID"));
        assertTrue(device.getLong("deviceSystemID") > 10000);
        // getPackageInfo is passed an empty string rather than JSON and still answers with package
        // id "1000" and the app's package name.
        JSONObject pkg = new JSONObject(js.JS2And("getPackageInfo", ""));
        assertEquals("1000", pkg.getString("packageId"));
        assertEquals("com.dallerio.app", pkg.getString("packageName"));
        assertEquals(0, new JSONObject(js.JS2And("getUserInfo", "{}")).getInt("isLogin"));
        assertNotNull(new org.json.JSONArray(js.JS2And("getGameInstalledList", "{}")));

        next();
        // appID 1001 becomes the GameInfo extra under "gameinfokey", and curRegionCode becomes the
        // "regioncode" extra.
        js.JS2And("jumpToGameInfoActivity", "{\"appID\":1001,\"curRegionCode\":\"30002\"}");
        Intent game = next();
        assertEquals(GameInfoActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1001, ((GameInfo) game.getSerializableExtra("gameinfokey")).getAppId());
        assertEquals("30002", game.getStringExtra("regioncode"));

        // The JSON title and extend fields land in the ShareInfo as its title and extra.
        js.JS2And("jumpToShareActivity", "{\"title\":\"周年庆\",\"url\":\"" + StubServer.get().pageUrl("share")
                + "\",\"modeltype\":2,\"extend\":\"act-1\"}");
        Intent share = next();
        assertEquals(ShareBoardActivity.class.getName(), share.getComponent().getClassName());
        ShareInfo info = (ShareInfo) share.getSerializableExtra("ShareInfokey");
        assertEquals("周年庆", info.getTitle());
        assertEquals("act-1", info.getExtra());

        // A launcher activity is registered for the package so launchApp can resolve and start it.
        ComponentName game2 = new ComponentName("com.example.galaxy", "com.example.galaxy.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game2);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game2, launcher);
        js.JS2And("launchApp", "{\"packageName\":\"com.example.galaxy\"}");
        assertEquals(game2, next().getComponent());

        // Adding a game the server doesn't know tells the page the task failed.
        js.JS2And("addToDownload", "{\"appID\":9999,\"packetID\":1,\"curRegionCode\":\"30002\"}");
        // The bridge answers asynchronously by loading a javascript:And2JS("taskAdded", ...) URL,
        // so the test waits until such a URL is the last loaded.
        assertTrue(TestHost.idleUntil(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:And2JS(\"taskAdded\""), 5000));
        String call = shadowOf(view).getLastLoadedUrl();
        // Stripping "javascript:And2JS(" and the closing bracket, then wrapping in [ ], parses the
        // call's arguments as a JSON array; the second is a JSON string whose taskStatus is -1.
        JSONArray args = new JSONArray("[" + call.substring("javascript:And2JS(".length(), call.length() - 1) + "]");
        assertEquals(-1, new JSONObject(args.getString(1)).getInt("taskStatus"));
        assertEquals("游戏不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // A page that sends no readable data opens nothing.
        assertNull(js.JS2And("jumpToGameInfoActivity", "not json"));
        assertNull(next());
    }

    @Test
    public void aKeywordUrlOpensTheSignOnPageWithTheEncryptedPostAndOthersOpenPlainly() throws Exception {
        EWJavascriptClient js = openPage("activity");
        // The user id, session and account caches are cleared before the jump, and the decode
        // below keys on whatever getUserToken returns after that.
        GameBoxApplication.clearCachedUserId();
        GameBoxApplication.clearUserSession();
        GameBoxApplication.clearAccountCache();
        next();
        String forum = StubServer.get().pageUrl("bbs") + "?tid=7";
        // A bbs URL with the query "?tid=7" is sent; the started intent carries the bbs page
        // without its query as "weburlkey".
        js.JS2And("jumpToWebActivity", "{\"url\":\"" + forum + "\"}");
        Intent sso = next();
        assertEquals(StubServer.get().pageUrl("bbs"), sso.getStringExtra("weburlkey"));
        String post = sso.getStringExtra("postcontentkey");
        // The POST body decrypts with AES and the user token as key to "||" followed by the full
        // forum URL including "?tid=7".
        assertEquals("||" + forum, CryptoFacade.decode(Algorithm.AES, post, GameBoxApplication.getUserToken()));
        // Building WebActivity from the sign-on intent checks that it sets up its WebView with the
        // POST extra present.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, sso).setup().get();
        assertNotNull(page.findViewById(R.id.webview));

        String plain = StubServer.get().pageUrl("home");
        // A URL outside the sign-on rule is passed through unchanged as "weburlkey", with no
        // "postcontentkey" extra.
        js.JS2And("jumpToWebActivity", "{\"url\":\"" + plain + "\"}");
        Intent open = next();
        assertEquals(plain, open.getStringExtra("weburlkey"));
        assertNull(open.getStringExtra("postcontentkey"));
    }
}
