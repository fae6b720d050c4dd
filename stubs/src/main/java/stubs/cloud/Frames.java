/*
 * The framing the stand-ins of the program's TCP links share (NotifyServer, stubs.host.HostPos): a
 * 16-byte header (length incl. header, command, sequence, server time; big-endian ints), then the body;
 * bodies are gzip'd and sealed with AES-128/CBC/PKCS5Padding, the random IV before the ciphertext.
 */
package stubs.cloud;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Frames {
    private Frames() {
    }

    /** One frame off the wire: its command, sequence and raw body (empty without one). */
    public static final class Raw {
        public final int command;
        public final int sequence;
        public final byte[] body;

        Raw(int command, int sequence, byte[] body) {
            this.command = command;
            this.sequence = sequence;
            this.body = body;
        }
    }

    public static Raw read(DataInputStream input) throws IOException {
        byte[] header = new byte[16];
        input.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header);
        int length = h.getInt();
        int command = h.getInt();
        int sequence = h.getInt();
        byte[] body = new byte[length - 16];
        input.readFully(body);
        return new Raw(command, sequence, body);
    }

    public static void write(OutputStream out, int command, int sequence, byte[] body) throws IOException {
        ByteBuffer frame = ByteBuffer.allocate(16 + body.length);
        frame.putInt(16 + body.length).putInt(command).putInt(sequence).putInt((int) (System.currentTimeMillis() / 1000L));
        frame.put(body);
        out.write(frame.array());
        out.flush();
    }

    /** AES-128/CBC/PKCS5Padding with the IV before the ciphertext. */
    public static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        if (mode == Cipher.DECRYPT_MODE) {
            cipher.init(mode, spec, new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        cipher.init(mode, spec, new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(data);
        byte[] out = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return out;
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return z.readAllBytes();
        }
    }
}
