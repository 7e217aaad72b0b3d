/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the gift-pack codes: the
 * games that have gift packs (110028) and the gift-pack lists (110007). The codes each pack hands
 * out are kept here; receiving one (110009) belongs to the gift-pack job.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GiftCodes {
    private final StubServer server;
    /** Per gift pack: the codes handed out so far. */
    final Map<Object, List<String>> given = new LinkedHashMap<>();

    GiftCodes(StubServer server) {
        this.server = server;
    }

    /** A gift pack as GiftPack reads it, with how many of its codes are left. */
    @SuppressWarnings("unchecked")
    Map<String, Object> giftPack(Map<String, Object> p) {
        Map<String, Object> out = new LinkedHashMap<>(p);
        List<Object> codes = (List<Object>) out.remove("codes");
        int handed;
        synchronized (given) {
            handed = given.getOrDefault(p.get("giftpackid"), new ArrayList<>()).size();
        }
        Map<String, Object> game = server.find("games", "appid", p.get("appid"));
        out.put("packiconurl", game == null ? "" : game.get("icon"));
        out.put("totalnums", codes.size());
        out.put("expnums", codes.size() - handed);
        out.put("shareurl", "page:share");
        out.put("sharetitle", p.get("packname"));
        out.put("sharetext", p.get("remark"));
        out.put("shareiconurl", out.get("packiconurl"));
        return out;
    }

    /** 110028: a page of the games that have gift packs, paged by appid. */
    @Code("110028")
    public Object giftGames(Call call) {
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> g : server.list("games")) {
            for (Map<String, Object> p : server.list("giftpacks")) {
                if (p.get("appid").equals(g.get("appid"))) {
                    hits.add(GameCodes.giftApp(server, g));
                    break;
                }
            }
        }
        int size = GameCodes.pageSize(call);
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer("礼包", action, size, GameCodes.page(hits, "appid", call.param("appid"), action, size));
    }

    /** 110007: a page of gift packs, of one game (appid) or matching words, paged by giftpackid. */
    @Code("110007")
    public Object giftPacks(Call call) {
        long app = call.longParam("appid", 0);
        String words = call.param("words");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : server.list("giftpacks")) {
            if ((app <= 0 || ((Number) p.get("appid")).longValue() == app)
                    && (words.isEmpty() || String.valueOf(p.get("packname")).contains(words))) {
                hits.add(giftPack(p));
            }
        }
        int size = GameCodes.pageSize(call);
        int action = call.intParam("actiontype", -1);
        return GameCodes.listAnswer("礼包", action, size, GameCodes.page(hits, "giftpackid", call.param("giftpackid"), action, size));
    }
}
