/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the gift-pack codes: the
 * games that have gift packs (110028), the gift-pack lists (110007), a pack's detail (110008),
 * receiving one (110009) with the steps a pack may ask for first, the user's own packs (210003),
 * and the web verification page (the region config's validateurl). Each pack hands out each of
 * its codes once; what is received is kept in memory.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GiftCodes {
    /** The page size when a request asks for maxcount 0. */
    static final int PAGE = 5;
    /** Wrong exchange codes a user may send before gift packs are locked for the account. */
    static final int EXCHANGE_TRIES = 3;

    private final StubServer server;
    /** Per gift pack: the codes handed out so far. */
    final Map<Object, List<String>> given = new LinkedHashMap<>();
    /** Each pack received: recordid, giftpackid, userid, packcode. */
    private final List<Map<String, Object>> records = new ArrayList<>();
    /** Per device: the captcha the verification page shows it. */
    private final Map<String, String> pageCaptchas = new LinkedHashMap<>();
    /** Per device: the code a passed web verification gave, good for one receive. */
    private final Map<String, String> verified = new LinkedHashMap<>();
    /** "user/pack" of packs whose points the user was asked to confirm. */
    private final Set<String> pointsAsked = new HashSet<>();
    /** Per user: wrong exchange codes sent. */
    private final Map<String, Integer> wrongCodes = new LinkedHashMap<>();

    GiftCodes(StubServer server) {
        this.server = server;
        server.page("validate", this::validatePage);
    }

    // ---- state, also for the tests ----

    /** How many codes of a pack are left. */
    @SuppressWarnings("unchecked")
    public synchronized int left(Object giftPackId) {
        Map<String, Object> p = server.find("giftpacks", "giftpackid", giftPackId);
        return ((List<Object>) p.get("codes")).size() - given.getOrDefault(p.get("giftpackid"), Collections.emptyList()).size();
    }

    /** The captcha the verification page shows a device (what its user reads on the page), or null. */
    public synchronized String pageCaptcha(String device) {
        return pageCaptchas.get(device);
    }

    private Map<String, Object> record(Object user, Object giftPackId) {
        for (Map<String, Object> r : records) {
            if (String.valueOf(r.get("userid")).equals(String.valueOf(user)) && r.get("giftpackid").equals(giftPackId)) {
                return r;
            }
        }
        return null;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * A gift pack as GiftPack reads it, for a user (null when none is signed in): how many of its
     * codes are left, the user's code when received, and its gettype (6 received, 7 none left,
     * 8 expired, 9 not open yet, else the pack's own).
     */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> giftPack(Map<String, Object> p, Object user) {
        Map<String, Object> out = new LinkedHashMap<>(p);
        for (String internal : new String[] { "codes", "need", "points", "minversion", "changecode" }) {
            out.remove(internal);
        }
        int total = ((List<Object>) p.get("codes")).size();
        int left = left(p.get("giftpackid"));
        Map<String, Object> game = server.find("games", "appid", p.get("appid"));
        out.put("packiconurl", game == null ? "" : game.get("icon"));
        out.put("startdate", p.get("startdate") + " 00:00:00");
        out.put("enddate", p.get("enddate") + " 23:59:59");
        out.put("packdetail", "<p>" + p.get("remark") + "</p><p>" + p.get("info") + "</p>");
        out.put("totalnums", total);
        out.put("expnums", left);
        Map<String, Object> mine = user == null ? null : record(user, p.get("giftpackid"));
        String today = today();
        out.put("gettype", mine != null ? 6 : left == 0 ? 7 : today.compareTo(String.valueOf(p.get("enddate"))) > 0 ? 8
                : today.compareTo(String.valueOf(p.get("startdate"))) < 0 ? 9 : p.get("gettype"));
        if (mine != null) {
            out.put("recordid", mine.get("recordid"));
            out.put("packcode", mine.get("packcode"));
        }
        out.put("shareurl", "page:share");
        out.put("sharetitle", p.get("packname"));
        out.put("sharetext", p.get("remark"));
        out.put("shareiconurl", out.get("packiconurl"));
        return out;
    }

    private Map<String, Object> pack(Call call) {
        Map<String, Object> p = server.find("giftpacks", "giftpackid", call.required("giftpackid"));
        if (p == null) {
            throw new Refused(404, "礼包不存在");
        }
        return p;
    }

    // ---- lists ----

    /**
     * 110028: a page of the games that have gift packs (those of the module modelid names when
     * it has some), paged by appid.
     */
    @Code("110028")
    @SuppressWarnings("unchecked")
    public Object giftGames(Call call) {
        Map<String, Object> module = server.find("modules", "modelid", call.param("modelid"));
        boolean inModule = module != null && module.containsKey("giftapps");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> g : server.list("games")) {
            if (inModule && !((List<Object>) module.get("giftapps")).contains(g.get("appid"))) {
                continue;
            }
            if (server.find("giftpacks", "appid", g.get("appid")) != null) {
                hits.add(GameCodes.giftApp(server, g));
            }
        }
        int size = call.intParam("maxcount", 0) > 0 ? call.intParam("maxcount", 0) : PAGE;
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer(inModule ? String.valueOf(module.get("title")) : "礼包", action, size,
                GameCodes.page(hits, "appid", call.param("appid"), action, size));
    }

    /**
     * 110007: a page of gift packs, of one game (appid), the games of a module (modelid, when it
     * has some), of a tag (tagid) or matching words, paged by giftpackid.
     */
    @Code("110007")
    public Object giftPacks(Call call) {
        long app = call.longParam("appid", 0);
        long tag = call.longParam("tagid", 0);
        Map<String, Object> module = server.find("modules", "modelid", call.param("modelid"));
        List<?> apps = module == null ? null : (List<?>) module.get("giftapps");
        String words = call.param("words");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : server.list("giftpacks")) {
            if ((app <= 0 || ((Number) p.get("appid")).longValue() == app) && (apps == null || apps.contains(p.get("appid")))
                    && (tag <= 0 || server.area(GameCodes.class).hasTag(server.find("games", "appid", p.get("appid")), tag))
                    && (words.isEmpty() || String.valueOf(p.get("packname")).contains(words))) {
                hits.add(giftPack(p, call.user()));
            }
        }
        Map<String, Object> game = server.find("games", "appid", app);
        int size = call.intParam("maxcount", 0) > 0 ? call.intParam("maxcount", 0) : PAGE;
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer(game == null ? "礼包" : String.valueOf(game.get("appname")), action, size,
                GameCodes.page(hits, "giftpackid", call.param("giftpackid"), action, size));
    }

    /** 210003: a page of the signed-in user's packs, newest first, paged by recordid. */
    @Code("210003")
    public Object myGiftPacks(Call call) {
        Object user = call.requireUser();
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> r : records) {
                if (String.valueOf(r.get("userid")).equals(String.valueOf(user))) {
                    mine.add(0, giftPack(server.find("giftpacks", "giftpackid", r.get("giftpackid")), user));
                }
            }
        }
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer("我的礼包", action, PAGE, GameCodes.page(mine, "recordid", call.param("recordid"), action, PAGE));
    }

    /** 110008: a pack's detail, its game and share info. */
    @Code("110008")
    public Object detail(Call call) {
        Map<String, Object> p = pack(call);
        Map<String, Object> g = server.find("games", "appid", p.get("appid"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("giftpack", giftPack(p, call.user()));
        if (g != null) {
            answer.put("game", GameCodes.gameInfo(server, g));
        }
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", p.get("packname"));
        share.put("content", p.get("remark"));
        share.put("icon", g == null ? "" : g.get("icon"));
        share.put("url", "page:share");
        share.put("modeltype", 1);
        answer.put("share", share);
        return answer;
    }

    // ---- receiving ----

    private static Map<String, Object> result(Object giftPackId, int status, String info) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("giftpackid", giftPackId);
        r.put("status", status);
        r.put("info", info);
        return r;
    }

    /**
     * 110009: receive a pack {giftpackid, validcode, changecode}. Status 1 hands out the next
     * code; 0 fails (received before, none left, not open, expired, too few points); 7 the
     * account is locked (too many wrong exchange codes). A pack's "need" asks first for: 2 the
     * web verification ("validate"), 3 the points' confirmation, 4 a bound phone, 5 the game
     * installed on the device, 6 a newer app version, 8 its exchange code.
     */
    @Code("110009")
    @SuppressWarnings("unchecked")
    public synchronized Object receive(Call call) {
        Object user = call.requireUser();
        Map<String, Object> p = pack(call);
        Object id = p.get("giftpackid");
        String key = user + "/" + id;
        if (wrongCodes.getOrDefault(String.valueOf(user), 0) >= EXCHANGE_TRIES) {
            return result(id, 7, "您的帐号因多次输入错误的兑换码已被锁定");
        }
        if (record(user, id) != null) {
            return result(id, 0, "您已领取过该礼包");
        }
        String today = today();
        if (today.compareTo(String.valueOf(p.get("startdate"))) < 0) {
            return result(id, 0, "礼包尚未开放");
        }
        if (today.compareTo(String.valueOf(p.get("enddate"))) > 0) {
            return result(id, 0, "礼包已过期");
        }
        if (left(id) == 0) {
            return result(id, 0, "礼包已领完");
        }
        String need = String.valueOf(p.get("need"));
        if (need.equals("version") && call.versionCode() < ((Number) p.get("minversion")).longValue()) {
            return result(id, 6, "您的版本太旧,该礼包需要先升级新版本");
        }
        if (need.equals("phone")) {
            Map<String, Object> a = server.area(AccountCodes.class).account(user);
            if (a == null || String.valueOf(a.getOrDefault("phone", "")).isEmpty()) {
                return result(id, 4, "该礼包需要先绑定手机");
            }
        }
        if (need.equals("game")) {
            Map<String, Object> g = server.find("games", "appid", p.get("appid"));
            boolean installed = false;
            for (Map<String, Object> i : server.installed(call.device())) {
                installed |= g != null && g.get("packagename").equals(i.get("packagename"));
            }
            if (!installed) {
                return result(id, 5, "该礼包需要先下载" + (g == null ? "该游戏" : g.get("appname")));
            }
        }
        if (need.equals("validate")) {
            String code = verified.remove(call.device());
            if (code == null || !code.equals(call.param("validcode"))) {
                return result(id, 2, "请先完成验证");
            }
        }
        if (need.equals("exchange")) {
            String code = call.param("changecode").trim();
            if (code.isEmpty()) {
                return result(id, 8, "请输入礼包兑换码");
            }
            if (!code.equalsIgnoreCase(String.valueOf(p.get("changecode")))) {
                int wrong = wrongCodes.merge(String.valueOf(user), 1, Integer::sum);
                if (wrong >= EXCHANGE_TRIES) {
                    return result(id, 7, "您的帐号因多次输入错误的兑换码已被锁定");
                }
                return result(id, 8, "兑换码错误，还可以输入" + (EXCHANGE_TRIES - wrong) + "次");
            }
        }
        if (need.equals("points")) {
            int cost = ((Number) p.get("points")).intValue();
            WalletCodes.Wallet w = server.area(WalletCodes.class).wallet(user);
            if (pointsAsked.add(key)) {
                return result(id, 3, "领取该礼包需消耗" + cost + "积分，您现有" + w.points() + "积分");
            }
            pointsAsked.remove(key);
            if (w.points() < cost) {
                return result(id, 0, "积分不足，领取失败");
            }
            w.spend(cost);
        }
        List<String> handed = given.computeIfAbsent(id, k -> new ArrayList<>());
        String code = String.valueOf(((List<Object>) p.get("codes")).get(handed.size()));
        handed.add(code);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("recordid", 5001 + records.size());
        r.put("giftpackid", id);
        r.put("userid", user);
        r.put("packcode", code);
        records.add(r);
        Map<String, Object> answer = result(id, 1, "恭喜你,领取成功");
        answer.put("recordid", r.get("recordid"));
        answer.put("packcode", code);
        answer.put("gettype", 6);
        return answer;
    }

    // ---- the web verification page ----

    /**
     * The page the app's verification popups load: validateurl?content={the request header, and
     * giftpackid}. It shows a captcha; the right answer sends the page to
     * http://app.validate/content=(userid, devicecode, giftpackid, validatecode, AES-encrypted
     * with the region config's key), whose validatecode is then good for one request of this
     * device (110009 here; 210002 takes it as the device's captcha).
     */
    private String validatePage(String rawQuery) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        Map<String, Object> content;
        try {
            content = Json.parseObject(q.getOrDefault("content", ""));
        } catch (RuntimeException e) {
            return html("<p>参数错误</p>");
        }
        String device = String.valueOf(content.getOrDefault("devicecode", ""));
        Object user = server.sessionUser(String.valueOf(content.getOrDefault("token", "")));
        String answer = q.getOrDefault("answer", "").trim();
        synchronized (this) {
            String captcha = pageCaptchas.get(device);
            if (captcha != null && captcha.equals(answer)) {
                pageCaptchas.remove(device);
                verified.put(device, captcha);
                String data = "userid=" + (user == null ? "" : user) + "&devicecode=" + device + "&giftpackid="
                        + content.getOrDefault("giftpackid", "") + "&validatecode=" + captcha;
                String url = "http://app.validate/content=" + encrypt(data);
                return html("<p>验证通过</p><a id=\"done\" href=\"" + url + "\">继续</a><script>location.href='" + url + "';</script>");
            }
            captcha = server.area(AccountCodes.class).newCaptcha(device);
            pageCaptchas.put(device, captcha);
            String error = answer.isEmpty() ? "" : "<p style=\"color:red\">验证码错误，请重新输入</p>";
            return html(error + "<form method=\"get\"><input type=\"hidden\" name=\"content\" value=\""
                    + q.get("content").replace("&", "&amp;").replace("\"", "&quot;") + "\"><p>请输入验证码：<b>" + captcha
                    + "</b></p><input name=\"answer\" maxlength=\"4\"> <button type=\"submit\">验证</button></form>");
        }
    }

    private static String html(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>安全验证</title></head><body>" + body + "</body></html>";
    }

    /** AES (ECB, PKCS5) with the region config's 16-character key, as hex: what the app decrypts. */
    private String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            String key = String.valueOf(server.section("region").get("openshowtimes"));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
