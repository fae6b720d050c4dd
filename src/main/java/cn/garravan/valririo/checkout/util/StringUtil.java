/*
 * Turns text into an MD5 digest written as hex. The text is read as UTF-8, so the same text gives
 * the same hash whatever the platform's default charset is.
 */
package cn.garravan.valririo.checkout.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具。
 */
public class StringUtil {

    /**
     * MD5 of the text as 32 lower-case hex digits; used to keep long model keys short.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns the signed byte into 0 to 255, and %02x pads to two digits, so 10
                // gives "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must offer MD5, so the checked exception is wrapped as unchecked
            // and callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
