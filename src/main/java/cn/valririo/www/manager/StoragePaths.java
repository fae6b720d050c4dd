/*
 * Holds the app's directory paths as mutable static strings, all built by derive from rootDir. The
 * static initializer derives them from the shared-storage root when the class loads, so reads
 * before init see that root. init may replace rootDir, then re-derives every path and creates the
 * folders, so it has to run before files are written there.
 */
package cn.valririo.www.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on shared storage. rootDir is known before init (the launcher
 * creates it); init moves everything to the app's own external directory when the shared root
 * cannot be written, and creates the directories.
 */
public class StoragePaths {
    public static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "valririo";
    public static String basePath = rootDir;
    public static String logDir;
    /** All with a trailing separator, so a file name can be appended directly. */
    public static String AI_PATH;
    public static String audioDir;
    public static String exportDir;
    public static String EXPORT_DIR;
    public static String IMAGE_PATH;

    static {
        derive();
    }

    /**
     * EXPORT_DIR is reassigned together with exportDir, so the two names always match; logDir and
     * IMAGE_PATH end without a separator. With rootDir /sdcard/valririo, AI_PATH becomes
     * /sdcard/valririo/ai/.
     */
    private static void derive() {
        basePath = rootDir;
        logDir = basePath + File.separator + "log";
        AI_PATH = basePath + File.separator + "ai" + File.separator;
        audioDir = basePath + File.separator + "audio" + File.separator;
        exportDir = basePath + File.separator + "export" + File.separator;
        EXPORT_DIR = exportDir;
        IMAGE_PATH = basePath + File.separator + "image";
    }

    public static void init(Context context) {
        if (!isAccessible(rootDir)) {
            // Fallback order: the app's external files directory, then internal files when
            // external storage is unavailable.
            File own = context.getExternalFilesDir(null);
            if (own == null) {
                own = context.getFilesDir();
            }
            rootDir = own.getAbsolutePath();
        }
        derive();
        // mkdirs also creates missing parents; its boolean result is not checked.
        for (String dir : new String[] {logDir, AI_PATH, audioDir, exportDir, IMAGE_PATH}) {
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }

    /** True when the path is an existing directory the app can write to. */
    public static boolean isAccessible(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isDirectory() && f.canWrite();
    }
}
