/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the game codes (home
 * module contents, game lists, tags, search, detail) and the list
 * helpers the other areas share.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameCodes {
    /** The page size when a request asks for maxcount 0. */
    static final int DEFAULT_PAGE = 10;

    private final StubServer server;
    /** Per user id: the appids the user follows. */
    private final Map<String, java.util.Set<String>> follows = new LinkedHashMap<>();

    GameCodes(StubServer server) {
        this.server = server;
    }

    // ---- shared helpers ----

    /** A list answer as the app's list models read it: {"title", "list": {"actiontype", "maxcount", "data"}}. */
    public static Map<String, Object> listAnswer(String title, int actionType, int maxCount, List<?> items) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("actiontype", actionType);
        list.put("maxcount", maxCount);
        list.put("data", items);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("title", title);
        answer.put("list", list);
        return answer;
    }

    /**
     * One page of items by cursor: with no cursor ("" or "0") the first page; actiontype 1 (load
     * more) the items after the cursor's item, -1 (refresh) the items before it.
     */
    public static <T extends Map<String, Object>> List<T> page(List<T> items, String idKey, String cursor,
            int actionType, int pageSize) {
        int at = -1;
        if (!cursor.isEmpty() && !cursor.equals("0")) {
            for (int i = 0; i < items.size(); i++) {
                if (String.valueOf(items.get(i).get(idKey)).equals(cursor)) {
                    at = i;
                    break;
                }
            }
        }
        if (at < 0) {
            return new ArrayList<>(items.subList(0, Math.min(pageSize, items.size())));
        }
        if (actionType == 1) {
            return new ArrayList<>(items.subList(at + 1, Math.min(at + 1 + pageSize, items.size())));
        }
        return new ArrayList<>(items.subList(Math.max(0, at - pageSize), at));
    }

    /** The page size a request asks for (maxcount, DEFAULT_PAGE when 0 or missing). */
    public static int pageSize(Call call) {
        int max = call.intParam("maxcount", 0);
        return max > 0 ? max : DEFAULT_PAGE;
    }

    /** A game of data.json as GameInfo reads it: tags, package size, download URL, MD5, counts. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> gameInfo(StubServer server, Map<String, Object> g) {
        Map<String, Object> out = new LinkedHashMap<>(g);
        List<Object> tags = new ArrayList<>();
        for (Object id : (List<Object>) g.getOrDefault("tags", new ArrayList<>())) {
            Map<String, Object> t = server.find("tags", "tagid", id);
            if (t != null) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("tagid", t.get("tagid"));
                tag.put("tagname", t.get("tagname"));
                tag.put("tagcolor", t.get("tagcolor"));
                tags.add(tag);
            }
        }
        out.put("tags", tags);
        String apk = String.valueOf(out.remove("apk"));
        out.put("downloadurl", apk);
        out.put("packagesize", server.files.sizeText(apk));
        out.put("md5", server.files.md5(apk));
        int gifts = 0;
        for (Map<String, Object> p : server.list("giftpacks")) {
            if (p.get("appid").equals(g.get("appid"))) {
                gifts++;
            }
        }
        int guides = 0, acts = 0;
        for (Map<String, Object> a : server.list("articles")) {
            if (a.get("appid").equals(g.get("appid"))) {
                long type = ((Number) a.get("atype")).longValue();
                guides += type == 3 ? 1 : 0;
                acts += type == 2 ? 1 : 0;
            }
        }
        Map<String, Object> nums = new LinkedHashMap<>();
        nums.put("gift", gifts);
        nums.put("gl", guides);
        nums.put("act", acts);
        nums.put("bbs", 0);
        out.put("nums", nums);
        out.put("bbsurl", "page:bbs");
        out.put("shareurl", "page:share");
        out.put("sharetitle", g.get("appname"));
        out.put("sharetext", g.get("remark"));
        return out;
    }

    private List<Map<String, Object>> games(List<?> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> g = server.find("games", "appid", id);
            if (g != null) {
                out.add(g);
            }
        }
        return out;
    }

    private List<Object> gameInfos(List<Map<String, Object>> games) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : games) {
            out.add(gameInfo(server, g));
        }
        return out;
    }

    // ---- codes ----

    /** 110026: the items of one home module: banners, games or games with gift packs. */
    @Code("110026")
    @SuppressWarnings("unchecked")
    public Object moduleItems(Call call) {
        Map<String, Object> module = server.find("modules", "modelid", call.required("modelid"));
        if (module == null) {
            throw new Refused(404, "模块不存在");
        }
        List<Object> items = new ArrayList<>();
        if (module.containsKey("banners")) {
            for (Object id : (List<Object>) module.get("banners")) {
                Map<String, Object> b = server.find("banners", "adimgid", id);
                if (b != null) {
                    items.add(b);
                }
            }
        } else if (module.containsKey("giftapps")) {
            for (Map<String, Object> g : games((List<Object>) module.get("giftapps"))) {
                items.add(giftApp(server, g));
            }
        } else if (module.containsKey("games")) {
            items.addAll(gameInfos(games((List<Object>) module.get("games"))));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("title", module.get("title"));
        answer.put("list", items);
        return answer;
    }

    /** A game with gift packs as AppGiftInfo reads it; today's packs are those whose startdate is today. */
    static Map<String, Object> giftApp(StubServer server, Map<String, Object> g) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("appid", g.get("appid"));
        a.put("appname", g.get("appname"));
        a.put("icon", g.get("icon"));
        int total = 0, today = 0;
        String newest = "";
        for (Map<String, Object> p : server.list("giftpacks")) {
            if (p.get("appid").equals(g.get("appid"))) {
                total++;
                today += GiftCodes.today().equals(p.get("startdate")) ? 1 : 0;
                newest = String.valueOf(p.get("packname"));
            }
        }
        a.put("totalgiftnums", total);
        a.put("todaygiftnums", today);
        a.put("bestnewgiftname", newest);
        return a;
    }

    /**
     * 110005: a page of games, by module (modelid), tag (tagid), flag (flagid) and words, paged
     * by appid.
     */
    @Code("110005")
    @SuppressWarnings("unchecked")
    public Object gameList(Call call) {
        List<Map<String, Object>> all = server.list("games");
        Map<String, Object> module = server.find("modules", "modelid", call.param("modelid"));
        if (module != null && module.containsKey("games")) {
            all = games((List<Object>) module.get("games"));
        }
        long tag = call.longParam("tagid", 0);
        long flag = call.longParam("flagid", 0);
        String words = call.param("words");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> g : all) {
            if (tag > 0 && !hasTag(g, tag)) {
                continue;
            }
            if (flag > 0 && ((Number) g.get("flagid")).longValue() != flag) {
                continue;
            }
            if (!words.isEmpty() && !matches(g, words)) {
                continue;
            }
            hits.add(g);
        }
        return gamePage(call, hits, "appid");
    }

    /** Whether a game has the tag or one of its sub-tags. */
    @SuppressWarnings("unchecked")
    boolean hasTag(Map<String, Object> g, long tag) {
        List<Object> ids = new ArrayList<>();
        ids.add(tag);
        Map<String, Object> t = findTag(server.list("tags"), String.valueOf(tag));
        for (Object c : t == null ? new ArrayList<>() : (List<Object>) t.get("tags")) {
            ids.add(((Map<String, Object>) c).get("tagid"));
        }
        for (Object id : ids) {
            if (((List<Object>) g.get("tags")).contains(((Number) id).longValue())) {
                return true;
            }
        }
        return false;
    }

    /** A tag of the tree by id, at any depth, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> findTag(List<Map<String, Object>> tags, String id) {
        for (Map<String, Object> t : tags) {
            if (String.valueOf(t.get("tagid")).equals(id)) {
                return t;
            }
            Map<String, Object> sub = findTag((List<Map<String, Object>>) t.get("tags"), id);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    private Map<String, Object> gamePage(Call call, List<Map<String, Object>> hits, String cursorParam) {
        int size = pageSize(call);
        int action = call.intParam("actiontype", -1);
        List<Map<String, Object>> page = page(hits, "appid", call.param(cursorParam), action, size);
        Map<String, Object> answer = listAnswer("", action, size, gameInfos(page));
        answer.put("regioncode", call.regionCode);
        return answer;
    }

    private static boolean matches(Map<String, Object> g, String words) {
        for (String w : words.split("[\\s,，]+")) {
            if (!w.isEmpty() && (String.valueOf(g.get("appname")).contains(w)
                    || String.valueOf(g.get("gametypename")).contains(w)
                    || String.valueOf(g.get("remark")).contains(w))) {
                return true;
            }
        }
        return false;
    }

    /** 110035: search games by words, paged by the appid in "data". */
    @Code("110035")
    public Object search(Call call) {
        String words = call.param("words");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> g : server.list("games")) {
            if (matches(g, words)) {
                hits.add(g);
            }
        }
        return gamePage(call, hits, "data");
    }

    /** 110027: the game tags with their sub-tags; with a tagid, that tag alone (with its sub-tags). */
    @Code("110027")
    public Object tags(Call call) {
        List<Map<String, Object>> tags = server.list("tags");
        Map<String, Object> one = findTag(tags, call.param("tagid"));
        if (one != null) {
            tags = new ArrayList<>();
            tags.add(one);
        }
        return listAnswer("分类", -1, tags.size(), tags);
    }

    /** 110006: a game's detail and its share info. */
    @Code("110006")
    public Object detail(Call call) {
        Map<String, Object> g = server.find("games", "appid", call.required("appid"));
        if (g == null) {
            throw new Refused(404, "游戏不存在");
        }
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", g.get("appname"));
        share.put("content", g.get("remark"));
        share.put("icon", g.get("icon"));
        share.put("url", "page:share");
        share.put("modeltype", 1);
        Map<String, Object> game = gameInfo(server, g);
        game.put("isfollow", followed(call.user()).contains(String.valueOf(g.get("appid"))) ? 1 : 0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("game", game);
        answer.put("share", share);
        return answer;
    }

    /** 110003: a page of articles by type, game and words, paged by aid. */
    @Code("110003")
    public Object articles(Call call) {
        long type = call.longParam("atype", 0);
        long app = call.longParam("appid", 0);
        String words = call.param("words");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> a : server.list("articles")) {
            if ((type <= 0 || ((Number) a.get("atype")).longValue() == type)
                    && (app <= 0 || ((Number) a.get("appid")).longValue() == app)
                    && (words.isEmpty() || String.valueOf(a.get("title")).contains(words))) {
                Map<String, Object> out = new LinkedHashMap<>(a);
                out.put("shareurl", "page:share");
                out.put("sharetitle", a.get("title"));
                out.put("sharetext", a.get("description"));
                hits.add(out);
            }
        }
        int size = pageSize(call);
        int action = call.intParam("actiontype", -1);
        return listAnswer("", action, size, page(hits, "aid", call.param("aid"), action, size));
    }

    /** 110033: one article (aid, atype) with its game. */
    @Code("110033")
    public Object article(Call call) {
        Map<String, Object> a = server.find("articles", "aid", call.required("aid"));
        if (a == null || !String.valueOf(a.get("atype")).equals(call.param("atype"))) {
            throw new Refused(404, "文章不存在");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("archives", a);
        Map<String, Object> g = server.find("games", "appid", a.get("appid"));
        if (g != null) {
            answer.put("game", gameInfo(server, g));
        }
        return answer;
    }

    /** 110004: one page (9) of hot search games; each page starts further along the list. */
    @Code("110004")
    public Object hotWords(Call call) {
        List<Map<String, Object>> hot = games((List<?>) server.data.get("hotsearch"));
        int size = 9;
        List<Object> out = new ArrayList<>();
        if (!hot.isEmpty()) {
            int start = Math.max(0, call.intParam("page", 0)) * size % hot.size();
            for (int i = 0; i < Math.min(size, hot.size()); i++) {
                Map<String, Object> g = hot.get((start + i) % hot.size());
                Map<String, Object> app = new LinkedHashMap<>();
                app.put("appid", g.get("appid"));
                app.put("appname", g.get("appname"));
                app.put("icon", g.get("icon"));
                out.add(app);
            }
        }
        return listAnswer("热门搜索", -1, size, out);
    }

    /** The appids a user follows (an empty set for no user). */
    private synchronized java.util.Set<String> followed(Object user) {
        return user == null ? new java.util.HashSet<>()
                : follows.computeIfAbsent(String.valueOf(user), u -> new java.util.LinkedHashSet<>());
    }

    /** 110018: the signed-in user follows (follow 1) or stops following (0) a game. */
    @Code("110018")
    public Object follow(Call call) {
        Object user = call.requireUser();
        String app = call.required("appid");
        if (server.find("games", "appid", app) == null) {
            throw new Refused(404, "游戏不存在");
        }
        synchronized (this) {
            if (call.intParam("follow", -1) == 1) {
                followed(user).add(app);
            } else {
                followed(user).remove(app);
            }
        }
        return null;
    }

    /**
     * 110032: a detail module's items: the games of a recommendation module (less the game shown),
     * or, for the comment module, the game's top comments.
     */
    @Code("110032")
    @SuppressWarnings("unchecked")
    public Object moduleOfGame(Call call) {
        Map<String, Object> module = server.find("modules", "modelid", call.required("modelid"));
        if (module == null) {
            throw new Refused(404, "模块不存在");
        }
        if (((Number) module.get("modeltypeid")).intValue() == 308) {
            return server.area(CommentCodes.class).top(call, String.valueOf(module.get("title")));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : games((List<Object>) module.getOrDefault("games", new ArrayList<>()))) {
            if (!String.valueOf(g.get("appid")).equals(call.param("appid"))) {
                out.add(g);
            }
        }
        return listAnswer(String.valueOf(module.get("title")), -1, out.size(), gameInfos(out));
    }

    /** 110044: a video play report (appid, videourl, type 1 home / 2 detail), recorded. */
    @Code("110044")
    public Object videoPlayed(Call call) {
        call.required("videourl");
        server.record(call);
        return null;
    }
}
