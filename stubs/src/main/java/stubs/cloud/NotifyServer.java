/*
 * Stand-in for the cloud's notify server (the TCP link of cn.valririo.www.service.notify.SocketClient),
 * which can't be had here. Point the program at it with NotifyDomains.setServers("127.0.0.1:" + port)
 * (or the system property valririo.notify.servers) and its key with SocketClient.rsaPublicKey (or
 * valririo.notify.rsaKey = publicKeyXml()).
 *
 * Frames: a 16-byte header (length incl. header, command, sequence, server time; big-endian ints),
 * then the body: JSON, gzip, then encrypted: the login (110) with this server's RSA key
 * (RSA/ECB/PKCS1Padding), every later frame with AES-128/CBC/PKCS5Padding under the session key the
 * login carried, the random IV before the ciphertext. Heartbeats (6) have no body.
 *
 * Two ways to run it:
 * - step by step, as a caller drives it: accept(), read()/expect(), send();
 * - serve(): answers by itself on a thread: the login (110; Code 0, or 1 when account() is set and
 *   the credentials differ), heartbeats (6), INIT_SYNC (120) and SYNC (130) with the next message
 *   given by push() that the client's stamps don't cover (NextMessageType: the type of the one after
 *   it, else -1); push() also tells the logged-in client by a NEW_NOTIFY (200).
 */
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * The constructor binds the server socket to a free loopback port and makes the RSA pair that both
 * getPublicKeyXml and rsaDecrypt use, so the key must come from the same instance. read() is the
 * only decoder. A LOGIN frame sets login and sessionKey, which every later send and AES read
 * needs, so a send before a login has been read fails on a null key. Step-by-step use and serve()
 * share the socket and input fields. The serve thread swaps them for each new connection, and
 * push() sends NEW_NOTIFY on whichever socket is current, under the instance lock it shares with
 * send and syncReply. delivered is never cleared. A message whose type the request has no stamp
 * for is therefore offered only until it has been sent once, across all connections. rsaDecrypt
 * cuts the login body into modulus-sized blocks (128 bytes for the 1024-bit key) and joins the
 * plaintext of each block.
 */
public class NotifyServer implements AutoCloseable {

    public static final int HEART_BEAT = 6;
    public static final int LOGIN = 110;
    public static final int INIT_SYNC = 120;
    public static final int SYNC = 130;
    public static final int NEW_NOTIFY = 200;

    /** One frame as received: its command, sequence and JSON body (null without one). */
    public static final class Frame {
        public final int command;
        public final int sequence;
        public final String json;

        Frame(int command, int sequence, String json) {
            this.command = command;
            this.sequence = sequence;
            this.json = json;
        }
    }

    private final KeyPair keyPair;
    public final ServerSocket server;
    public volatile Socket socket;
    private DataInputStream input;
    public volatile byte[] sessionKey;
    /** The last login's body (Username, Password, SessionKey, ...). */
    public volatile JsonObject login;
    /** The messages given by push(), in order. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** Ids sent; a message of a type the client keeps no stamp for goes once. */
    private final Set<Long> delivered = new HashSet<>();
    private String account;
    private String password;
    private int userId;
    private volatile boolean loggedIn;
    private long lastId;

    public NotifyServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The public key in the .NET XML form the client takes. */
    public String getPublicKeyXml() {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        return "<RSAKeyValue><Modulus>" + b64(key.getModulus()) + "</Modulus><Exponent>"
                + b64(key.getPublicExponent()) + "</Exponent></RSAKeyValue>";
    }

