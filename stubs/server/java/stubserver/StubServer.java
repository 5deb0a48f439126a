/* Replacement for the app's backend server, which can't be had here: one in-memory HTTP server for every
 * call in shared/server-api.md (form POSTs answered with the JSON envelope), plus the Qiniu storage stand-in
 * (multipart upload at "/", files served back by GET /<key>) on the same port. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int OK = 20000;
    static final ZoneId ZONE = ZoneId.systemDefault();

    interface Handler {
        Object handle(Req r);
    }

    /** A failed call: answered with HTTP 200 and this code and message in the envelope. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Data plus fields to put beside it at the top level of the envelope. */
    static final class Extra {
        final Object data;
        final JsonObject top;

        Extra(Object data, JsonObject top) {
            this.data = data;
            this.top = top;
        }
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** One API call: path, form fields, headers and, for calls that need a token, its user. */
    static final class Req {
        final String path;
        final Map<String, String> p;
        final Headers headers;
        final String token;
        Accounts.User user;

        Req(String path, Map<String, String> p, Headers headers) {
            this.path = path;
            this.p = p;
            this.headers = headers;
            String auth = headers.getFirst("Authorization");
            this.token = auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "").trim();
        }

        boolean has(String k) {
            String v = p.get(k);
            return v != null && !v.isEmpty();
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        String need(String k) {
            if (!has(k)) throw new Fail(40010, "缺少参数: " + k);
            return p.get(k);
        }

        long l(String k) {
            try {
                return Long.parseLong(need(k).trim());
            } catch (NumberFormatException e) {
                throw new Fail(40010, "参数错误: " + k);
            }
        }

        long l(String k, long def) {
            return has(k) ? l(k) : def;
        }

        int i(String k) {
            return (int) l(k);
        }

        Float f(String k) {
            try {
                return has(k) ? Float.valueOf(p.get(k)) : null;
            } catch (NumberFormatException e) {
                throw new Fail(40010, "参数错误: " + k);
            }
        }

        String header(String k) {
            String v = headers.getFirst(k);
            return v == null ? "" : v;
        }
    }

    final String version;
    boolean forced;
    final Accounts accounts;
    final Platform platform;
    final Legacy legacy;
    final Storage storage;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, JsonObject> held = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private StubServer(int port, String version) throws IOException {
        this.version = version;
        Seed seed = Seed.load();
        storage = new Storage(seed);
        accounts = new Accounts(this, seed);
        platform = new Platform(this, seed);
        legacy = new Legacy(this, seed);
        if (version != null) storage.put("apk/app-" + version + ".apk", ("APK " + version).getBytes(StandardCharsets.UTF_8));
        String host = System.getProperty("stubserver.host");
        http = HttpServer.create(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts on the port (0 = any free one) with no version offered on /index/version. */
    public static StubServer start(int port) {
        return start(port, null);
    }

    /** Starts on the port (0 = any free one); version, when not null, is offered on /index/version. */
    public static StubServer start(int port, String version) {
        try {
            return new StubServer(port, version);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last captcha "sent by SMS" to this phone, as written to the log; null if none. */
    public String lastCode(String phone) {
        synchronized (this) {
            return accounts.lastCode(phone);
        }
    }

    /** Answers the next call of path that lacks validation=1 with a confirmation dialog (cancel closes the page, submit re-sends). */
    public synchronized void confirm(String path, String title, String content) {
        JsonObject reply = envelope(40005, content, null);
        reply.add("validation", obj("type", 101, "title", title, "content", content, "cancelText", "取消", "cancelType", 104,
                "submitText", "确定", "submitType", 102));
        held.put(path, reply);
    }

    /** Offers the app version as a forced update (isForcedUpdate 1 on /index/version). */
    public synchronized void forceUpdate() {
        forced = true;
    }

    /** Answers the next call of path with code 40000, as for an app version the backend no longer serves. */
    public synchronized void requireUpgrade(String path) {
        held.put(path, envelope(40000, "请升级到最新版本", null));
    }

    /** The stored leaf round with this code of the evaluation-center record dataId, as JSON; null if none. */
    public synchronized String round(long dataId, String code) {
        JsonObject leaf = platform.round(dataId, code);
        return leaf == null ? null : leaf.toString();
    }

    /** Opens count waiting records of the plan for the student, created now, as redeeming an order of it does. */
    public synchronized void openRecords(long studentId, int evaluationId, int count) {
        platform.openRecords(studentId, evaluationId, count);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer server = start(port, args.length > 1 ? args[1] : null);
        if (args.length > 2 && "forced".equals(args[2])) server.forceUpdate();
        log("StubServer listening on port " + server.port() + (server.version == null ? ", no app version offered"
                : ", offering app version " + server.version + (server.forced ? " as a forced update" : "")));
        server.accounts.describeLogins();
    }

    void route(String path, boolean auth, Handler handler) {
        routes.put(path, new Route(auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method) || "HEAD".equals(method)) {
                storage.get(ex, path);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                storage.upload(ex, type, body);
                return;
            }
            Req r = new Req(path, parseForm(new String(body, StandardCharsets.UTF_8)), ex.getRequestHeaders());
            JsonObject reply = call(r);
            log(String.format("POST %s %s%s -> %s %s", path, describe(r.p), r.token.isEmpty() ? "" : " [token " + shorten(r.token, 8) + "]",
                    reply.get("code"), reply.get("message").getAsString()));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(Req r) {
        Route route = routes.get(r.path);
        if (route == null) return envelope(40400, "接口不存在: " + r.path, null);
        synchronized (this) {
            if (!"1".equals(r.s("validation")) && held.containsKey(r.path)) return held.remove(r.path);
            try {
                if (route.auth) accounts.authorize(r);
                Object out = route.handler.handle(r);
                if (out instanceof Extra) {
                    JsonObject reply = envelope(OK, "ok", ((Extra) out).data);
                    for (Map.Entry<String, JsonElement> e : ((Extra) out).top.entrySet()) reply.add(e.getKey(), e.getValue());
                    return reply;
                }
                return envelope(OK, "ok", out);
            } catch (Fail f) {
                return envelope(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return envelope(50000, "服务器错误: " + e, null);
            }
        }
    }

    static JsonObject envelope(int code, String message, Object data) {
        return obj("code", code, "message", message, "msg", message, "status", code == OK ? "success" : "fail",
                "data", data, "systemTime", now(), "validation", code == OK ? obj("type", 100) : null);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    /** The list wrapper for unpaged lists. */
    static JsonObject list(List<?> items) {
        return obj("array", GSON.toJsonTree(items), "page", 1, "size", items.size(), "totalSize", items.size(),
                "totalPage", 1, "startRow", items.isEmpty() ? 0 : 1, "endRow", items.size());
    }

    /** The list wrapper for one page (first page 1; 0 is taken as 1) of all items. */
    static JsonObject page(List<?> all, Req r) {
        int size = (int) Math.max(1, r.l("size", 20));
        int page = (int) Math.max(1, r.l("page", 1));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return obj("array", GSON.toJsonTree(all.subList(from, to)), "page", page, "size", size, "totalSize", all.size(),
                "totalPage", (all.size() + size - 1) / size, "startRow", from < to ? from + 1 : 0, "endRow", from < to ? to : 0);
    }

    static JsonArray jsonArray(String json) {
        JsonElement e = json == null || json.isEmpty() ? null : GSON.fromJson(json, JsonElement.class);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static LocalDate date(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
    }

    static long ms(LocalDate d) {
        return d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** Birthday for an age given in months and days, counted back from today. */
    static long birthday(int months, int days) {
        return ms(LocalDate.now().minusMonths(months).minusDays(days));
    }

    /** A time of day, days ago, at the given hour. */
    static long daysAgo(int days, int hour) {
        return LocalDate.now().minusDays(days).atTime(LocalTime.of(hour, 0)).atZone(ZONE).toInstant().toEpochMilli();
    }

    static Period age(long birthday, long at) {
        return Period.between(date(birthday), date(at));
    }

    static String ageText(long birthday, long at) {
        Period p = age(birthday, at);
        return p.getYears() + "岁" + p.getMonths() + "个月";
    }

    static synchronized void log(String line) {
        System.out.println(String.format("%tT %s", now(), line));
    }

    private static String describe(Map<String, String> p) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (b.length() > 0) b.append('&');
            b.append(e.getKey()).append('=').append(shorten(e.getValue(), 160));
        }
        return b.toString();
    }

    private static String shorten(String s, int max) {
        return s.length() <= max ? s : s.substring(0, max) + "…";
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
