/*
 * Stand-in for the hang host: the shop's host that holds the hung (parked) receipts for its tills
 * and pads, the peer of cn.valririo.www.service.hang.HangSocketClient; the real host can't be had
 * here. The program connects to TokenStore's hostIp and hostPort (9315 when blank), so a run saves
 * 127.0.0.1 and port() there.
 *
 * One job a connection: a 4-byte big-endian length, then the job's UTF-8 JSON (a HangJob: type,
 * markNO, versionType, ...). The reply is framed the same way: status, message, type, versionType,
 * markNO and account, the shop account the host is signed in to (the program takes a reply for
 * another account as failed). The jobs the program sends are deletes (type 5, HangOrderDel): the
 * host removes the receipts deleteReceiptUids names and answers "success" with them; when an earlier
 * job removed them all, "fail" with the message "repeat". Other types are answered "fail".
 * Every job is kept in jobs. failNext(message) answers the next job "fail" with that message and
 * changes nothing; breakNext() drops the next connection halfway through the reply.
 */
package stubs.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class HangHost implements AutoCloseable {
    public static final int DELETE = 5;

    private final ServerSocket server;
    /** The shop account the host is signed in to; every reply carries it. */
    public volatile String account;
    /** Every job received, in order. */
    public final List<JsonObject> jobs = new CopyOnWriteArrayList<>();
    private final Set<Long> removed = new HashSet<>();
    private volatile String failNext;
    private volatile boolean breakNext;

    public HangHost(String account) throws IOException {
        this.account = account;
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "HangHost-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public HangHost failNext(String message) {
        failNext = message;
        return this;
    }

    public HangHost breakNext() {
        breakNext = true;
        return this;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JsonObject job = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                jobs.add(job);
                byte[] reply = new Gson().toJson(answer(job)).getBytes(StandardCharsets.UTF_8);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeInt(reply.length);
                if (breakNext) {
                    breakNext = false;
                    out.write(reply, 0, reply.length / 2);
                } else {
                    out.write(reply);
                }
                out.flush();
            } catch (Exception e) {
                // the program closed the connection, or the host was closed
            }
        }
    }

    private synchronized JsonObject answer(JsonObject job) {
        int type = job.get("type").getAsInt();
        JsonObject reply = new JsonObject();
        reply.addProperty("type", type);
        reply.add("versionType", job.get("versionType"));
        reply.add("markNO", job.get("markNO"));
        reply.addProperty("account", account);
        String failure = failNext;
        failNext = null;
        if (failure == null && type != DELETE) {
            failure = "unsupported job type " + type;
        }
        if (failure == null) {
            JsonArray uids = job.has("deleteReceiptUids") ? job.getAsJsonArray("deleteReceiptUids") : new JsonArray();
            boolean any = false;
            for (JsonElement uid : uids) {
                any |= removed.add(uid.getAsLong());
            }
            reply.add("deleteReceiptUids", uids);
            failure = any ? null : "repeat";
        }
        reply.addProperty("status", failure == null ? "success" : "fail");
        reply.addProperty("message", failure == null ? "ok" : failure);
        return reply;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
