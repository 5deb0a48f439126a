/* Replacement for the app's backend server, which can't be had here: accounts (captcha codes sent to the
 * log in place of SMS, code and password login with MD5 digests, register, forgot/reset password, sessions
 * by Bearer token, edit, bind phone), the evaluation-center token and /index/version. */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Keeps all account state in memory maps. In the constructor, the plain passwords of seeded users
 * are replaced by MD5 hex digests, and the plain ones are kept only for describeLogins; new ids
 * continue past the highest seeded one. The constructor registers every handler on the StubServer,
 * and handlers flagged true read r.user, which authorize fills from sessions or, for /third/
 * paths, from fitTokens. A captcha is stored under phone#type and also as the phone's last code.
 * validate marks that key verified for ten minutes, which register then requires, while code
 * login, regist, forgetPassword and bindPhone check the stored code directly. Each login or
 * registration issues a fresh dashless UUID token.
 */
final class Accounts {
    private static final long VERIFIED_FOR = 10 * 60 * 1000L;
    private static final String[] CODE_TYPES = {"注册", "登录", "找回密码", "更换手机号"};

    static final class User {
        long id;
        long organizeId;
        String phone;
        String username;
        String name;
        /** MD5 digest, lower-case hex, as the app sends it; null for users made by code login. */
        String password;
    }

    private final StubServer server;
    private final Map<Long, Seed.Org> orgs = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Long> fitTokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<Long, String> plainSeedPasswords = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId;

