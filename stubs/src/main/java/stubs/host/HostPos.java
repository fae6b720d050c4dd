/*
 * Stand-in for the host POS (the shop's main till), which can't be had here: the TCP end of
 * cn.valririo.www.host.HostClient, which HostClient2 connects to at the address the cloud's
 * RegisterExtension reply names (hostName, hostIpList, hostPort).
 *
 * Frames: a 16-byte header (length incl. header, command, sequence, server time; big-endian ints),
 * then the body: AES-128/CBC/PKCS5Padding (the random IV before the ciphertext) of gzip of a JSON
 * payload {"data": gzip(json) as a byte array, "flag"}. The login (110) is keyed with MD5(hostName),
 * every later frame with the session key the login carried. Replies carry the request's sequence.
 *
 * Two ways to run it:
 * - step by step, as a caller drives it: accept(), read()/expect(), send(), acceptLoginAndScene();
 * - serve(): answers by itself on a thread, one terminal at a time: the login (110; a login not keyed
 *   with this host's name is dropped), heartbeats (6, the server time as sequence), the scene request
 *   (120) with the scene it holds and its cursor, fetches (130) with the commands after the cursor
 *   given, and the terminal's own commands (140), which it accepts and adds to its command log. push()
 *   adds a command of this till to the log and tells the terminal (200). Every frame the terminal
 *   sends but heartbeats is kept (received).
 * Cursors are "c" + version: version 1 is the empty log, each command adds one.
 */
package stubs.host;

import stubs.cloud.Frames;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

public class HostPos implements AutoCloseable {

    public static final int HEART_BEAT = 6;
    public static final int LOGIN = 110;
    public static final int SCENE = 120;
    public static final int FETCH = 130;
    public static final int ACTION = 140;
    public static final int NOTIFY = 200;

    /** One frame as received: its command, sequence and JSON body (null without one). */
    public static final class Frame {
        public final int command;
        public final int sequence;
        public final JsonObject json;

        Frame(int command, int sequence, JsonObject json) {
            this.command = command;
            this.sequence = sequence;
            this.json = json;
        }
    }

    public final String hostName;
    public final ServerSocket server;
    public volatile Socket socket;
    private DataInputStream input;
    public volatile byte[] sessionKey;
    /** The last login's body (token, deviceUid, SessionKey, ...). */
    public volatile JsonObject login;
    /** The scene (an OrderBundle's JSON) the scene request is answered with. */
    public volatile String scene = "{\"tableOrders\":[]}";
    /** The command log: commands given by push() and those accepted from the terminal (HostCommand JSON). */
    public final List<JsonObject> commands = new CopyOnWriteArrayList<>();
    /** The frames the terminal sent (serve()), heartbeats left out. */
    public final List<Frame> received = new CopyOnWriteArrayList<>();
    private volatile boolean loggedIn;

