/*
 * Fetches an image over HTTP into a temporary file next to the target, and moves it into place
 * only after the whole body has been copied. Every failure is logged and reported as false, never
 * thrown.
 */
package cn.valririo.www.image.download;

import cn.valririo.www.log.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of one image to a local file (call it off the main thread). The file is
 * written under a temporary name and renamed when complete, so a failed download leaves no partial
 * image.
 */
public class ImageDownloader {

    private static final int TIMEOUT_MS = 15000;

    private ImageDownloader() {
    }

    /**
     * @return true when the file was stored
     */
    public static boolean download(String imageUrl, String localPath) {
        // A null URL or path fails without touching the file system.
        if (imageUrl == null || localPath == null) {
            return false;
        }
        File target = new File(localPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The temporary file sits in the target's directory, so the final rename stays within one
        // directory.
        File temp = new File(localPath + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200, redirects included, fails before a temporary file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppLog.error("ImageDownloader", "HTTP " + connection.getResponseCode() + " for " + imageUrl);
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Both streams are closed even when a read or write fails; the catch below then
                // removes the partial temporary file.
                out.close();
                in.close();
            }
            if (target.exists()) {
                // renameTo is not guaranteed to replace an existing file, so an older image is
                // removed first.
                target.delete();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            AppLog.printException(e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
