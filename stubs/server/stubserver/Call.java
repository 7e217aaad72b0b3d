/*
 * Part of the stand-in for the app's backend (stubs/server). This file: one request as a handler
 * sees it, and what it sets for the answer's envelope.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request body the app sends: {"code", "header": {packetid, sysuserid, token, userid,
 * devicecode, model, ..., versioncode}, "params": {name: text}, "file" (base64), "filesuffix"}.
 */
public class Call {
    public final StubServer server;
    public final String code;
    public final Map<String, Object> header;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The uploaded bytes, or null. */
    public final byte[] file;
    public final String fileSuffix;
    /** The answer's regioncode: the one the request sent (or "0"); a handler may set another. */
    public String regionCode;
    /** Set by a handler that signs a user in: the answer hands this session token to the app. */
    public String issuedToken;

    @SuppressWarnings("unchecked")
    Call(StubServer server, Map<String, Object> body) {
        this.server = server;
        this.code = String.valueOf(body.get("code"));
        Object h = body.get("header");
        this.header = h instanceof Map ? (Map<String, Object>) h : new LinkedHashMap<>();
        Object p = body.get("params");
        if (p instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) p).entrySet()) {
                params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        Object f = body.get("file");
        this.file = f instanceof String ? java.util.Base64.getDecoder().decode((String) f) : null;
        this.fileSuffix = body.get("filesuffix") == null ? "" : String.valueOf(body.get("filesuffix"));
        String region = params.get("regioncode");
        this.regionCode = region == null || region.isEmpty() || region.equals("null") ? "0" : region;
    }

    /** The parameter's text, "" when the request did not send it. */
    public String param(String name) {
        String v = params.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    public long longParam(String name, long orElse) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (NumberFormatException e) {
            return orElse;
        }
    }

    public int intParam(String name, int orElse) {
        return (int) longParam(name, orElse);
    }

    public String header(String name) {
        Object v = header.get(name);
        return v == null ? "" : String.valueOf(v);
    }

    /** The device that sent the request. */
    public String device() {
        return header("devicecode");
    }

    /** The session token the app sent ("" when no user is signed in). */
    public String token() {
        return header("token");
    }

    /** The signed-in user (the id the session was opened for), or null. */
    public Object user() {
        return server.sessionUser(token());
    }

    /** The signed-in user; refuses the request (errorcode 401) when there is none. */
    public Object requireUser() {
        Object user = user();
        if (user == null) {
            throw new Refused(401, "请先登录");
        }
        return user;
    }

    /** The app build's version code. */
    public long versionCode() {
        try {
            return Long.parseLong(header("versioncode"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Throws the refusal when the parameter is missing or empty. */
    public String required(String name) {
        String v = param(name);
        if (v.isEmpty()) {
            throw new Refused(400, "缺少参数 " + name);
        }
        return v;
    }
}
