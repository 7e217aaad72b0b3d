/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the download codes: the
 * download reports and download info (110012), the device's installed games with their updates
 * (110015), the "my games" recommendations (110029), a game added to the downloads from a web page
 * (110030) and the silent pre-download list (110037).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DownloadCodes {
    private final StubServer server;

    DownloadCodes(StubServer server) {
        this.server = server;
    }

    /** The game of data.json with this appid; refused when there is none. */
    private Map<String, Object> game(Call call) {
        Map<String, Object> g = server.find("games", "appid", call.required("appid"));
        if (g == null) {
            throw new Refused(404, "游戏不存在");
        }
        return g;
    }

    /** True when version a is older than b, compared part by part as numbers ("1.10" > "1.9"). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The installed version of a package on the calling device (its last 110019 upload), or null. */
    private String installedVersion(Call call, Object packageName) {
        for (Map<String, Object> i : server.installed(call.device())) {
            if (String.valueOf(i.get("packagename")).equals(String.valueOf(packageName))) {
                return String.valueOf(i.get("gamever"));
            }
        }
        return null;
    }

    /**
     * 110012: a download's report (type 2 info, 3 complete, 4 installed, 7 pause, 8 resume), each
     * recorded. Type 2 answers the download info: the URL of the game's APK and its MD5 in the
     * upper-case hex the app computes.
     */
    @Code("110012")
    public Object download(Call call) {
        server.record(call);
        if (call.intParam("type", 0) != 2) {
            return null;
        }
        String apk = String.valueOf(game(call).get("apk"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totype", 1);
        info.put("downloadurl", apk);
        info.put("md5", server.files.md5(apk).toUpperCase(Locale.ROOT));
        return info;
    }

    /**
     * 110015: the device's installed games that this server knows (from its 110019 upload), with
     * updateflag 1 where the server's version is newer than the installed one.
     */
    @Code("110015")
    public Object installed(Call call) {
        server.record(call);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : server.installed(call.device())) {
            Map<String, Object> g = server.find("games", "packagename", i.get("packagename"));
            if (g != null) {
                Map<String, Object> info = GameCodes.gameInfo(server, g);
                String have = String.valueOf(i.get("gamever"));
                info.put("oldgamever", have);
                info.put("updateflag", older(have, String.valueOf(g.get("gamever"))) ? 1 : 0);
                out.add(info);
            }
        }
        Map<String, Object> answer = GameCodes.listAnswer("", -1, out.size(), out);
        answer.put("regioncode", call.regionCode);
        return answer;
    }

    /**
     * 110029: games to recommend in "my games": those of the flag asked (flagid), without the ones
     * the device has installed, paged by appid.
     */
    @Code("110029")
    public Object recommended(Call call) {
        long flag = call.longParam("flagid", 0);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> g : server.list("games")) {
            if ((flag <= 0 || ((Number) g.get("flagid")).longValue() == flag)
                    && installedVersion(call, g.get("packagename")) == null) {
                hits.add(g);
            }
        }
        int size = GameCodes.pageSize(call);
        int action = call.intParam("actiontype", -1);
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> g : GameCodes.page(hits, "appid", call.param("appid"), action, size)) {
            page.add(GameCodes.gameInfo(server, g));
        }
        Map<String, Object> answer = GameCodes.listAnswer("猜你喜欢", action, size, page);
        answer.put("regioncode", call.regionCode);
        return answer;
    }

    /**
     * 110030: a game a web page adds to the downloads: its info, with the version the device has
     * installed and whether that one is older; recorded with the page's packet id.
     */
    @Code("110030")
    public Object addToDownload(Call call) {
        Map<String, Object> info = GameCodes.gameInfo(server, game(call));
        String have = installedVersion(call, info.get("packagename"));
        info.put("oldgamever", have == null ? "" : have);
        info.put("updateflag", have != null && older(have, String.valueOf(info.get("gamever"))) ? 1 : 0);
        server.record(call);
        return info;
    }

    /**
     * 110037: the games to download silently (data.json "predownload"), without those the device
     * has installed in that version or newer.
     */
    @Code("110037")
    public Object preDownload(Call call) {
        server.record(call);
        List<Object> out = new ArrayList<>();
        Object ids = server.data.get("predownload");
        for (Object id : ids instanceof List ? (List<?>) ids : new ArrayList<>()) {
            Map<String, Object> g = server.find("games", "appid", id);
            if (g == null) {
                continue;
            }
            String have = installedVersion(call, g.get("packagename"));
            if (have == null || older(have, String.valueOf(g.get("gamever")))) {
                out.add(GameCodes.gameInfo(server, g));
            }
        }
        return GameCodes.listAnswer("", -1, out.size(), out);
    }
}
