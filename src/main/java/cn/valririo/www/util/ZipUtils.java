/*
 * Builds one archive from a list of file paths in a single pass, logging and deleting the archive
 * if any write fails.
 */
package cn.valririo.www.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.valririo.www.log.AppLog;

/**
 * Zip archive writing.
 */
public class ZipUtils {
    /**
     * Writes the files (by path, each stored under its file name; missing files skipped) into a
     * new archive at zipPath with the given archive comment. False when nothing could be written.
     */
    public static boolean zipFiles(List<String> paths, String zipPath, String comment) {
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        // Creates missing folders so the FileOutputStream can open zipPath.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (comment != null) {
                out.setComment(comment);
            }
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                // Only the file name is kept, so two paths with the same name raise a
                // duplicate-entry ZipException, which ends in the catch below.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            // Reached with no I/O error even if every path was skipped, giving an empty archive.
            return true;
        } catch (IOException e) {
            AppLog.printException(e);
            // The stream is already closed by the time the catch runs, so the partly written file
            // can be removed.
            zipFile.delete();
            return false;
        }
    }
}