    Accounts(StubServer server, Seed seed) {
        this.server = server;
        for (Seed.Org o : seed.organizations) orgs.put(o.id, o);
        for (User u : seed.users) {
            plainSeedPasswords.put(u.id, u.password);
            u.password = md5(u.password);
            users.add(u);
            nextId = Math.max(nextId, u.id + 1);
        }
        server.route("/auth/captcha", false, this::captcha);
        server.route("/auth/validate", false, this::validate);
        server.route("/auth/login", false, this::login);
        server.route("/auth/regist", false, this::regist);
        server.route("/auth/register", false, this::register);
        server.route("/auth/forgetPassword", false, this::forgetPassword);
        server.route("/auth/logout", false, this::logout);
        server.route("/auth/info", true, r -> userJson(r.user, r.token));
        server.route("/auth/validatePassword", true, this::validatePassword);
        server.route("/auth/resetPassword", true, this::resetPassword);
        server.route("/auth/edit", true, this::edit);
        server.route("/auth/bindPhone", true, this::bindPhone);
        server.route("/platform/fit/token", true, this::fitToken);
        server.route("/index/version", false, this::version);
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void describeLogins() {
        for (User u : users) {
            StubServer.log("seeded login: phone " + u.phone + ", password " + plainSeedPasswords.get(u.id) + " (" + u.name + ", "
                    + orgs.get(u.organizeId).name + ")");
        }
    }

    String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Sets the request's user from its Bearer token; /third/* calls may also carry a /platform/fit/token value. */
    void authorize(Req r) {
        Long id = sessions.get(r.token);
        if (id == null && r.path.startsWith("/third/")) id = fitTokens.get(r.token);
        r.user = id == null ? null : byId(id);
        if (r.user == null) throw new Fail(40001, "登录已失效，请重新登录");
    }

    Seed.Org org(long id) {
        return orgs.get(id);
    }

    private User byId(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    private User byAccount(String account) {
        for (User u : users) if (account.equals(u.phone) || account.equals(u.username)) return u;
        return null;
    }

    private static String key(String phone, int type) {
        return phone + "#" + type;
    }

    private String phone(Req r) {
        String phone = r.need("phone").trim();
        if (!phone.matches("1\\d{10}")) throw new Fail(40101, "手机号格式不正确");
        return phone;
    }

    private void checkCode(String phone, int type, String captcha) {
        String code = codes.get(key(phone, type));
        if (code == null || !code.equals(captcha.trim())) throw new Fail(40102, "验证码错误");
    }

    private Object captcha(Req r) {
        String phone = phone(r);
        int type = r.i("type");
        if (type < 100 || type > 103) throw new Fail(40010, "验证码类型错误");
        // Codes are four digits with leading zeros, drawn from SecureRandom, and are written to
        // the server log instead of being delivered to the phone.
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(key(phone, type), code);
        lastCodes.put(phone, code);
        StubServer.log("[SMS " + ("VOICE".equalsIgnoreCase(r.s("sendType")) ? "voice" : "text") + "] to " + phone + ": 您的"
                + CODE_TYPES[type - 100] + "验证码是 " + code + " (type " + type + ")");
        return null;
    }

    private Object validate(Req r) {
        String phone = phone(r);
        int type = r.i("type");
        checkCode(phone, type, r.need("captcha"));
        verified.put(key(phone, type), StubServer.now() + VERIFIED_FOR);
        return null;
    }

    private Object login(Req r) {
        if (r.has("captcha")) {
            String phone = phone(r);
            checkCode(phone, 101, r.s("captcha"));
            User u = byAccount(phone);
            if (u == null) throw new Fail(40201, "用户不存在");
            codes.remove(key(phone, 101));
            return session(u);
        }
        String account = r.has("phone") ? r.s("phone").trim() : r.need("username").trim();
        User u = byAccount(account);
        if (u == null) throw new Fail(40201, "用户不存在");
        if (u.password == null || !u.password.equalsIgnoreCase(r.need("password"))) throw new Fail(40204, "密码错误");
        return session(u);
    }

    private Object regist(Req r) {
        String phone = phone(r);
        checkCode(phone, 100, r.need("captcha"));
        codes.remove(key(phone, 100));
        User u = byAccount(phone);
        return session(u != null ? u : create(phone, null));
    }

    private Object register(Req r) {
        String phone = r.need("username").trim();
        Long until = verified.get(key(phone, 100));
        if (until == null || until < StubServer.now()) throw new Fail(40005, "请先验证手机号");
        if (byAccount(phone) != null) throw new Fail(40101, "该手机号已注册");
        verified.remove(key(phone, 100));
        codes.remove(key(phone, 100));
        return session(create(phone, r.need("password").toLowerCase()));
    }

    private Object forgetPassword(Req r) {
        String phone = r.has("phone") ? phone(r) : r.need("username").trim();
        checkCode(phone, 102, r.need("captcha"));
        User u = byAccount(phone);
        if (u == null) throw new Fail(40201, "用户不存在");
        u.password = r.need("password").toLowerCase();
        codes.remove(key(phone, 102));
        verified.remove(key(phone, 102));
        return session(u);
    }

    private Object logout(Req r) {
        sessions.remove(r.token);
        return null;
    }

    private Object validatePassword(Req r) {
        if (r.user.password == null || !r.user.password.equalsIgnoreCase(r.need("password"))) throw new Fail(40204, "密码错误");
        return userJson(r.user, r.token);
    }

    private Object resetPassword(Req r) {
        if (r.has("oldPassword") && (r.user.password == null || !r.user.password.equalsIgnoreCase(r.s("oldPassword")))) {
            throw new Fail(40204, "原密码错误");
        }
        r.user.password = r.need("password").toLowerCase();
        return userJson(r.user, r.token);
    }

    private Object edit(Req r) {
        if (r.has("personId") && r.l("personId") != r.user.id) throw new Fail(40201, "用户不存在");
        r.user.name = r.need("name");
        return userJson(r.user, r.token);
    }

    private Object bindPhone(Req r) {
        String phone = phone(r);
        checkCode(phone, 103, r.need("captcha"));
        User other = byAccount(phone);
        if (other != null && other != r.user) throw new Fail(40101, "该手机号已被绑定");
        codes.remove(key(phone, 103));
        if (r.user.phone.equals(r.user.username)) r.user.username = phone;
        r.user.phone = phone;
        return null;
    }

    private Object fitToken(Req r) {
        String token = newToken();
        fitTokens.put(token, r.user.id);
        return obj("value", token);
    }

    private Object version(Req r) {
        if (server.version == null) return null;
        String current = r.header("appversion");
        return obj("version", server.version, "downloadUrl", "http://" + r.header("Host") + "/apk/app-" + server.version + ".apk",
                "updateIntro", "新版本 " + server.version, "needUpdate", newer(server.version, current) ? 1 : 0, "isForcedUpdate", server.forced ? 1 : 0);
    }

    /** Dotted version comparison; an empty current version counts as older than any offered one. */
    private static boolean newer(String offered, String current) {
        String[] a = offered.split("\\."), b = current.isEmpty() ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) return x > y;
        }
        return b.length == 0;
    }

    private static int num(String s) {
        String digits = s.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private User create(String phone, String password) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.username = phone;
        u.name = "用户" + phone.substring(phone.length() - 4);
        u.password = password;
        u.organizeId = orgs.keySet().iterator().next();
        users.add(u);
        return u;
    }

    private JsonObject session(User u) {
        String token = newToken();
        sessions.put(token, u.id);
        return userJson(u, token);
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JsonObject userJson(User u, String token) {
        Seed.Org o = orgs.get(u.organizeId);
        return obj("id", u.id, "token", token, "username", u.username, "phone", u.phone, "name", u.name,
                "organize", obj("id", o.id, "name", o.name), "campuses", Collections.singletonList(obj("campusId", o.campusId)));
    }
}
