/*
 * Turns text into MD5 hex digests and signatures: md5 hex-encodes the digest of the UTF-8 bytes,
 * sign upper-cases that, and encrypt signs the key and the data joined together, with
 * encryptWithPassword passing straight through to it.
 */
package cn.valririo.www.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests and request signatures. A signature is the upper-case hex MD5 of the signed text; a
 * keyed signature puts the key (the account password) in front of the text.
 */
public class CryptoUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex MD5 of the UTF-8 text (32 characters). */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask undoes the sign extension of the shift, so a byte of -1 (0xFF) yields
                // "ff" rather than a negative table index.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Signature of the text: upper-case hex MD5. */
    public static String sign(String text) {
        return md5(text).toUpperCase();
    }

    /** Signature of the data under the key (the account password): sign(key + data). */
    public static String encrypt(String data, String key) {
        // A null key counts as empty, giving sign(data) rather than a "null" prefix.
        return sign((key == null ? "" : key) + data);
    }

    public static String encryptWithPassword(String data, String password) {
        return encrypt(data, password);
    }
}
