/*
 * Collects the byte conversions used to read compute stick replies: single-byte text for
 * fixed-width headers, UTF-8 for results, hex for logging, and little-endian ints for item
 * lengths. Keeping header text as ISO-8859-1 is what lets callers cut fields at byte offsets with
 * substring.
 */
package cn.valririo.www.ai;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the compute stick's replies. Header text is ASCII: one byte is one char, so
 * the fixed-width header fields line up with char offsets. Result strings are UTF-8. The 4-byte
 * item lengths in an object list are little-endian.
 */
class ByteConvert {

    /** Every byte as one char (ISO-8859-1), so substring offsets equal byte offsets. */
    static String asString(byte[] bytes) {
        // ISO-8859-1 maps all 256 byte values to one char each, so no byte is lost or merged as it
        // might be under UTF-8.
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** The bytes as UTF-8 text. */
    static String decodeString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Lower-case hex of all the bytes, for the logs. */
    static String toHex(byte[] bytes) {
        return toHexString(bytes, bytes.length);
    }

    /** Lower-case hex of the first len bytes (fewer when the array is shorter). */
    static String toHexString(byte[] bytes, int len) {
        // len is capped at the array's length, so toHexString(new byte[2], 10) gives 4 characters.
        int n = Math.min(len, bytes.length);
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            // Masking after the shift keeps a negative byte to two digits: (byte)0xA5 gives "a5".
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return sb.toString();
    }

    /** A 4-byte little-endian int. */
    static int toInt(byte[] bytes) {
        // Masking with 0xff stops sign extension; {1, 2, 0, 0} gives 0x0201 = 513. The array needs
        // at least 4 bytes.
        return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
    }
}
