/*
 * Stand-in for the cloud (every HTTP service that ApiConfig names), which can't be had here.
 * Point the program at url() (ApiConfig.setBaseUrl, or the system property valririo.cloud.url).
 *
 * HTTP on 127.0.0.1, a free port. It signs in the account it holds (auth/user/signin/:
 * "data-signature" = MD5(password + body)), hands out access and refresh tokens and renews the access
 * token (auth/user/refreshAccessToken, signed with the refresh token); a request signed with the
 * current access token ("data-token-signature" = MD5(body + time-stamp + token)) is answered, one
 * signed with an expired token gets errorCode 1028, one with a bad signature 1001. A request signed
 * before sign-in (with no token) is answered as it is. Uploads (paths under upload/) are taken.
 * Each request is kept (calls, requests).
 *
 * Every other path answers with the reply the run gives for it: one set by the caller (replies, on),
 * or a file of the data folder (serving(dir)): the reply to "queue/tv/banner" is queue/tv/banner.json,
 * a file asked for by its own name (e.g. an image) is sent as it is; account.json names the account
 * ({"account", "password", "userId", "isMaster"}). Without a reply: 404.
 * An error reply is {"status":"error","errorCode":n,"message":text,"messages":[text]}.
 */
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public final class CloudServer {

    /** One request as received. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Call(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public JsonObject json() {
            return GSON.fromJson(body, JsonObject.class);
        }
    }

    public interface Route {
        String reply(Call call) throws Exception;
    }

    public static final Gson GSON = new Gson();

    public volatile String account = "shop01";
    public volatile String password = "pw-123";
    public volatile int userId = 7;
    public volatile boolean isMaster;
    public volatile String accessToken = "at-1";
    public volatile String refreshToken = "rt-1";
    public final List<String> expiredTokens = new CopyOnWriteArrayList<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Each request as "/path body" (under /upload/: "/path METHOD n bytes, Authorization"). */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Set JSON replies by "/"-led path, ahead of the routes. */
    public final Map<String, String> replies = Collections.synchronizedMap(new LinkedHashMap<>());
    /** HTTP status by "/"-led path (else 200, 404 without a reply). */
    public final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    /** A key of {@link #replies} matches the end of a path instead of all of it. */
    public volatile boolean byEnding;
    /** The reply to a path nothing else answers (null: 404). */
    public volatile String otherwise;

    private final AtomicInteger serial = new AtomicInteger(1);
    private final Map<String, Route> signed = new ConcurrentHashMap<>();
    private final Map<String, Route> unsigned = new ConcurrentHashMap<>();
    private final HttpServer server;
    private volatile File data;

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        unsigned.put("auth/user/signin/", this::signIn);
        unsigned.put("auth/user/refreshAccessToken", this::refresh);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops the sign-in and token refresh routes (a cloud of set replies only). */
    public CloudServer withoutAccount() {
        unsigned.clear();
        return this;
    }

    /** Serves the data folder: its account (account.json) and one reply file per path. */
    public CloudServer serving(File dir) throws IOException {
        data = dir;
        File file = new File(dir, "account.json");
        if (file.isFile()) {
            JsonObject a = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
            account = a.get("account").getAsString();
            password = a.get("password").getAsString();
            userId = a.has("userId") ? a.get("userId").getAsInt() : userId;
            isMaster = a.has("isMaster") && a.get("isMaster").getAsBoolean();
        }
        return this;
    }

    /** A route that needs the current access token. */
    public CloudServer on(String path, Route route) {
        signed.put(path, route);
        return this;
    }

    /** A route that takes no token (dispatch lookup, gzip form uploads). */
    public CloudServer onUnsigned(String path, Route route) {
        unsigned.put(path, route);
        return this;
    }

    /** Answers the "/"-led path with a success envelope around the result JSON. */
    public CloudServer reply(String path, String resultJson) {
        replies.put(path, "{\"status\":\"success\",\"result\":" + resultJson + "}");
        return this;
    }

    public List<Call> callsTo(String path) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls) {
            if (c.path.equals(path)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Marks the current access token expired (replies 1028 until refreshed). */
    public void expireAccessToken() {
        expiredTokens.add(accessToken);
    }

    // ------------------------------------------------------------------ envelope

    public static String ok(Object result) {
        Map<String, Object> m = new HashMap<>();
        m.put("status", "success");
        m.put("result", result);
        return GSON.toJson(m);
    }

    /** The error reply: its text under "message" (the sign-in screens) and "messages" (the order code). */
    public static String error(int code, String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("status", "error");
        m.put("errorCode", code);
        m.put("message", message);
        m.put("messages", Collections.singletonList(message));
        return GSON.toJson(m);
    }

    // ------------------------------------------------------------------ account

    /** auth/user/signin/: the body is signed with the password. */
    public String signIn(Call call) {
        JsonObject body = call.json();
        if (!account.equals(body.get("account").getAsString())
                || !md5(password + call.body).equals(call.header("data-signature"))) {
            return error(1032, "账号或密码错误");
        }
        accessToken = "at-" + serial.incrementAndGet();
        refreshToken = "rt-" + serial.get();
        Map<String, Object> m = new HashMap<>();
        m.put("status", "success");
        m.put("userId", userId);
        m.put("isMaster", isMaster);
        m.put("token", GSON.toJson(tokenMap()));
        return GSON.toJson(m);
    }

    private String refresh(Call call) {
        if (!isSignedWith(call, refreshToken)) {
            return error(1029, "refresh token expired");
        }
        accessToken = "at-" + serial.incrementAndGet();
        return ok(tokenMap());
    }

    private Map<String, String> tokenMap() {
        Map<String, String> token = new HashMap<>();
        token.put("accessToken", accessToken);
        token.put("refreshToken", refreshToken);
        token.put("accessTokenExpiresAt", "2099-01-01 00:00:00");
        return token;
    }

    public static boolean isSignedWith(Call call, String token) {
        String ts = call.header("time-stamp");
        String sig = call.header("data-token-signature");
        return ts != null && sig != null && sig.equals(md5(call.body + ts + token));
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The error for a request not signed with the current access token, else null. */
    private String tokenError(Call call) {
        for (String t : expiredTokens) {
            if (isSignedWith(call, t)) {
                return error(1028, "access token expired");
            }
        }
        return isSignedWith(call, accessToken) ? null : error(1001, "signature error");
    }

    // ------------------------------------------------------------------ server

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
        byte[] raw = readAll(ex.getRequestBody());
        InputStream in = new ByteArrayInputStream(raw);
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
            in = new GZIPInputStream(in);
        }
        Call call = new Call(ex.getRequestMethod(), path, ex.getRequestURI().getQuery(), headers,
                new String(readAll(in), StandardCharsets.UTF_8));
        calls.add(call);
        requests.add("/" + path + " " + (path.startsWith("upload/")
                ? call.method + " " + raw.length + " bytes, " + call.header("Authorization") : call.body));
        String set = setReply("/" + path);
        File file = dataFile(path);
        byte[] bytes = null;
        String reply = null;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        try {
            if (set != null) {
                reply = set;
            } else if (unsigned.containsKey(path)) {
                reply = unsigned.get(path).reply(call);
            } else if (signed.containsKey(path)) {
                reply = tokenError(call);
                if (reply == null) {
                    reply = signed.get(path).reply(call);
                }
            } else if (file != null) {
                // Before sign-in (no token) a request is answered as it is.
                boolean checked = !unsigned.isEmpty() && call.header("data-token-signature") != null
                        && !isSignedWith(call, "");
                reply = checked ? tokenError(call) : null;
                if (reply == null && file.getName().endsWith(".json") && !path.endsWith(".json")) {
                    reply = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                } else if (reply == null) {
                    bytes = Files.readAllBytes(file.toPath());
                    type = contentType(file.getName());
                }
            } else if (path.startsWith("upload/")) {
                reply = "{\"status\":\"success\"}";
            } else if (otherwise != null) {
                reply = otherwise;
            } else {
                status = 404;
                reply = error(404, "no route " + path);
            }
        } catch (Exception e) {
            status = 500;
            reply = error(500, String.valueOf(e));
        }
        status = statuses.getOrDefault("/" + path, status);
        if (bytes == null) {
            bytes = reply.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The data folder's reply file for the path (path.json, else the file itself), or null. */
    private File dataFile(String path) {
        File dir = data;
        if (dir == null || path.isEmpty() || path.contains("..")) {
            return null;
        }
        String name = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        File json = new File(dir, name + ".json");
        if (json.isFile()) {
            return json;
        }
        File own = new File(dir, name);
        return own.isFile() && !name.equals("account.json") ? own : null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return name.endsWith(".json") ? "application/json;charset=UTF-8" : "application/octet-stream";
    }

    private String setReply(String path) {
        synchronized (replies) {
            for (Map.Entry<String, String> e : replies.entrySet()) {
                if (byEnding ? path.endsWith(e.getKey()) : path.equals(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
