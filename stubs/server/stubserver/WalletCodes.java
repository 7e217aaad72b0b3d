/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the wallet codes: the
 * wallet and its notices (210015), recharge amounts (210016), orders and pay channels (300004,
 * 300005), transactions (210019, 210020), the pay password (210027, 210021, 210022, 210023),
 * points, roles and referral codes (300001, 300003, 300014, 300019), cash-out (300007, 300008,
 * 300009), profits (300010), team members (300006) and game top-up orders (300012, 300013).
 * No payment is ever taken here: an order stays unpaid unless points cover it all.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletCodes {
    /** Points are counted at 100 to one yuan, as the app counts them. */
    static final int POINTS_PER_YUAN = 100;

    private final StubServer server;
    /** Per user id: the user's wallet. */
    private final Map<String, Wallet> wallets = new LinkedHashMap<>();
    private int nextOrder = 1;

    /**
     * One user's wallet: balance (in fen), pay password and records. Role, referral code, points,
     * income and expense are the account's (AccountCodes), as the login answer hands them out.
     */
    static class Wallet {
        String userId;
        Map<String, Object> account;
        long balance;
        String payPassword = "";
        final List<Map<String, Object>> orders = new ArrayList<>();
        final List<Map<String, Object>> cashOuts = new ArrayList<>();

        /** A number field of the account (a number or its text), 0 when missing. */
        double num(String field) {
            Object v = account.get(field);
            try {
                return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** 0 member (团员), 1 leader (团长), 2 newcomer (菜鸟, the default). */
        int role() {
            return account.containsKey("role") ? (int) num("role") : 2;
        }

        int points() {
            return (int) num("points");
        }

        String code() {
            Object c = account.get("code");
            if (c == null || String.valueOf(c).isEmpty()) {
                c = "T" + Long.toString(Long.parseLong(userId.replaceAll("\\D", "0")) % 1679616 + 1679616, 36).toUpperCase();
                account.put("code", c);
            }
            return String.valueOf(c);
        }

        /** Takes points from the account and counts their worth in yuan as spent. */
        void spend(int points) {
            account.put("points", points() - points);
            account.put("expense", String.format("%.2f", num("expense") + points / (double) POINTS_PER_YUAN));
        }
    }

    WalletCodes(StubServer server) {
        this.server = server;
    }

    private Map<String, Object> config() {
        return server.section("wallet");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> configList(String name) {
        Object v = config().get(name);
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    private double configNumber(String name) {
        Object v = config().get(name);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    /** The wallet of a user, made from data.json "wallet"."users" the first time it is asked for. */
    Wallet wallet(Object userId) {
        String id = String.valueOf(userId);
        synchronized (wallets) {
            Wallet w = wallets.get(id);
            if (w == null) {
                w = new Wallet();
                w.userId = id;
                w.account = server.area(AccountCodes.class).account(id);
                if (w.account == null) {
                    throw new Refused(401, "请先登录");
                }
                for (Map<String, Object> seed : configList("users")) {
                    if (String.valueOf(seed.get("userid")).equals(id)) {
                        w.balance = ((Number) seed.get("balance")).longValue();
                        w.payPassword = seed.get("paypwd") == null ? "" : String.valueOf(seed.get("paypwd"));
                    }
                }
                for (Map<String, Object> t : configList("transactions")) {
                    if (String.valueOf(t.get("userid")).equals(id)) {
                        w.orders.add(new LinkedHashMap<>(t));
                    }
                }
                wallets.put(id, w);
            }
            return w;
        }
    }

    /** The wallet of the signed-in user; refuses the request when there is none. */
    Wallet mine(Call call) {
        return wallet(call.requireUser());
    }

    /** The wallet whose referral code is code, or null. */
    private Wallet byCode(String code) {
        for (Map<String, Object> seed : server.list("accounts")) {
            if (code.equalsIgnoreCase(String.valueOf(seed.get("code")))) {
                return wallet(seed.get("userid"));
            }
        }
        synchronized (wallets) {
            for (Wallet w : wallets.values()) {
                if (w.code().equalsIgnoreCase(code)) {
                    return w;
                }
            }
        }
        return null;
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- wallet ----

    /** 210015: the balance and the notices. */
    @Code("210015")
    public Object walletInfo(Call call) {
        Wallet w = mine(call);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("balance", yuan(w.balance));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("account", account);
        out.put("actinfo", configList("notices"));
        return out;
    }

    /** 210016: the preset amounts, the bounds of "other amount" and the discount steps. */
    @Code("210016")
    public Object amounts(Call call) {
        mine(call);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("fixedbill", configList("fixedbill"));
        out.put("minbill", config().get("minbill"));
        out.put("maxbill", config().get("maxbill"));
        out.put("discount", configList("discount"));
        return out;
    }

    // ---- orders and pay channels ----

    /** A game's top-up discount steps for the user: renewal steps once the user has topped it up. */
    private List<Map<String, Object>> gameSteps(Wallet w, String appId) {
        return configList(order(w, "appid", appId) != null ? "renewdiscount" : "firstdiscount");
    }

    /**
     * The rate (price per yuan) a user pays for bill yuan of a game's top-up: a leader (role 1)
     * the rate of the first step the bill reaches up to (else the last); others the code rate
     * with another user's referral code, else full price.
     */
    private double gameRate(Wallet w, String appId, long bill, String code) {
        if (w.role() == 1) {
            List<Map<String, Object>> steps = gameSteps(w, appId);
            for (Map<String, Object> step : steps) {
                if (bill <= ((Number) step.get("bill")).doubleValue()) {
                    return ((Number) step.get("rate")).doubleValue();
                }
            }
            return steps.isEmpty() ? 1.0 : ((Number) steps.get(steps.size() - 1).get("rate")).doubleValue();
        }
        Wallet by = code.isEmpty() ? null : byCode(code);
        return by != null && by != w ? configNumber("coderate") : 1.0;
    }

    /** The discount step rate of a wallet recharge of bill yuan. */
    private double rechargeRate(long bill) {
        double rate = 1.0;
        for (Map<String, Object> d : configList("discount")) {
            if (bill >= ((Number) d.get("bill")).longValue()) {
                rate = Math.min(rate, ((Number) d.get("rate")).doubleValue());
            }
        }
        return rate;
    }

    /**
     * 300004: a new order of bill yuan: a game top-up (appid) at the user's rate, else a wallet
     * recharge inside minbill..maxbill; type 1 pays with points first. An order that points pay
     * in full is paid at once (the points taken) and answers bill 0; otherwise the order stays
     * unpaid and the user keeps the points until it is paid.
     */
    @Code("300004")
    public Object newOrder(Call call) {
        server.record(call);
        Wallet w = mine(call);
        long bill = call.longParam("bill", 0);
        long appId = call.longParam("appid", 0);
        Map<String, Object> game = appId > 0 ? server.find("games", "appid", appId) : null;
        if (appId > 0 && game == null) {
            throw new Refused(404, "游戏不存在");
        }
        if (bill <= 0) {
            throw new Refused(400, "请输入充值金额");
        }
        if (game == null && (bill < configNumber("minbill") || bill > configNumber("maxbill"))) {
            throw new Refused(400, "充值金额须在" + config().get("minbill") + "到" + config().get("maxbill") + "元之间");
        }
        String code = call.param("code");
        long price = Math.round(bill * 100 * (game != null ? gameRate(w, String.valueOf(appId), bill, code) : rechargeRate(bill)));
        Map<String, Object> order = new LinkedHashMap<>();
        synchronized (wallets) {
            int points = 0;
            if (call.intParam("type", 0) == 1) {
                points = (int) Math.min(w.points(), price * POINTS_PER_YUAN / 100);
                price -= points * 100L / POINTS_PER_YUAN;
                if (price <= 0) {
                    w.spend(points);
                }
            }
            int n = nextOrder++;
            order.put("id", String.valueOf(900000 + n));
            order.put("ordernum", new SimpleDateFormat("yyyyMMdd").format(new Date()) + (100000 + n));
            order.put("userid", w.userId);
            order.put("appid", appId);
            order.put("name", game != null ? game.get("appname") : "e币充值");
            order.put("icon", game != null ? game.get("icon") : "pay_1.png");
            order.put("bill", bill);
            order.put("price", price);
            order.put("pointsused", points);
            order.put("code", code);
            order.put("flag", game != null ? 2 : 1);
            order.put("typeid", 0);
            order.put("status", price <= 0 ? 2 : 1);
            order.put("addtime", now());
            w.orders.add(0, order);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", order.get("id"));
        out.put("bill", ((Long) order.get("price")) / 100.0);
        out.put("cbill", game != null ? bill * POINTS_PER_YUAN : bill);
        out.put("custominfo", order.get("ordernum"));
        out.put("paytype", price <= 0 ? new ArrayList<>() : server.list("paychannels"));
        return out;
    }

    private Map<String, Object> order(Wallet w, String key, String value) {
        synchronized (wallets) {
            for (Map<String, Object> o : w.orders) {
                if (String.valueOf(o.get(key)).equals(value)) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * 300005: the chosen channel of an unpaid order (custominfo is its order number): what the app
     * hands to the channel. Web channels get this server's pay page, which takes no payment; card
     * channels get the card gateway stand-in page.
     */
    @Code("300005")
    public Object submitOrder(Call call) {
        server.record(call);
        Wallet w = mine(call);
        Map<String, Object> order = order(w, "ordernum", call.param("custominfo"));
        if (order == null) {
            throw new Refused(404, "订单不存在");
        }
        if (((Number) order.get("status")).intValue() != 1) {
            throw new Refused(400, "订单已支付");
        }
        int typeId = call.intParam("typeid", 0);
        Map<String, Object> channel = server.find("paychannels", "typeid", typeId);
        if (channel == null) {
            throw new Refused(400, "不支持的支付方式");
        }
        boolean card = typeId == 3 || typeId == 5 || typeId == 7;
        if (card && (call.param("cardno").isEmpty() || call.param("cardpwd").isEmpty())) {
            throw new Refused(400, "请输入卡号和密码");
        }
        String orderNum = String.valueOf(order.get("ordernum"));
        String amount = yuan((Long) order.get("price"));
        synchronized (wallets) {
            order.put("typeid", typeId);
            order.put("typename", channel.get("name"));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", order.get("id"));
        out.put("ordernum", orderNum);
        out.put("method", "GET");
        out.put("callbackurl", server.pageUrl("paydone"));
        out.put("cpid", channel.getOrDefault("cpid", ""));
        out.put("url", server.pageUrl(card ? "cardpay" : "pay"));
        if (typeId == 32) {
            out.put("parameter", channel.get("agent") + "," + amount + "," + orderNum);
        } else if (typeId == 35 || typeId == 39) {
            out.put("parameter", "appId=" + channel.get("agent") + "&mhtOrderNo=" + orderNum + "&mhtOrderName="
                    + order.get("name") + "&mhtOrderType=01&mhtCurrencyType=156&mhtOrderAmt=" + order.get("price")
                    + "&mhtOrderDetail=" + order.get("name") + "&mhtOrderTimeOut=3600&mhtOrderStartTime="
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "&notifyUrl="
                    + server.pageUrl("paydone") + "&mhtCharset=UTF-8&payChannelType=13&mhtReserved=&mhtSignType=MD5&md5sign="
                    + Integer.toHexString(orderNum.hashCode()));
        } else if (card) {
            out.put("method", "POST");
            out.put("parameter", "ordernum=" + orderNum + "&amount=" + amount + "&cardno=" + call.param("cardno"));
        } else {
            out.put("parameter", "ordernum=" + orderNum + "&amount=" + amount);
        }
        return out;
    }

    // ---- transactions ----

    /** An order as Transaction reads it: bill its face value in yuan, ebill its price in fen. */
    private static Map<String, Object> transaction(Map<String, Object> o) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ordernum", o.get("ordernum"));
        out.put("title", o.get("name"));
        out.put("subject", o.getOrDefault("subject", o.get("name")));
        out.put("typename", o.getOrDefault("typename", ""));
        out.put("addtime", String.valueOf(o.get("addtime")).substring(0, 16));
        out.put("bill", o.get("bill"));
        out.put("ebill", o.get("price"));
        // A transaction reads 0 waiting for payment, 1 done, -1 failed.
        int status = ((Number) o.get("status")).intValue();
        out.put("status", status == 2 ? 1 : status == 1 ? 0 : -1);
        out.put("flag", o.get("flag"));
        out.put("icon", o.get("icon"));
        return out;
    }

    /** 210019: a page (10 a page, page from 1) of recharges (type 1) or spending (type 2). */
    @Code("210019")
    public Object transactions(Call call) {
        Wallet w = mine(call);
        int type = call.intParam("type", 1);
        List<Map<String, Object>> hits = new ArrayList<>();
        synchronized (wallets) {
            for (Map<String, Object> o : w.orders) {
                if (((Number) o.get("flag")).intValue() == type) {
                    hits.add(transaction(o));
                }
            }
        }
        int page = Math.max(1, call.intParam("page", 1));
        int from = Math.min(hits.size(), (page - 1) * GameCodes.DEFAULT_PAGE);
        return GameCodes.listAnswer(type == 1 ? "充值记录" : "消费记录", call.intParam("actiontype", 0), hits.size(),
                hits.subList(from, Math.min(hits.size(), from + GameCodes.DEFAULT_PAGE)));
    }

    /** 210020: one transaction by its order number. */
    @Code("210020")
    public Object transactionInfo(Call call) {
        Map<String, Object> o = order(mine(call), "ordernum", call.required("ordernum"));
        if (o == null) {
            throw new Refused(404, "订单不存在");
        }
        return transaction(o);
    }

    // ---- pay password ----

    /** 210027: whether the user has a pay password. */
    @Code("210027")
    public Object payPasswordState(Call call) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("paypwd", mine(call).payPassword.isEmpty() ? 0 : 1);
        return out;
    }

    /** 210021: type 1 opens the pay password, 2 closes it (the password must match); both need the SMS code. */
    @Code("210021")
    public Object openOrClose(Call call) {
        Wallet w = mine(call);
        checkSms(call, call.required("phone"), call.required("validatecode"));
        String password = call.required("password");
        synchronized (wallets) {
            if (call.intParam("type", 0) == 1) {
                if (!w.payPassword.isEmpty()) {
                    throw new Refused(400, "支付密码已开启");
                }
                w.payPassword = password;
            } else {
                if (!w.payPassword.equals(password)) {
                    throw new Refused(400, "支付密码错误");
                }
                w.payPassword = "";
            }
        }
        return null;
    }

    /** 210022: a new pay password in place of the old one. */
    @Code("210022")
    public Object changePayPassword(Call call) {
        Wallet w = mine(call);
        synchronized (wallets) {
            if (w.payPassword.isEmpty() || !w.payPassword.equals(call.param("oldpwd"))) {
                throw new Refused(400, "原支付密码错误");
            }
            w.payPassword = call.required("newpwd");
        }
        return null;
    }

    /** 210023: a new pay password after the SMS code of the user's phone. */
    @Code("210023")
    public Object resetPayPassword(Call call) {
        Wallet w = mine(call);
        checkSms(call, call.required("phone"), call.required("validatecode"));
        synchronized (wallets) {
            w.payPassword = call.required("password");
        }
        return null;
    }

    /** Refuses the request unless code is the last SMS code sent to phone (210005). */
    private void checkSms(Call call, String phone, String code) {
        if (!phone.equals(mine(call).account.get("phone"))) {
            throw new Refused(1007, "该手机号不是您绑定的手机号");
        }
        if (!code.trim().equals(server.area(AccountCodes.class).lastSmsCode(phone))) {
            throw new Refused(1008, "验证码错误");
        }
    }

    // ---- points, roles and referral codes ----

    /** 300001: the user's role, referral code, points, income and expense. */
    @Code("300001")
    public Object infor(Call call) {
        Wallet w = mine(call);
        @SuppressWarnings("unchecked")
        List<Object> names = (List<Object>) config().get("rolenames");
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (wallets) {
            out.put("role", w.role());
            out.put("roleName", w.account.containsKey("roleName") ? w.account.get("roleName") : names.get(w.role()));
            out.put("code", w.code());
            out.put("points", w.points());
            out.put("income", String.format("%.2f", w.num("income")));
            out.put("expense", String.format("%.2f", w.num("expense")));
        }
        return out;
    }

    /** 300003: the member and leader share rates of a game's top-up with another user's referral code. */
    @Code("300003")
    public Object codeRate(Call call) {
        Wallet w = mine(call);
        if (server.find("games", "appid", call.required("appid")) == null) {
            throw new Refused(404, "游戏不存在");
        }
        Wallet by = byCode(call.required("code"));
        if (by == null || by == w) {
            throw new Refused(400, "推广码无效");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("member_rate", configNumber("coderate"));
        out.put("head_rate", config().get("headrate"));
        return out;
    }

    /** 300014: the share of the referral code; the app puts the user's code for {code}. */
    @Code("300014")
    public Object shareConfig(Call call) {
        Map<String, Object> region = server.section("region");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("title", region.get("share_title"));
        out.put("content", region.get("share_content"));
        out.put("icon", region.get("share_icon"));
        out.put("url", server.pageUrl("share") + "?code={code}");
        out.put("modeltype", region.get("share_modeltype"));
        return out;
    }

    /** 300019: a game's top-up discount steps for the user: first top-up (type 1) or renewal (2). */
    @Code("300019")
    public Object gameDiscount(Call call) {
        Wallet w = mine(call);
        String appId = call.required("appid");
        if (server.find("games", "appid", appId) == null) {
            throw new Refused(404, "游戏不存在");
        }
        boolean renewal = order(w, "appid", appId) != null;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("list", gameSteps(w, appId));
        out.put("role", w.role());
        out.put("type", renewal ? 2 : 1);
        return out;
    }

    // ---- cash-out ----

    /** 300007: the cash-out gears, in points. */
    @Code("300007")
    public Object gears(Call call) {
        mine(call);
        List<Map<String, Object>> gear = new ArrayList<>();
        for (Object g : (List<?>) config().get("gears")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bill", g);
            gear.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("gear", gear);
        return out;
    }

    /** 300008: cashes out a gear of points to an Alipay account, after the SMS code. */
    @Code("300008")
    public Object cashOut(Call call) {
        server.record(call);
        Wallet w = mine(call);
        int bill = call.intParam("bill", 0);
        if (!((List<?>) config().get("gears")).contains((long) bill)) {
            throw new Refused(400, "提现金额有误");
        }
        call.required("account");
        call.required("username");
        checkSms(call, String.valueOf(w.account.get("phone")), call.required("validcode"));
        Map<String, Object> record = new LinkedHashMap<>();
        synchronized (wallets) {
            if (w.points() < bill) {
                throw new Refused(400, "积分不足");
            }
            w.spend(bill);
            record.put("ordernum", "C" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (100000 + nextOrder++));
            record.put("points", bill);
            record.put("bill", bill);
            record.put("addtime", now());
            record.put("status", 1);
            record.put("account", call.param("account"));
            w.cashOuts.add(0, record);
        }
        return record;
    }

    /** 300009: the user's cash-outs, newest first, paged by ordernum. */
    @Code("300009")
    public Object cashOuts(Call call) {
        Wallet w = mine(call);
        List<Map<String, Object>> all;
        synchronized (wallets) {
            all = new ArrayList<>(w.cashOuts);
        }
        int size = GameCodes.pageSize(call);
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer("提现记录", action, size, GameCodes.page(all, "ordernum", call.param("ordernum"), action, size));
    }

    // ---- profits, members, game orders ----

    /** The entries of a data.json "wallet" list whose leader is the user, paged by userid. */
    private Object team(Call call, String list, String title) {
        Wallet w = mine(call);
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> m : configList(list)) {
            if (String.valueOf(m.get("leader")).equals(w.userId)) {
                Map<String, Object> out = new LinkedHashMap<>(m);
                out.remove("leader");
                hits.add(out);
            }
        }
        int size = GameCodes.pageSize(call);
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer(title, action, size, GameCodes.page(hits, "userid", call.param("userid"), action, size));
    }

    /** 300010: who earned the user points. */
    @Code("300010")
    public Object profits(Call call) {
        return team(call, "profits", "收益明细");
    }

    /** 300006: the user's team members. */
    @Code("300006")
    public Object members(Call call) {
        return team(call, "members", "我的团员");
    }

    /** A game top-up order as Order reads it: cbill its face value in fen. */
    private static Map<String, Object> gameOrder(Map<String, Object> o) {
        Map<String, Object> out = new LinkedHashMap<>();
        int typeId = ((Number) o.get("typeid")).intValue();
        out.put("id", o.get("id"));
        out.put("name", o.get("name"));
        out.put("addtime", o.get("addtime"));
        out.put("cbill", ((Number) o.get("bill")).longValue() * 100);
        out.put("type", typeId == 1 ? 1 : typeId == 32 || typeId == 35 ? 2 : 3);
        out.put("status", o.get("status"));
        return out;
    }

    /** 300012: the user's game top-up orders, newest first, paged by id. */
    @Code("300012")
    public Object gameOrders(Call call) {
        Wallet w = mine(call);
        List<Map<String, Object>> hits = new ArrayList<>();
        synchronized (wallets) {
            for (Map<String, Object> o : w.orders) {
                if (((Number) o.get("flag")).intValue() == 2) {
                    hits.add(gameOrder(o));
                }
            }
        }
        int size = GameCodes.pageSize(call);
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer("我的订单", action, size, GameCodes.page(hits, "id", call.param("id"), action, size));
    }

    /** 300013: one game top-up order. */
    @Code("300013")
    public Object gameOrderDetail(Call call) {
        Wallet w = mine(call);
        Map<String, Object> o = order(w, "id", call.required("id"));
        if (o == null) {
            throw new Refused(404, "订单不存在");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("type", 4);
        out.put("name", o.get("name"));
        out.put("code", w.userId);
        out.put("cbill", ((Number) o.get("bill")).longValue() * 100);
        out.put("bill", ((Number) o.get("price")).longValue() / 100.0);
        out.put("point", o.get("pointsused"));
        return out;
    }
}
