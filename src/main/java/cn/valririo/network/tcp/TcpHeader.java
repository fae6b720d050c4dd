/*
 * Plain holder that TcpPacket.parseHeader fills; SIZE is the fixed header length used both to size
 * outgoing packets and to check incoming ones.
 */
package cn.valririo.network.tcp;

import java.util.Locale;

/**
 * The 16-byte packet header: four big-endian ints, in this order: packet length (header
 * included), command, sequence, server time (UTC seconds).
 */
public class TcpHeader {
    public static final int SIZE = 16;

    public int PacketLength;
    public int Command;
    public int sequence;
    /**
     * Seconds since the Unix epoch as the sender stamped them, cut down to an int.
     */
    public int ServerTime;
    /**
     * The packet length under the name the host link reads; always equal to PacketLength.
     */
    public int length;

    /**
     * The length alias is left out here because it always repeats PacketLength.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "TcpHeader{Command=%d, PacketLength=%d, sequence=%d, ServerTime=%d}",
                Command, PacketLength, sequence, ServerTime);
    }
}
