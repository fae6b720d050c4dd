/*
 * Stand-in for a network (LAN) printer on its raw ESC/POS port, and for the kitchen client that
 * takes KitchenOrder jobs over the same kind of socket; the real devices cannot be had here.
 * cn.valririo.www.printer.NetworkPrinter / KitchenNetPrinter connect to printerIp:port, so a run
 * sets a printer's IP to 127.0.0.1 and its port to port() in the print settings (or on the printer).
 *
 * It listens on 127.0.0.1, port 0 (a free port), and keeps every byte it receives (bytes()).
 * It answers as the code reads:
 * - NetworkPrinter: one 4-byte status frame on connect and one after every chunk received
 *   (status(), all zero by default: no error, not printing, which NetworkPrinter takes as done).
 * - KitchenNetPrinter with a KitchenOrder: after the order arrives, the 14-byte acknowledgement
 *   "receiveSuccess" in one write, when kitchenClient(true).
 * With silent(true) it accepts connections and reads but never answers (a printer that hangs).
 * With hangUp(true) it sends the status frame on connect and then closes the connection.
 */
package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LanPrinter implements AutoCloseable {
    public static final String ACK = "receiveSuccess";

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile byte[] status = new byte[4];
    private volatile boolean silent;
    private volatile boolean kitchenClient;
    private volatile boolean hangUp;

    public LanPrinter() throws java.io.IOException {
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "LanPrinter-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public LanPrinter status(byte[] frame) {
        status = frame.clone();
        return this;
    }

    public LanPrinter silent(boolean on) {
        silent = on;
        return this;
    }

    public LanPrinter kitchenClient(boolean on) {
        kitchenClient = on;
        return this;
    }

    public LanPrinter hangUp(boolean on) {
        hangUp = on;
        return this;
    }

    public byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            final Socket s;
            try {
                s = server.accept();
            } catch (Exception e) {
                return;
            }
            Thread t = new Thread(() -> serve(s));
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            answer(out, status);
            if (hangUp) {
                return;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0) {
                synchronized (received) {
                    received.write(buf, 0, n);
                }
                answer(out, kitchenClient ? ACK.getBytes(StandardCharsets.US_ASCII) : status);
            }
        } catch (Exception ignored) {
            // the printer side closed or reset the connection
        }
    }

    private void answer(OutputStream out, byte[] frame) throws java.io.IOException {
        if (silent || (kitchenClient && frame == status)) {
            return;
        }
        out.write(frame);
        out.flush();
    }

    @Override
    public void close() throws java.io.IOException {
        server.close();
    }
}
