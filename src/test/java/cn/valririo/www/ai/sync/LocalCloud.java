package cn.valririo.www.ai.sync;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.valririo.www.http.ApiConfig;

/**
 * The cloud on 127.0.0.1: answers {"status":"success"} (or the reply set for a path; the upload
 * authorisations point at its own /upload/), and keeps each request as "path body".
 */
public class LocalCloud {
    final HttpServer server;
    final String base;
    private final String previousBase = ApiConfig.apiV2Url;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    /** HTTP status per path (200 unless set). */
    public final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    public LocalCloud() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String auth = "{\"status\":\"success\",\"result\":{\"uploadUrl\":\"" + base
                + "upload/file\",\"gmtDate\":\"today\",\"authorization\":\"signed\"}}";
        replies.put("/pos/v1_02/UpyunUpload/AiRestApiAuthCode", auth);
        replies.put("/pos/v1_02/UpyunUpload/AiLogRestApiAuthCode", auth);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
                body = exchange.getRequestURI().getPath().startsWith("/upload/")
                        ? exchange.getRequestMethod() + " " + out.size() + " bytes, " + exchange.getRequestHeaders().getFirst("Authorization")
                        : new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + body);
            byte[] reply = replies.getOrDefault(path, "{\"status\":\"success\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(statuses.getOrDefault(path, 200), reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ApiConfig.setBaseUrl(base);
    }

    /** The requests whose path starts with the prefix. */
    public List<String> to(String pathPrefix) {
        List<String> found = new CopyOnWriteArrayList<>();
        for (String r : requests) {
            if (r.startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
        ApiConfig.setBaseUrl(previousBase);
    }
}
