/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the codes the app sends
 * while it starts and runs in the background: init (110001, 110045), ad places (110002), region
 * config (110022), the reports (110019 installed games, 110023 crash, 110025 foreground, 110031
 * statistics) and the push poll (110010). Each start-up request is recorded, as the reports are.
 */
package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StartupCodes {
    private final StubServer server;
    /** Per device: the push message ids already handed out. */
    private final Map<String, Set<Object>> pushesSeen = new LinkedHashMap<>();

    StartupCodes(StubServer server) {
        this.server = server;
    }

    /**
     * Primary init (110001) and secondary init (110045): the server URLs, this device's id, key and
     * cache content, the push interval and splash-ad time, the user the request's session belongs to
     * ("userinfo", "sessionstate"); the primary one adds the update info, modules, keywords and the
     * rest of AppConfig.
     */
    @Code({ "110001", "110045" })
    public Object init(Call call) {
        server.record(call);
        Map<String, Object> app = server.section("app");
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("sysuserid", server.sysUserId(call.device()));
        config.put("devicekey", deviceKey(call.device()));
        config.put("bussinessurl", server.base + "/business");
        config.put("reporturl", server.base + "/report");
        config.put("billurl", server.base + "/bill");
        config.put("pushurl", server.base + "/push");
        config.put("pushinterval", app.get("pushinterval"));
        config.put("adshowtime", app.get("adshowtime"));
        // What the app keeps in its encrypted cache file: who this device is to the server.
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("sysuserid", config.get("sysuserid"));
        content.put("devicecode", call.device());
        config.put("content", Json.write(content));
        server.area(AccountCodes.class).putSession(call, config);
        if (call.code.equals("110045")) {
            return config;
        }
        config.put("update", update(call, app));
        config.put("homepage", app.get("homepage"));
        Map<String, Object> bind = server.find("games", "appid", app.get("bindgame"));
        if (bind != null) {
            config.put("bindgame", GameCodes.gameInfo(server, bind));
        }
        config.put("homemodel", modules("home"));
        config.put("gamemodel", modules("game"));
        config.put("gamezqmodel", modules("detail"));
        List<Object> order = new ArrayList<>();
        for (Map<String, Object> m : server.list("modules")) {
            order.add(m.get("modelid"));
        }
        config.put("modelsort", join(order));
        config.put("defaultkeywords", app.get("defaultkeywords"));
        config.put("showgamestatus", app.get("showgamestatus"));
        config.put("bbsloginurl", app.get("bbsloginurl"));
        config.put("bbsloginkey", deviceKey(call.device()));
        config.put("websyncloginkeywords", app.get("websyncloginkeywords"));
        return config;
    }

    /**
     * status 0 when the app is the latest version, 1 when a newer one is out, 2 when the app is
     * older than the oldest version still allowed.
     */
    private Map<String, Object> update(Call call, Map<String, Object> app) {
        @SuppressWarnings("unchecked")
        Map<String, Object> latest = (Map<String, Object>) app.get("latest");
        long version = call.versionCode();
        long latestId = ((Number) latest.get("versionid")).longValue();
        long minId = ((Number) latest.get("minversionid")).longValue();
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("status", version >= latestId ? 0 : version < minId ? 2 : 1);
        u.put("title", version >= latestId ? "已是最新版本" : latest.get("title"));
        u.put("content", latest.get("content"));
        u.put("downloadurl", latest.get("apk"));
        u.put("versionid", latestId);
        u.put("versioncode", latest.get("versioncode"));
        return u;
    }

    /** The modules of one area ("home", "game" or "detail") as ModelItem reads them. */
    private List<Object> modules(String area) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : server.list("modules")) {
            if (area.equals(m.get("area"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("modeltypeid", m.get("modeltypeid"));
                item.put("modelid", m.get("modelid"));
                item.put("title", m.get("title"));
                out.add(item);
            }
        }
        return out;
    }

    /** 110002: the banners of one ad place, at most maxcount (0: all). */
    @Code("110002")
    public Object adPlaces(Call call) {
        server.record(call);
        String place = call.required("adplacetype");
        int max = call.intParam("maxcount", 0);
        List<Object> banners = new ArrayList<>();
        for (Map<String, Object> b : server.list("banners")) {
            if (place.equals(String.valueOf(b.get("adplacetype"))) && (max <= 0 || banners.size() < max)) {
                banners.add(b);
            }
        }
        return GameCodes.listAnswer("广告位" + place, -1, banners.size(), banners);
    }

    /** 110022: the region config (RegionConfig) of data.json "region". */
    @Code("110022")
    public Object region(Call call) {
        server.record(call);
        return server.section("region");
    }

    /** 110019: the installed games of the device, kept for the installed-games list. */
    @Code("110019")
    public Object installedGames(Call call) {
        server.record(call);
        List<Map<String, Object>> games = new ArrayList<>();
        String text = call.param("games");
        if (!text.isEmpty()) {
            for (Object o : (List<?>) Json.parse(text)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> g = (Map<String, Object>) o;
                games.add(g);
            }
        }
        server.setInstalled(call.device(), games);
        return null;
    }

    /** 110023 crash text, 110025 foreground/background, 110031 statistics: recorded. */
    @Code({ "110023", "110025", "110031" })
    public Object report(Call call) {
        server.record(call);
        return null;
    }

    /**
     * 110010: the next push message this device has not had yet; msgid 0 when it has had them
     * all.
     */
    @Code("110010")
    public Object push(Call call) {
        synchronized (pushesSeen) {
            Set<Object> seen = pushesSeen.computeIfAbsent(call.device(), d -> new HashSet<>());
            for (Map<String, Object> m : server.list("pushmessages")) {
                if (seen.add(m.get("msgid"))) {
                    return m;
                }
            }
        }
        Map<String, Object> none = new LinkedHashMap<>();
        none.put("msgid", 0);
        return none;
    }

    /** A 16-character key of the device, the same on each init. */
    static String deviceKey(String device) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(("stubserver:" + device).getBytes("UTF-8"))) {
                b.append(String.format("%02x", x));
            }
            return b.substring(0, 16);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String join(List<Object> values) {
        StringBuilder b = new StringBuilder();
        for (Object v : values) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(v);
        }
        return b.toString();
    }
}
