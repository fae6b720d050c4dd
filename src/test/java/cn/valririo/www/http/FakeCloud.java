package cn.valririo.www.http;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * A small local stand-in for the cloud (127.0.0.1, free port). It signs in one account (checks
 * "data-signature" = MD5(password + body)), hands out access/refresh tokens, answers requests
 * signed with the current access token ("data-token-signature" = MD5(body + time-stamp + token)),
 * replies errorCode 1028 to a request signed with an expired token and 1001 to a bad signature.
 * Routes are paths below the root, e.g. "pos/v1/sync/sync". For callers that only need set replies:
 * {@link #replies} and {@link #statuses} by the "/"-led path, {@link #byEnding}, {@link #otherwise}.
 */
public final class FakeCloud {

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

    public final String account = "shop01";
    public final String password = "pw-123";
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

    public FakeCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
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
    public FakeCloud withoutAccount() {
        unsigned.clear();
        return this;
    }

    /** A route that needs the current access token. */
    public FakeCloud on(String path, Route route) {
        signed.put(path, route);
        return this;
    }

    /** A route that takes no token (dispatch lookup, gzip form uploads). */
    public FakeCloud onUnsigned(String path, Route route) {
        unsigned.put(path, route);
        return this;
    }

    public List<Call> callsTo(String path) {
        List<Call> out = new java.util.ArrayList<>();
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

    public static String error(int code, String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("status", "error");
        m.put("errorCode", code);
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
        m.put("userId", 7);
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
        String reply;
        int status = 200;
        try {
            if (set != null) {
                reply = set;
            } else if (unsigned.containsKey(path)) {
                reply = unsigned.get(path).reply(call);
            } else if (signed.containsKey(path)) {
                boolean expired = false;
                for (String t : expiredTokens) {
                    expired |= isSignedWith(call, t);
                }
                if (expired) {
                    reply = error(1028, "access token expired");
                } else if (!isSignedWith(call, accessToken)) {
                    reply = error(1001, "signature error");
                } else {
                    reply = signed.get(path).reply(call);
                }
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
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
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

    // ------------------------------------------------------------------ program state

    /**
     * The program's state after a sign-in against this cloud: every service at this base URL, the
     * signed-in account holding the current tokens, the database open with its tables.
     */
    public ValririoAccount localSignIn() {
        ApiConfig.setBaseUrl(url());
        ValririoAccount a = new ValririoAccount(account, password, true);
        ValririoTocken t = new ValririoTocken();
        t.setAccessToken(accessToken);
        t.setRefreshToken(refreshToken);
        a.setValririoTocken(t);
        a.setUserId(7);
        AppStatic.valririoAccount = a;
        ApiConfig.sharedCache.put("account", account);
        openDatabase();
        return a;
    }

    public static void openDatabase() {
        DatabaseHelper.openDatabase(RuntimeEnvironment.getApplication());
        DatabaseHelper.upgradeDatabase();
    }

    // ------------------------------------------------------------------ waiting

    /**
     * Idles the main looper (Volley delivers there) until the condition holds; fails after
     * timeoutMs.
     */
    public static void await(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
