/*
 * Passes every call unchanged to DataCodec, so results, formats and the null-on-failure rule are
 * identical; encryptWithKey has no counterpart here, so a text key needs DataCodec directly.
 */
package cn.valririo.network.util;

import cn.valririo.network.codec.DataCodec;

/**
 * The notify link's name for {@link DataCodec}; same formats.
 */
public class CodecUtil {

    public static byte[] compress(byte[] data) {
        return DataCodec.compress(data);
    }

    public static byte[] decompress(byte[] data) {
        return DataCodec.decompress(data);
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return DataCodec.encrypt(data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return DataCodec.decrypt(data, key);
    }

    public static byte[] rsaEncrypt(byte[] data, String xmlPublicKey) {
        return DataCodec.rsaEncrypt(data, xmlPublicKey);
    }
}
