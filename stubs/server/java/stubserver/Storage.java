/* Replacement for the app's backend server, which can't be had here: the stand-in for the Qiniu cloud
 * storage. It signs upload tokens in Qiniu's format, takes the SDK's multipart form upload (token, key, file)
 * at "/", keeps each file in memory under its key and serves it back at GET /<key>. */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubServer.obj;

final class Storage {
    private static final String ACCESS_KEY = "stubAccessKey";
    private static final String BUCKET = "app-files";
    private static final int BLOCK = 4 * 1024 * 1024;
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final byte[] secret = new byte[20];

    Storage(Seed seed) {
        // The signing key is random and new for each server start, unlike Qiniu, where tokens are
        // signed with the account's secret key. Here only tokens made by token() of this same
        // running instance pass valid(), and tokens from an earlier run are refused.
        new SecureRandom().nextBytes(secret);
        if (seed.files != null) {
            for (Map.Entry<String, String> e : seed.files.entrySet()) files.put(e.getKey(), e.getValue().startsWith("base64:")
                    ? Base64.getDecoder().decode(e.getValue().substring(7)) : e.getValue().getBytes(StandardCharsets.UTF_8));
        }
    }

    void put(String key, byte[] data) {
        files.put(key, data);
    }

    /** accessKey:urlsafe-base64(HMAC-SHA1(policy)):urlsafe-base64(policy), policy = {scope, deadline}, valid one hour. */
    String token() {
        String policy = b64(StubServer.GSON.toJson(obj("scope", BUCKET, "deadline", StubServer.now() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(sign(policy)) + ":" + policy;
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private boolean valid(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        // Only the access key, the signature and the deadline are checked; the policy's scope is
        // never read. Qiniu, given a scope of the form bucket:key, accepts an upload only under
        // that key, while this stub stores the file under whatever key the form sends.
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(b64(sign(parts[2])))) return false;
        JsonObject policy = StubServer.GSON.fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), JsonObject.class);
        return policy.get("deadline").getAsLong() * 1000 > StubServer.now();
    }

    /** Qiniu's etag: 0x16 + SHA-1 for one 4 MiB block, else 0x96 + SHA-1 over the blocks' SHA-1s; url-safe base64. */
    private static String hash(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (data.length <= BLOCK) {
                out.write(0x16);
                out.write(sha1.digest(data));
            } else {
                ByteArrayOutputStream blocks = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i += BLOCK) blocks.write(sha1.digest(Arrays.copyOfRange(data, i, Math.min(data.length, i + BLOCK))));
                out.write(0x96);
                out.write(sha1.digest(blocks.toByteArray()));
            }
            return b64(out.toByteArray());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void upload(HttpExchange ex, String contentType, byte[] body) throws IOException {
        Map<String, byte[]> parts = parts(body, contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        JsonObject reply;
        int status;
        if (!valid(token)) {
            status = 401;
            reply = obj("error", "bad token");
        } else if (file == null) {
            status = 400;
            reply = obj("error", "file is empty");
        } else {
            String hash = hash(file);
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
            files.put(key, file);
            status = 200;
            reply = obj("hash", hash, "key", key);
        }
        StubServer.log("UPLOAD " + (reply.has("key") ? reply.get("key").getAsString() + " (" + file.length + " bytes)" : "refused") + " -> " + status);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        StubServer.send(ex, status, "application/json", StubServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    byte[] file(String key) {
        return files.get(key);
    }

    void get(HttpExchange ex, String path) throws IOException {
        String key = URLDecoder.decode(path.substring(1), "UTF-8");
        byte[] data = files.get(key);
        StubServer.log(ex.getRequestMethod() + " " + path + " -> " + (data == null ? 404 : 200));
        if (data == null) {
            StubServer.send(ex, 404, "application/json", "{\"error\":\"Document not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(ex, 200, "application/octet-stream", data);
        }
    }

    /** Field name -> content of each part of a multipart/form-data body. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> out = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + blank.length);
            if (next < 0) break;
            Matcher m = NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            if (m.find()) out.put(m.group(1), Arrays.copyOfRange(body, headersEnd + blank.length, Math.max(headersEnd + blank.length, next - 2)));
            at = next;
        }
        return out;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