    private static String b64(BigInteger v) {
        byte[] bytes = v.toByteArray();
        if (bytes[0] == 0) {
            byte[] t = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, t, 0, t.length);
            bytes = t;
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The account whose credentials the login must carry (serve()); its user id gets the pushes. */
    public NotifyServer account(String account, String password, int userId) {
        this.account = account;
        this.password = password;
        this.userId = userId;
        return this;
    }

    // ------------------------------------------------------------------ step by step

    /** Waits (10 s at most) for the client to connect; a connection before is dropped. */
    public NotifyServer accept() throws IOException {
        server.setSoTimeout(10000);
        if (socket != null) {
            socket.close();
        }
        Socket s = server.accept();
        s.setSoTimeout(10000);
        use(s);
        return this;
    }

    private void use(Socket s) throws IOException {
        socket = s;
        input = new DataInputStream(s.getInputStream());
    }

    public Frame read() throws Exception {
        Frames.Raw raw = Frames.read(input);
        int command = raw.command;
        if (raw.body.length == 0) {
            return new Frame(command, raw.sequence, null);
        }
        byte[] plain = command == LOGIN ? rsaDecrypt(raw.body) : Frames.aes(Cipher.DECRYPT_MODE, sessionKey, raw.body);
        String json = new String(Frames.gunzip(plain), StandardCharsets.UTF_8);
        if (command == LOGIN) {
            login = JsonParser.parseString(json).getAsJsonObject();
            JsonArray key = login.getAsJsonArray("SessionKey");
            sessionKey = new byte[key.size()];
            for (int i = 0; i < key.size(); i++) {
                sessionKey[i] = key.get(i).getAsByte();
            }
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

    public synchronized void send(int command, String json) throws Exception {
        byte[] body = json == null ? new byte[0]
                : Frames.aes(Cipher.ENCRYPT_MODE, sessionKey, Frames.gzip(json.getBytes(StandardCharsets.UTF_8)));
        Frames.write(socket.getOutputStream(), command, 0, body);
    }

    /** Accepts the login (110 Code 0) and answers the INIT_SYNC the client sends next. */
    public void acceptLogin() throws Exception {
        accept();
        expect(LOGIN);
        send(LOGIN, "{\"BaseResp\":{\"Code\":0,\"Message\":\"ok\"}}");
        expect(INIT_SYNC);
        send(INIT_SYNC, "{\"BaseResp\":{\"Code\":0},\"CurrentStamp\":[],\"NextMessageType\":-1}");
    }

    // ------------------------------------------------------------------ serving

    /** Answers each client that connects, one at a time, on a daemon thread. */
    public NotifyServer serve() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    synchronized (this) {
                        use(s);
                        loggedIn = false;
                    }
                    answer();
                } catch (Exception e) {
                    loggedIn = false;
                }
            }
        }, "notify-stand-in");
        t.setDaemon(true);
        t.start();
        return this;
    }

    private void answer() throws Exception {
        while (true) {
            Frame f = read();
            if (f.command == LOGIN) {
                boolean ok = account == null || (account.equals(login.get("Username").getAsString())
                        && password.equals(login.get("Password").getAsString()));
                send(LOGIN, "{\"BaseResp\":{\"Code\":" + (ok ? 0 : 1) + ",\"Message\":\"" + (ok ? "ok" : "bad account") + "\"}}");
                loggedIn = ok;
            } else if (f.command == HEART_BEAT) {
                send(HEART_BEAT, null);
            } else if (f.command == INIT_SYNC || f.command == SYNC) {
                send(f.command, syncReply(JsonParser.parseString(f.json).getAsJsonObject()));
            }
        }
    }

    /** The next message the request's stamps don't cover, of its type first, with the stamps after it. */
    private synchronized String syncReply(JsonObject request) {
        JsonArray stamps = request.has("LocalStamp") && request.get("LocalStamp").isJsonArray()
                ? request.getAsJsonArray("LocalStamp") : new JsonArray();
        int type = request.has("SyncMessageType") ? request.get("SyncMessageType").getAsInt() : 0;
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject m : messages) {
            long stamp = stampOf(stamps, m.get("MessageType").getAsInt());
            if (stamp < 0 ? !delivered.contains(m.get("Id").getAsLong()) : m.get("Id").getAsLong() > stamp) {
                pending.add(m);
            }
        }
        JsonObject next = null;
        for (JsonObject m : pending) {
            if (next == null || m.get("MessageType").getAsInt() == type && next.get("MessageType").getAsInt() != type) {
                next = m;
            }
        }
        JsonObject reply = new JsonObject();
        JsonObject base = new JsonObject();
        base.addProperty("Code", 0);
        reply.add("BaseResp", base);
        if (next != null) {
            pending.remove(next);
            reply.add("Notify", next);
            JsonObject stamp = new JsonObject();
            stamp.addProperty("MessageType", next.get("MessageType").getAsInt());
            stamp.addProperty("LastId", next.get("Id").getAsLong());
            stamp.addProperty("LastTime", next.get("InsertDate").getAsString());
            JsonArray current = new JsonArray();
            current.add(stamp);
            for (JsonElement s : stamps) {
                if (s.getAsJsonObject().get("MessageType").getAsInt() != stamp.get("MessageType").getAsInt()) {
                    current.add(s);
                }
            }
            stamps = current;
            delivered.add(next.get("Id").getAsLong());
        }
        reply.add("CurrentStamp", stamps);
        reply.addProperty("NextMessageType", pending.isEmpty() ? -1 : pending.get(0).get("MessageType").getAsInt());
        return reply.toString();
    }

    private static long stampOf(JsonArray stamps, int type) {
        for (JsonElement s : stamps) {
            JsonObject o = s.getAsJsonObject();
            if (o.get("MessageType").getAsInt() == type) {
                return o.get("LastId").getAsLong();
            }
        }
        return -1;
    }

    /**
     * Holds a message of the type for the account's user and tells the logged-in client (NEW_NOTIFY);
     * the client fetches it with a SYNC.
     */
    public synchronized void push(int messageType, String content) throws Exception {
        JsonObject m = new JsonObject();
        m.addProperty("Id", ++lastId);
        m.addProperty("ToUserId", userId);
        m.addProperty("ClientType", 0);
        m.addProperty("MessageType", messageType);
        m.addProperty("MessageContent", content);
        m.addProperty("InsertDate", LocalDateTime.now().withNano(0).toString());
        messages.add(m);
        if (loggedIn) {
            send(NEW_NOTIFY, "{\"UserId\":" + userId + ",\"MessageType\":" + messageType
                    + ",\"NotifyTime\":\"" + m.get("InsertDate").getAsString() + "\"}");
        }
    }

    // ------------------------------------------------------------------ codec

    private byte[] rsaDecrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        int block = (((RSAPublicKey) keyPair.getPublic()).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            out.write(cipher.doFinal(data, off, block));
        }
        return out.toByteArray();
    }

    @Override
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
        server.close();
    }
}
