/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the share channels (110038)
 * and share results (110039), the settings switches (110013) and the push read report (110014). The
 * feedback, help and other web pages the region config names are served by StubServer's /page/.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MiscCodes {
    private final StubServer server;
    /** Per device: switch type -> status (1 on, -1 off), as the settings screen last sent them. */
    private final Map<String, Map<String, Integer>> switches = new LinkedHashMap<>();

    MiscCodes(StubServer server) {
        this.server = server;
    }

    /** 110038: the share channels of data.json "sharechannels", as ShareTypeResult reads them. */
    @Code("110038")
    public Object shareTypes(Call call) {
        List<Map<String, Object>> channels = server.list("sharechannels");
        return GameCodes.listAnswer("分享", -1, channels.size(), channels);
    }

    /**
     * 110039: a share the user made (status 0 clicked, 1 completed) on one of the channels offered;
     * recorded. Answers how often that URL has been shared so far.
     */
    @Code("110039")
    public Object shareResult(Call call) {
        String channel = call.required("channeltype");
        if (server.find("sharechannels", "type", channel) == null) {
            throw new Refused(400, "不支持的分享渠道 " + channel);
        }
        String status = call.required("status");
        if (!status.equals("0") && !status.equals("1")) {
            throw new Refused(400, "分享状态无效");
        }
        call.required("shareurl");
        server.record(call);
        int count = 0;
        for (Map<String, Object> r : server.reports("110039")) {
            if (call.param("shareurl").equals(r.get("shareurl"))) {
                count++;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sharecount", count);
        return answer;
    }

    /** 110013: one settings switch (1 download net, 2 delete APK, 3 update tips) set on (1) or off (-1). */
    @Code("110013")
    public Object setSwitch(Call call) {
        String type = call.required("switchtype");
        int status = call.intParam("switchstatus", 0);
        if (!type.matches("[123]") || (status != 1 && status != -1)) {
            throw new Refused(400, "开关参数无效");
        }
        server.record(call);
        synchronized (switches) {
            switches.computeIfAbsent(call.device(), d -> new LinkedHashMap<>()).put(type, status);
            return new LinkedHashMap<String, Object>(switches.get(call.device()));
        }
    }

    /** The switches a device has set, type -> 1 / -1. */
    public Map<String, Integer> switches(String device) {
        synchronized (switches) {
            return new LinkedHashMap<>(switches.getOrDefault(device, new LinkedHashMap<>()));
        }
    }

    /** 110014: the user opened a push message; recorded once per device and message. */
    @Code("110014")
    public Object pushRead(Call call) {
        String msgid = call.required("msgid");
        if (server.find("pushmessages", "msgid", msgid) == null) {
            throw new Refused(404, "消息不存在");
        }
        List<Object> readers = new ArrayList<>();
        for (Map<String, Object> r : server.reports("110014")) {
            if (msgid.equals(r.get("msgid"))) {
                readers.add(r.get("devicecode"));
            }
        }
        if (!readers.contains(call.device())) {
            server.record(call);
            readers.add(call.device());
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("readcount", readers.size());
        return answer;
    }
}
