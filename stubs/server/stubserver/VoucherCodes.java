/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the vouchers (代金券): the
 * signed-in user's list (210012), one voucher's detail (210031) and receiving one (210014). The
 * vouchers come from data.json "vouchers" (bill in fen, stock, deadline dt); what each user
 * received is kept in memory.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoucherCodes {
    private final StubServer server;
    /** Per "user-cid" (the uservoucherid): the voucher a user received {balance}. */
    private final Map<String, Map<String, Object>> received = new LinkedHashMap<>();
    /** Per cid: how many were received. */
    private final Map<Object, Integer> handed = new LinkedHashMap<>();

    VoucherCodes(StubServer server) {
        this.server = server;
    }

    /**
     * A voucher as Voucher reads it, for a user: st 0 not received, 1 received, 2 used up; uf 1
     * while it can be received or used (before its deadline, balance left).
     */
    private synchronized Map<String, Object> voucher(Map<String, Object> v, Object user) {
        String id = user + "-" + v.get("cid");
        Map<String, Object> mine = received.get(id);
        long balance = mine == null ? ((Number) v.get("bill")).longValue() : (Long) mine.get("balance");
        int st = mine == null ? 0 : balance == 0 ? 2 : 1;
        boolean open = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(String.valueOf(v.get("dt"))) <= 0;
        Map<String, Object> game = server.find("games", "appid", v.get("appid"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("cid", v.get("cid"));
        out.put("uservoucherid", id);
        out.put("appid", v.get("appid"));
        out.put("appname", game == null ? "" : game.get("appname"));
        out.put("icon", game == null ? "" : game.get("icon"));
        out.put("title", v.get("title"));
        out.put("bill", v.get("bill"));
        out.put("balance", balance);
        out.put("dt", v.get("dt"));
        out.put("st", st);
        out.put("uf", open && st != 2 ? 1 : 0);
        return out;
    }

    /** 210012: all vouchers for the signed-in user, usable and not (the app splits them by uf). */
    @Code("210012")
    public Object list(Call call) {
        Object user = call.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : server.list("vouchers")) {
            out.add(voucher(v, user));
        }
        return GameCodes.listAnswer("我的代金券", call.intParam("actiontype", -1), out.size(), out);
    }

    /** 210031: one of the user's vouchers, by uservoucherid or else cid (errorcode 1025 when it is not the user's), its game and share info. */
    @Code("210031")
    public Object detail(Call call) {
        Object user = call.requireUser();
        String id = call.param("uservoucherid").isEmpty() ? user + "-" + call.required("cid") : call.param("uservoucherid");
        Map<String, Object> v = null;
        for (Map<String, Object> each : server.list("vouchers")) {
            if (id.equals(user + "-" + each.get("cid"))) {
                v = each;
            }
        }
        if (v == null) {
            throw new Refused(1025, "代金券不存在");
        }
        Map<String, Object> g = server.find("games", "appid", v.get("appid"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("voucher", voucher(v, user));
        if (g != null) {
            answer.put("game", GameCodes.gameInfo(server, g));
        }
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", v.get("title"));
        share.put("content", "领取" + v.get("title") + "，充值立减");
        share.put("icon", g == null ? "" : g.get("icon"));
        share.put("url", "page:share");
        share.put("modeltype", 1);
        answer.put("share", share);
        return answer;
    }

    private static Map<String, Object> status(int status, String info) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("info", info);
        return r;
    }

    /** 210014: receive a voucher {appid, cid}: status 1, or 0 with why not. */
    @Code("210014")
    public synchronized Object receive(Call call) {
        Object user = call.requireUser();
        Map<String, Object> v = server.find("vouchers", "cid", call.required("cid"));
        if (v == null || !String.valueOf(v.get("appid")).equals(call.param("appid"))) {
            throw new Refused(1025, "代金券不存在");
        }
        Map<String, Object> shown = voucher(v, user);
        if ((Integer) shown.get("st") != 0) {
            return status(0, "您已领取过该代金券");
        }
        if ((Integer) shown.get("uf") == 0) {
            return status(0, "代金券已过期");
        }
        int count = handed.getOrDefault(v.get("cid"), 0);
        if (count >= ((Number) v.get("stock")).intValue()) {
            return status(0, "代金券已领完");
        }
        handed.put(v.get("cid"), count + 1);
        Map<String, Object> mine = new LinkedHashMap<>();
        mine.put("balance", ((Number) v.get("bill")).longValue());
        received.put(shown.get("uservoucherid").toString(), mine);
        return status(1, "领取成功");
    }
}
