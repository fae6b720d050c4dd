/*
 * Converts between packet bytes and headers: build writes the header and body into one big-endian
 * buffer, parseHeader reads the first 16 bytes back into a TcpHeader, and pack turns a CommandType
 * into its number before building.
 */
package cn.valririo.network.tcp;

import cn.valririo.network.define.CommandType;

import java.nio.ByteBuffer;

/**
 * Builds and parses packets: a 16-byte TcpHeader followed by the body.
 */
public class TcpPacket {

    /**
     * @return the header, or null when the bytes are too short or the length is below 16
     */
    public static TcpHeader parseHeader(byte[] bytes) {
        if (bytes == null || bytes.length < TcpHeader.SIZE) {
            return null;
        }
        // ByteBuffer is big-endian by default, which matches the header; only the first 16 bytes
        // are read, so any body bytes are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(bytes, 0, TcpHeader.SIZE);
        TcpHeader header = new TcpHeader();
        header.PacketLength = buffer.getInt();
        header.Command = buffer.getInt();
        header.sequence = buffer.getInt();
        header.ServerTime = buffer.getInt();
        header.length = header.PacketLength;
        // A stated length below 16 cannot even cover the header itself, so the header is rejected.
        if (header.PacketLength < TcpHeader.SIZE) {
            return null;
        }
        return header;
    }

    public static byte[] build(int command, int sequence, byte[] body) {
        int bodyLength = body == null ? 0 : body.length;
        ByteBuffer buffer = ByteBuffer.allocate(TcpHeader.SIZE + bodyLength);
        // The length counts the header as well, so a 10-byte body gives 26 and a null body gives
        // 16.
        buffer.putInt(TcpHeader.SIZE + bodyLength);
        buffer.putInt(command);
        buffer.putInt(sequence);
        // The send time is in whole UTC seconds, cut to an int.
        buffer.putInt((int) (System.currentTimeMillis() / 1000L));
        if (body != null) {
            buffer.put(body);
        }
        return buffer.array();
    }

    public static byte[] pack(CommandType command, int sequence, byte[] body) {
        return build(command.getValue(), sequence, body);
    }
}
