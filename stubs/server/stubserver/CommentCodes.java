/*
 * Part of the stand-in for the app's backend (stubs/server). This file: game comments: the top
 * comment of a game (110032, through GameCodes), the comment list (110043), likes (110042) and
 * writing one (110041, one per user and game). Comments start from data.json "comments" and are
 * kept in memory with their likes.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentCodes {
    private final StubServer server;
    /** All comments, oldest first. */
    private final List<Map<String, Object>> comments = new ArrayList<>();
    /** Per comid: the users who liked it. */
    private final Map<String, Set<String>> likes = new LinkedHashMap<>();

    CommentCodes(StubServer server) {
        this.server = server;
        for (Map<String, Object> c : server.list("comments")) {
            comments.add(new LinkedHashMap<>(c));
        }
    }

    /** The comments of a game as the user sees them: the user's own first, then the newest first. */
    private synchronized List<Map<String, Object>> ofGame(Call call) {
        String app = call.required("appid");
        String user = call.user() == null ? null : String.valueOf(call.user());
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, Object> c = comments.get(i);
            if (String.valueOf(c.get("appid")).equals(app)) {
                Map<String, Object> item = new LinkedHashMap<>(c);
                item.remove("appid");
                item.put("isclick", user != null && likes.getOrDefault(String.valueOf(c.get("comid")), new HashSet<>()).contains(user) ? 1 : 0);
                if (String.valueOf(c.get("userid")).equals(user)) {
                    out.add(0, item);
                } else {
                    out.add(item);
                }
            }
        }
        return out;
    }

    /** The top comment of a game: the user's own, else the most liked one. */
    public Object top(Call call, String title) {
        List<Map<String, Object>> all = ofGame(call);
        List<Map<String, Object>> out = new ArrayList<>();
        String user = String.valueOf(call.user());
        for (Map<String, Object> c : all) {
            if (out.isEmpty() || (!String.valueOf(out.get(0).get("userid")).equals(user)
                    && ((Number) c.get("goods")).intValue() > ((Number) out.get(0).get("goods")).intValue())) {
                out.clear();
                out.add(c);
            }
        }
        return GameCodes.listAnswer(title, -1, 1, out);
    }

    /** 110043: a page of a game's comments, paged by comid. */
    @Code("110043")
    public Object list(Call call) {
        int size = GameCodes.pageSize(call);
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer("全部评论", action, size, GameCodes.page(ofGame(call), "comid", call.param("comid"), action, size));
    }

    /** 110042: the signed-in user likes a comment, once. */
    @Code("110042")
    public synchronized Object like(Call call) {
        String user = String.valueOf(call.requireUser());
        for (Map<String, Object> c : comments) {
            if (String.valueOf(c.get("comid")).equals(call.param("comid"))
                    && String.valueOf(c.get("appid")).equals(call.param("appid"))) {
                if (!likes.computeIfAbsent(call.param("comid"), k -> new HashSet<>()).add(user)) {
                    throw new Refused(1201, "您已经赞过");
                }
                c.put("goods", ((Number) c.get("goods")).intValue() + 1);
                return null;
            }
        }
        throw new Refused(404, "评论不存在");
    }

    /** 110041: the signed-in user writes a comment on a game: score 2-10, text 1-100 characters. */
    @Code("110041")
    public synchronized Object write(Call call) {
        Object user = call.requireUser();
        String app = call.required("appid");
        if (server.find("games", "appid", app) == null) {
            throw new Refused(404, "游戏不存在");
        }
        int score = call.intParam("score", 0);
        String content = call.param("content").trim();
        if (score < 2 || score > 10 || content.isEmpty() || content.length() > 100) {
            throw new Refused(400, "评分或评论内容不正确");
        }
        long max = 0;
        for (Map<String, Object> c : comments) {
            if (String.valueOf(c.get("appid")).equals(app) && String.valueOf(c.get("userid")).equals(String.valueOf(user))) {
                throw new Refused(1202, "抱歉，每个游戏只可评论一次");
            }
            max = Math.max(max, ((Number) c.get("comid")).longValue());
        }
        Map<String, Object> account = server.area(AccountCodes.class).account(user);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("comid", max + 1);
        c.put("appid", Long.parseLong(app));
        c.put("userid", user);
        c.put("nickname", account == null ? "" : account.getOrDefault("nickname", ""));
        c.put("icon", account == null ? "" : account.getOrDefault("icon", ""));
        c.put("score", score);
        c.put("content", content);
        c.put("goods", 0);
        c.put("status", 1);
        c.put("comtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comments.add(c);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", 1);
        result.put("msg", "");
        return result;
    }

    /** The comments a user wrote (for tests and other areas). */
    public synchronized List<Map<String, Object>> byUser(Object user) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (String.valueOf(c.get("userid")).equals(String.valueOf(user))) {
                out.add(c);
            }
        }
        return out;
    }
}
