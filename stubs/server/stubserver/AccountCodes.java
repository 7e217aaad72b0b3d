/*
 * Part of the stand-in for the app's backend (stubs/server). This file: the accounts: login
 * (210001, 300018 with a token, 300017 with an SMS code), registration (300015/300016 by phone,
 * 210002 with a captcha from 110024), SMS codes (210005; "sent" by printing them on the console),
 * passwords (210004 change, 210008/210009 forgotten, 210026 set after phone registration), phone
 * binding (210006, 210007), real-name info (210033, 210034), profile (210028 avatar upload,
 * 210029, 210032), logout (210010) and the session check (210011). Accounts start from
 * data.json "accounts" and are kept in memory with their passwords.
 */
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class AccountCodes {
    /** How long an SMS code stays good. */
    private static final long CODE_MILLIS = 10 * 60 * 1000;
    /** The fields of an account that the app's UserInfo reads. */
    private static final String[] USER_FIELDS = { "userid", "username", "nickname", "icon", "phone", "email", "auth",
            "payauth", "role", "roleName", "code", "points", "income", "expense", "reviewstatus", "bbsid" };

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    /** The accounts, in the order they were made. */
    private final List<Map<String, Object>> accounts = new ArrayList<>();
    /** Per phone: the last code sent {code, type, time}. */
    private final Map<String, Map<String, Object>> smsCodes = new LinkedHashMap<>();
    /** Per device: the captcha it was shown last. */
    private final Map<String, String> captchas = new LinkedHashMap<>();
    /** Phone registrations verified by their code and waiting for a user name: userid -> phone. */
    private final Map<Object, String> pendingPhones = new LinkedHashMap<>();
    /** Users who proved their bound phone (210006) and may now change it. */
    private final Set<Object> phoneVerified = new HashSet<>();
    private int uploads;

    AccountCodes(StubServer server) {
        this.server = server;
        for (Map<String, Object> a : server.list("accounts")) {
            accounts.add(new LinkedHashMap<>(a));
        }
    }

    // ---- state, also for the other areas and the tests ----

    /** The live account of a user id (as a session holds it), or null. */
    public synchronized Map<String, Object> account(Object userId) {
        for (Map<String, Object> a : accounts) {
            if (String.valueOf(a.get("userid")).equals(String.valueOf(userId))) {
                return a;
            }
        }
        return null;
    }

    /** The account whose user name, or else bound phone, is name; null when none. */
    public synchronized Map<String, Object> findAccount(String name) {
        for (Map<String, Object> a : accounts) {
            if (name.equals(a.get("username"))) {
                return a;
            }
        }
        return byPhone(name);
    }

    private Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> a : accounts) {
            if (!phone.isEmpty() && phone.equals(a.get("phone"))) {
                return a;
            }
        }
        return null;
    }

    /** The signed-in user's account; refuses the request when there is none. */
    public Map<String, Object> requireAccount(Call call) {
        Map<String, Object> a = account(call.requireUser());
        if (a == null) {
            throw new Refused(401, "请先登录");
        }
        return a;
    }

    /** The last SMS code sent to a phone (what its owner reads on the phone), or null. */
    public synchronized String lastSmsCode(String phone) {
        Map<String, Object> sent = smsCodes.get(phone);
        return sent == null ? null : (String) sent.get("code");
    }

    /** A new captcha for a device: what the captcha image, or the web captcha page, shows. */
    public synchronized String newCaptcha(String device) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(device, code);
        return code;
    }

    /** The account as UserInfo reads it, without its password and private info. */
    public synchronized Map<String, Object> userInfo(Map<String, Object> a) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : USER_FIELDS) {
            if (a.containsKey(f)) {
                out.put(f, a.get(f));
            }
        }
        out.put("bandphoneflag", isEmpty(a.get("phone")) ? 0 : 1);
        out.put("bandemailflag", isEmpty(a.get("email")) ? 0 : 1);
        out.put("accesstoken", a.get("accesstoken"));
        return out;
    }

    /**
     * The init answer's part (110001, 110045): the user the request's session belongs to
     * ("userinfo", left out when none) and "sessionstate" 1 signed in, 0 not.
     */
    public void putSession(Call call, Map<String, Object> config) {
        Map<String, Object> a = account(call.user() == null ? "" : call.user());
        if (a != null) {
            config.put("userinfo", userInfo(a));
        }
        config.put("sessionstate", a == null ? 0 : 1);
    }

    /**
     * Signs the account in: a new session, and the access token the auto-login (300018) may use
     * until the password changes.
     */
    private Map<String, Object> signIn(Call call, Map<String, Object> a) {
        synchronized (this) {
            if (isEmpty(a.get("accesstoken"))) {
                a.put("accesstoken", Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong()));
            }
        }
        server.newSession(call, a.get("userid"));
        return userInfo(a);
    }

    // ---- login ----

    /** 210001: user name (or bound phone) and password. */
    @Code("210001")
    public Object login(Call call) {
        Map<String, Object> a = findAccount(call.required("username"));
        if (a == null) {
            throw new Refused(1001, "账号不存在");
        }
        if (!call.param("password").equals(a.get("password"))) {
            throw new Refused(1002, "密码错误");
        }
        return signIn(call, a);
    }

    /** 300018: the auto-login with the access token the last login handed out. */
    @Code("300018")
    public Object tokenLogin(Call call) {
        Map<String, Object> a = findAccount(call.required("username"));
        if (a == null || isEmpty(a.get("accesstoken")) || !call.required("accesstoken").equals(a.get("accesstoken"))) {
            throw new Refused(1003, "登录已过期，请重新登录");
        }
        return signIn(call, a);
    }

    /** 300017: login with an SMS code (type 8) sent to the account's bound phone. */
    @Code("300017")
    public Object smsLogin(Call call) {
        String phone = call.required("phone");
        useCode(phone, call.required("code"), true);
        Map<String, Object> a = byPhone(phone);
        if (a == null) {
            throw new Refused(1004, "该手机号未注册");
        }
        return signIn(call, a);
    }

    /** 210011: the signed-in user, while the session lasts. */
    @Code("210011")
    public Object sessionUser(Call call) {
        return userInfo(requireAccount(call));
    }

    /** 210010: logout ends the session the request sent. */
    @Code("210010")
    public Object logout(Call call) {
        server.endSession(call.token());
        return null;
    }

    // ---- SMS codes ----

    /**
     * 210005: sends a code of a type: 0 forgotten password, 1 bind, 2 the bound phone before a
     * change, 3 the new phone, 4/5 pay password, 6 cash-out, 7 registration, 8 SMS login.
     */
    @Code("210005")
    public Object sendCode(Call call) {
        String phone = checkPhone(call.required("phone"));
        int type = call.intParam("type", -1);
        Map<String, Object> owner = byPhone(phone);
        switch (type) {
        case 0:
        case 8:
            if (owner == null) {
                throw new Refused(1004, "该手机号未注册");
            }
            break;
        case 7:
            if (owner != null) {
                throw new Refused(1005, "该手机号已注册");
            }
            break;
        case 1:
        case 3:
            requireAccount(call);
            if (owner != null) {
                throw new Refused(1006, "该手机号已被绑定");
            }
            break;
        case 2:
        case 4:
        case 5:
        case 6:
            if (!phone.equals(requireAccount(call).get("phone"))) {
                throw new Refused(1007, "该手机号不是您绑定的手机号");
            }
            break;
        default:
            throw new Refused(400, "验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("code", code);
        sent.put("type", type);
        sent.put("time", System.currentTimeMillis());
        synchronized (this) {
            smsCodes.put(phone, sent);
        }
        StubServer.log("SMS to " + phone + ": 验证码 " + code + " (type " + type + ")");
        return null;
    }

    /** Checks the code last sent to the phone; a used one (use) is gone after. */
    private synchronized void useCode(String phone, String code, boolean use) {
        Map<String, Object> sent = smsCodes.get(phone);
        if (sent == null || !sent.get("code").equals(code.trim())) {
            throw new Refused(1008, "验证码错误");
        }
        if (System.currentTimeMillis() - (Long) sent.get("time") > CODE_MILLIS) {
            smsCodes.remove(phone);
            throw new Refused(1009, "验证码已过期，请重新获取");
        }
        if (use) {
            smsCodes.remove(phone);
        }
    }

    private static String checkPhone(String phone) {
        if (!phone.matches("1[0-9]{10}")) {
            throw new Refused(1010, "手机号码格式不正确");
        }
        return phone;
    }

    // ---- registration ----

    /** 300015: the registration code is right: a user id and a free user name to start with. */
    @Code("300015")
    public Object verifyRegisterPhone(Call call) {
        String phone = call.required("phone");
        useCode(phone, call.required("code"), false);
        if (byPhone(phone) != null) {
            throw new Refused(1005, "该手机号已注册");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (this) {
            long id = nextUserId();
            pendingPhones.put(id, phone);
            out.put("userid", id);
            String name = "u" + phone;
            out.put("username", findAccount(name) == null ? name : "u" + id);
        }
        return out;
    }

    /** 300016: makes the verified phone's account with its user name and password; signed in. */
    @Code("300016")
    public Object registerPhone(Call call) {
        Object id = call.longParam("userid", 0);
        String phone;
        synchronized (this) {
            phone = pendingPhones.get(id);
        }
        if (phone == null) {
            throw new Refused(1011, "请先验证手机号");
        }
        useCode(phone, call.required("code"), true);
        Map<String, Object> a = newAccount(id, call.required("username"), call.required("password"));
        synchronized (this) {
            pendingPhones.remove(id);
            a.put("phone", phone);
        }
        return signIn(call, a);
    }

    /**
     * 210002: user name and password, with the captcha this device was shown (errorcode 101
     * asks the app for one).
     */
    @Code("210002")
    public Object register(Call call) {
        String username = call.required("username");
        String password = call.required("password");
        String valid = call.param("validcode");
        synchronized (this) {
            if (valid.isEmpty()) {
                throw new Refused(101, "请输入验证码");
            }
            if (!valid.equalsIgnoreCase(captchas.remove(call.device()))) {
                throw new Refused(101, "验证码错误，请重新输入");
            }
        }
        return signIn(call, newAccount(nextUserId(), username, password));
    }

    /** 110024: a new captcha for this device, as a PNG in hex. */
    @Code("110024")
    public Object captcha(Call call) throws IOException {
        String code = newCaptcha(call.device());
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF0F0E0));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x224488));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 18, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("validcode", hex.toString());
        return out;
    }

    private synchronized long nextUserId() {
        long max = 20000;
        for (Map<String, Object> a : accounts) {
            max = Math.max(max, ((Number) a.get("userid")).longValue());
        }
        for (Object id : pendingPhones.keySet()) {
            max = Math.max(max, (Long) id);
        }
        return max + 1;
    }

    private Map<String, Object> newAccount(Object id, String username, String password) {
        if (username.length() < 6 || username.length() > 20 || !username.matches("[a-zA-Z0-9._@]+")
                || username.matches("[0-9]+")) {
            throw new Refused(1012, "用户名格式错误");
        }
        checkPassword(password);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("userid", id);
        a.put("username", username);
        a.put("password", password);
        a.put("nickname", username);
        a.put("icon", "");
        a.put("phone", "");
        a.put("email", "");
        a.put("auth", 0);
        a.put("payauth", 0);
        a.put("role", 1);
        a.put("roleName", "普通用户");
        a.put("code", "T" + id);
        a.put("points", 0);
        a.put("income", "0.00");
        a.put("expense", "0.00");
        a.put("reviewstatus", 1);
        synchronized (this) {
            if (findAccount(username) != null) {
                throw new Refused(1013, "用户名已存在");
            }
            accounts.add(a);
        }
        return a;
    }

    private static void checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) {
            throw new Refused(1014, "密码长度为6-20位");
        }
    }

    // ---- passwords ----

    /** 210004: change the password, knowing the old one. */
    @Code("210004")
    public Object changePassword(Call call) {
        Map<String, Object> a = requireAccount(call);
        if (!call.param("oldpassword").equals(a.get("password"))) {
            throw new Refused(1015, "原密码错误");
        }
        setPassword(a, call.required("newpassword"));
        return null;
    }

    /** 210026: the password after phone registration, replacing the one the server gave. */
    @Code("210026")
    public Object setRegisterPassword(Call call) {
        Map<String, Object> a = requireAccount(call);
        if (!call.param("initpassword").equals(a.get("password"))) {
            throw new Refused(1016, "初始密码错误");
        }
        setPassword(a, call.required("password"));
        return null;
    }

    /** 210008: the forgotten-password code is right. */
    @Code("210008")
    public Object verifyForgotten(Call call) {
        useCode(call.required("phone"), call.required("validatecode"), false);
        return null;
    }

    /** 210009: a new password for the account of the phone, with its code. */
    @Code("210009")
    public Object resetForgotten(Call call) {
        String phone = call.required("phone");
        String password = call.required("newpassword");
        checkPassword(password);
        useCode(phone, call.required("validatecode"), true);
        Map<String, Object> a = byPhone(phone);
        if (a == null) {
            throw new Refused(1004, "该手机号未注册");
        }
        setPassword(a, password);
        return null;
    }

    private synchronized void setPassword(Map<String, Object> a, String password) {
        checkPassword(password);
        a.put("password", password);
        a.put("accesstoken", "");
    }

    // ---- phone binding ----

    /**
     * 210006: the code sent to the bound phone is right: its owner may change it now. The code
     * stays good for the step that follows (the pay password's reset sends it again).
     */
    @Code("210006")
    public Object verifyBoundPhone(Call call) {
        Map<String, Object> a = requireAccount(call);
        String phone = call.required("phone");
        if (!phone.equals(a.get("phone"))) {
            throw new Refused(1007, "该手机号不是您绑定的手机号");
        }
        useCode(phone, call.required("validatecode"), false);
        synchronized (this) {
            phoneVerified.add(a.get("userid"));
        }
        return null;
    }

    /** 210007: type 1 binds phone; type 2 changes the verified bound phone to editphone. */
    @Code("210007")
    public Object bindPhone(Call call) {
        Map<String, Object> a = requireAccount(call);
        boolean change = "2".equals(call.param("type"));
        String phone = checkPhone(change ? call.required("editphone") : call.required("phone"));
        synchronized (this) {
            if (change && (!call.param("phone").equals(a.get("phone")) || !phoneVerified.contains(a.get("userid")))) {
                throw new Refused(1017, "请先验证原手机号");
            }
            if (byPhone(phone) != null) {
                throw new Refused(1006, "该手机号已被绑定");
            }
        }
        useCode(phone, call.required("validatecode"), true);
        synchronized (this) {
            phoneVerified.remove(a.get("userid"));
            a.put("phone", phone);
        }
        return null;
    }

    // ---- real-name and profile ----

    /** 210033: the real-name info kept for the user (only what is set). */
    @Code("210033")
    public Object privateInfo(Call call) {
        Map<String, Object> a = requireAccount(call);
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (this) {
            for (String f : new String[] { "realname", "idnum", "address" }) {
                if (!isEmpty(a.get(f))) {
                    out.put(f, a.get(f));
                }
            }
        }
        return out;
    }

    /** 210034: saves the real-name info; with it the account needs no more certification. */
    @Code("210034")
    public Object savePrivateInfo(Call call) {
        Map<String, Object> a = requireAccount(call);
        String name = call.required("realname").trim();
        String id = call.required("idnum").trim();
        if (!id.matches("[0-9]{17}[0-9Xx]")) {
            throw new Refused(1018, "身份证号码格式不正确");
        }
        String address = call.param("address");
        if (address.length() > 100) {
            throw new Refused(1019, "地址不能超过100字");
        }
        synchronized (this) {
            a.put("realname", name);
            a.put("idnum", id);
            a.put("address", address);
            a.put("auth", 0);
            a.put("payauth", 0);
        }
        return null;
    }

    /** 210032: the nickname, 1 to 15 characters. */
    @Code("210032")
    public Object nickname(Call call) {
        Map<String, Object> a = requireAccount(call);
        String name = call.required("nickname").trim();
        if (name.isEmpty() || name.length() > 15) {
            throw new Refused(1020, "昵称长度为1-15个字");
        }
        synchronized (this) {
            a.put("nickname", name);
        }
        return null;
    }

    /** 210028: keeps an uploaded avatar image and answers its URL (status 1). */
    @Code("210028")
    public Object uploadAvatar(Call call) {
        Map<String, Object> a = requireAccount(call);
        if (call.file == null || call.file.length == 0) {
            throw new Refused(1021, "请选择图片");
        }
        String name;
        synchronized (this) {
            name = "avatar_" + a.get("userid") + "_" + (++uploads)
                    + (call.param("filename").toLowerCase().endsWith("png") ? ".png" : ".jpg");
        }
        server.files.put(name, call.file);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", 1);
        out.put("iconurl", server.fileUrl(name));
        return out;
    }

    /** 210029: the uploaded avatar becomes the user's, under review until someone passes it. */
    @Code("210029")
    public Object setAvatar(Call call) {
        Map<String, Object> a = requireAccount(call);
        String url = call.required("iconurl");
        if (!url.startsWith(server.fileUrl("avatar_" + a.get("userid") + "_"))) {
            throw new Refused(1022, "头像地址无效");
        }
        synchronized (this) {
            a.put("icon", url);
            a.put("reviewstatus", 0);
        }
        return null;
    }

    private static boolean isEmpty(Object v) {
        return v == null || String.valueOf(v).isEmpty();
    }
}
