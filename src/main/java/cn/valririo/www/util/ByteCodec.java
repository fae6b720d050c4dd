/*
 * Converts an int to and from a 4-byte big-endian prefix and formats bytes as spaced hex for logs.
 */
package cn.valririo.www.util;

/**
 * Byte helpers for the socket protocols: a 4-byte big-endian length prefix and hex dumps.
 */
public class ByteCodec {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The int as 4 bytes, most significant first. */
    public static byte[] getBytes(int value) {
        // The byte casts keep the low 8 bits of each shift, so 258 gives 00 00 01 02 and -1 gives
        // FF FF FF FF.
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** The int in the first 4 bytes, most significant first. */
    public static int toInt(byte[] bytes) {
        // The & 0xFF masks stop negative bytes from sign-extending, so 00 00 01 02 gives 258.
        // Fewer than 4 bytes throws ArrayIndexOutOfBoundsException.
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    /** Upper-case hex, two digits a byte, separated by spaces ("1B 40"); null gives "". */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The mask takes the high nibble even for negative bytes, so (byte) 0x9C prints as
            // "9C" rather than a sign-extended value.
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }
}
