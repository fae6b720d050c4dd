/*
 * Joins two byte arrays into a new one and removes a file by path, reporting whether the file is
 * absent afterwards.
 */
package cn.valririo.www.util;

import java.io.File;

/**
 * Byte-array joining and file removal used around the encrypted uploads.
 */
public class CipherUtil {
    /** first followed by second, in a new array. */
    public static byte[] concat(byte[] first, byte[] second) {
        // Both arrays must be non-null; lengths 3 and 2 give a 5-byte result.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** Deletes the file when it exists; true when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A missing file already counts as gone, so the result is true; delete runs only when the
        // file exists.
        return !file.exists() || file.delete();
    }
}
