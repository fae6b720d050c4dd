/*
 * Stand-in for the customer display (the screen that shows the customer the lines of a sale), the
 * peer of cn.valririo.www.service.hang.ClientDisplayClient; the device can't be had here. The
 * program connects to TokenStore's clientDisplayIp and clientDisplayPort (9602 when blank), so a run
 * saves 127.0.0.1 and port() there.
 *
 * One event a connection: a 4-byte big-endian length, then the UTF-8 JSON of a ClientDisplayEvent
 * (type 1 a sale's lines, 2 a refund's, with sdkTicketItems and refund). The display keeps every
 * event it gets in events, shows its lines (lines: the item uids of the last event shown) and
 * acknowledges with a writeUTF "success". busyNext() makes it answer the next event "busy" without
 * showing it, so the program sends it again.
 */
package stubs.host;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CustomerDisplay implements AutoCloseable {
    private final ServerSocket server;
    /** Every event received, in order, those answered "busy" too. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** The item uids of the lines on the screen. */
    public volatile List<Long> lines = new ArrayList<>();
    private volatile boolean busyNext;

    public CustomerDisplay() throws IOException {
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "CustomerDisplay-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public CustomerDisplay busyNext() {
        busyNext = true;
        return this;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                JsonObject event = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                events.add(event);
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                if (busyNext) {
                    busyNext = false;
                    out.writeUTF("busy");
                } else {
                    show(event);
                    out.writeUTF("success");
                }
                out.flush();
            } catch (Exception e) {
                // the program closed the connection, or the display was closed
            }
        }
    }

    private void show(JsonObject event) {
        if (event.has("sdkTicketItems")) {
            List<Long> shown = new ArrayList<>();
            for (JsonElement item : event.getAsJsonArray("sdkTicketItems")) {
                shown.add(item.getAsJsonObject().get("uid").getAsLong());
            }
            lines = shown;
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