    /** Listens on 127.0.0.1 at the port (0: any free one). */
    public HostPos(String hostName, int port) throws IOException {
        this.hostName = hostName;
        server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    // ------------------------------------------------------------------ step by step

    /** Waits (15 s at most) for the terminal to connect. */
    public HostPos accept() throws IOException {
        server.setSoTimeout(15000);
        Socket s = server.accept();
        s.setSoTimeout(10000);
        use(s);
        return this;
    }

    private synchronized void use(Socket s) throws IOException {
        socket = s;
        input = new DataInputStream(s.getInputStream());
        loggedIn = false;
    }

    public Frame read() throws Exception {
        Frames.Raw raw = Frames.read(input);
        int command = raw.command;
        if (raw.body.length == 0) {
            return new Frame(command, raw.sequence, null);
        }
        byte[] key = command == LOGIN ? md5(hostName) : sessionKey;
        JsonObject payload = JsonParser.parseString(new String(Frames.gunzip(Frames.aes(Cipher.DECRYPT_MODE, key, raw.body)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] data = new Gson().fromJson(payload.get("data"), byte[].class);
        JsonObject json = JsonParser.parseString(new String(Frames.gunzip(data), StandardCharsets.UTF_8)).getAsJsonObject();
        if (command == LOGIN) {
            login = json;
            sessionKey = new Gson().fromJson(json.get("SessionKey"), byte[].class);
        }
        return new Frame(command, raw.sequence, json);
    }

    /** The next frame that is not a heartbeat. */
    public Frame expect(int command) throws Exception {
        while (true) {
            Frame f = read();
            if (f.command == HEART_BEAT) {
                continue;
            }
            if (f.command != command) {
                throw new IllegalStateException("expected " + command + ", got " + f.command + ": " + f.json);
            }
            return f;
        }
    }

    public synchronized void send(int command, int sequence, String json) throws Exception {
        byte[] body = new byte[0];
        if (json != null) {
            JsonObject payload = new JsonObject();
            payload.add("data", new Gson().toJsonTree(Frames.gzip(json.getBytes(StandardCharsets.UTF_8))));
            payload.addProperty("flag", false);
            body = Frames.aes(Cipher.ENCRYPT_MODE, sessionKey, Frames.gzip(payload.toString().getBytes(StandardCharsets.UTF_8)));
        }
        Frames.write(socket.getOutputStream(), command, sequence, body);
    }

    /** Accepts the login, then answers the scene request with the scene given. */
    public void acceptLoginAndScene(String scene) throws Exception {
        this.scene = scene;
        accept();
        answer(expect(LOGIN));
        answer(expect(SCENE));
    }

    // ------------------------------------------------------------------ serving

    /** Answers each terminal that connects, one at a time, on a daemon thread. */
    public HostPos serve() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    server.setSoTimeout(0);
                    use(server.accept());
                    while (true) {
                        Frame f = read();
                        if (f.command != HEART_BEAT) {
                            received.add(f);
                        }
                        answer(f);
                    }
                } catch (Exception e) {
                    loggedIn = false;
                    closeSocket();
                }
            }
        }, "host-pos-stand-in");
        t.setDaemon(true);
        t.start();
        return this;
    }

    private void answer(Frame f) throws Exception {
        switch (f.command) {
            case HEART_BEAT:
                send(HEART_BEAT, (int) (System.currentTimeMillis() / 1000L), null);
                break;
            case LOGIN:
                send(LOGIN, f.sequence, "{\"Code\":0,\"Message\":\"ok\"}");
                loggedIn = true;
                break;
            case SCENE:
                send(SCENE, f.sequence, "{\"Code\":0,\"record\":" + scene + ",\"cursor\":\"" + cursor(commands.size())
                        + "\",\"total\":" + commands.size() + ",\"offset\":1}");
                break;
            case FETCH:
                send(FETCH, f.sequence, page(f.json.has("timeStamp") ? f.json.get("timeStamp").getAsString() : null));
                break;
            case ACTION:
                commands.add(f.json.getAsJsonObject("command"));
                send(ACTION, f.sequence, "{\"Code\":0,\"success\":true}");
                break;
            default:
                break;
        }
    }

    /** The commands after the cursor, and the cursor after them. */
    private synchronized String page(String after) {
        int from = after == null ? 0 : Math.max(0, Integer.parseInt(after.substring(1)) - 1);
        JsonArray records = new JsonArray();
        for (int i = from; i < commands.size(); i++) {
            records.add(commands.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", 0);
        reply.addProperty("timeStamp", cursor(commands.size()));
        reply.addProperty("total", commands.size());
        reply.addProperty("hasMore", false);
        reply.add("records", records);
        return reply.toString();
    }

    private static String cursor(int logSize) {
        return "c" + (logSize + 1);
    }

    /**
     * This till's command (actionCode, its request JSON) into the log; the logged-in terminal is told
     * (200) and fetches it.
     */
    public synchronized void push(int actionCode, String json) throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject c = new JsonObject();
        c.addProperty("actionCode", actionCode);
        c.addProperty("tableUid", json);
        c.addProperty("timeStamp", now);
        c.addProperty("orderUid", hostName);
        c.addProperty("extra", now);
        commands.add(c);
        if (loggedIn) {
            send(NOTIFY, 0, "{}");
        }
    }

    // ------------------------------------------------------------------ codec

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void closeSocket() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
            // already gone
        }
    }

    @Override
    public void close() throws IOException {
        closeSocket();
        server.close();
    }
}
