/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the codes of the main
 * screen's activity pop-up (110034) and its "latest activity" red point (110036), from data.json
 * "activities", and the banner tap report (110011).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeCodes {
    private final StubServer server;

    HomeCodes(StubServer server) {
        this.server = server;
    }

    /** The activities that are on (online 1), newest (highest actid) first. */
    private List<Map<String, Object>> online() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : server.list("activities")) {
            if (((Number) a.getOrDefault("online", 0)).intValue() == 1) {
                out.add(a);
            }
        }
        out.sort((a, b) -> Long.compare(((Number) b.get("actid")).longValue(), ((Number) a.get("actid")).longValue()));
        return out;
    }

    /**
     * 110034 (recorded): the newest activity that is on, as ActivityBanner reads it; no data when
     * none is.
     */
    @Code("110034")
    public Object popup(Call call) {
        server.record(call);
        List<Map<String, Object>> on = online();
        if (on.isEmpty()) {
            return null;
        }
        Map<String, Object> a = on.get(0);
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("title", a.get("title"));
        banner.put("actpic", a.get("actpic"));
        banner.put("acturl", a.get("acturl"));
        return banner;
    }

    /** 110011: a tap on a banner of data.json "banners" (splash ad, home ads), recorded. */
    @Code("110011")
    public Object adClick(Call call) {
        if (server.find("banners", "adimgid", call.required("adimgid")) == null) {
            throw new Refused(404, "广告不存在");
        }
        server.record(call);
        return null;
    }

    /** 110036: how many activities are on (ActivityCount's actnums). */
    @Code("110036")
    public Object count(Call call) {
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("actnums", online().size());
        return count;
    }
}
