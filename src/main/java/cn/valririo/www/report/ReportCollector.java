/*
 * File paths gather in one static, de-duplicated list through the collect methods, which may run
 * in any order and any number of times before send(). Every public entry point is synchronized on
 * the class, so collecting from several threads cannot interleave with send() copying and clearing
 * the list. Only regular files that exist at collection time are kept. A directory contributes its
 * direct child files only, and missing paths are dropped silently.
 */
package cn.valririo.www.report;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.FileUploadRequest;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Remote diagnostics: collects the database file, the shared preferences, the log files or single
 * exported files, then send() zips what was collected into StoragePaths.exportDir and uploads the
 * zip to the cloud ({@value #UPLOAD_PATH} on apiV2Url). The collection is emptied by send().
 */
public class ReportCollector {

    public static final String UPLOAD_PATH = "pos/v1/log/uploadClientReport";
    private static final String DATABASE_NAME = "ValririoNew.db";

    /**
     * Absolute paths in the order they were collected. Only the synchronized statics and the
     * private helpers they call touch the list, so the class lock guards it.
     */
    private static final List<String> paths = new ArrayList<>();

    private ReportCollector() {
    }

    public static synchronized void collectDatabase() {
        Context context = ManagerApp.getContext();
        if (context == null) {
            return;
        }
        File db = context.getDatabasePath(DATABASE_NAME);
        addIfExists(db);
        // The SQLite write-ahead log beside the database is taken too, because recent changes can
        // still sit there rather than in the main file. addIfExists skips it when no such file
        // exists.
        addIfExists(new File(db.getPath() + "-wal"));
    }

    public static synchronized void collectSharedPreferences() {
        Context context = ManagerApp.getContext();
        if (context == null) {
            return;
        }
        addChildren(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    public static synchronized void collectLogs() {
        if (StoragePaths.logDir != null) {
            addChildren(new File(StoragePaths.logDir));
        }
    }

    public static synchronized void collectFile(String path) {
        if (path != null) {
            addIfExists(new File(path));
        }
    }

    /**
     * Zips and uploads the collected files; nothing is sent when nothing was collected.
     */
    public static synchronized void send() {
        if (paths.isEmpty()) {
            AppLog.log("ReportCollector", "nothing collected");
            return;
        }
        // The list is copied and cleared before zipping, so a failed zip or upload drops these
        // paths and they must be collected again.
        List<String> files = new ArrayList<>(paths);
        paths.clear();
        String dir = StoragePaths.exportDir;
        if (dir == null) {
            // Without an export directory the zip goes to the app cache directory. The separator
            // is appended because zipPath is built by plain concatenation, and exportDir is used
            // the same way.
            dir = ManagerApp.getContext().getCacheDir().getAbsolutePath() + File.separator;
        }
        new File(dir).mkdirs();
        // Example: when currentTimeMillis returns 12345, the file is dir + "report-12345.zip", so
        // reports sent in different milliseconds get different names.
        final String zipPath = dir + "report-" + System.currentTimeMillis() + ".zip";
        // A false result stops here without any upload; the collected paths are already gone.
        if (!ZipUtils.zipFiles(files, zipPath, "report")) {
            AppLog.error("ReportCollector", "zip failed");
            return;
        }
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, UPLOAD_PATH);
        FileUploadRequest<String> request = new FileUploadRequest<>(url, null, "ReportCollector", null, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                AppLog.log("ReportCollector", "uploaded " + respondData.isSuccess());
                // The zip is deleted after both success and failure, so each report is attempted
                // once and zips do not pile up in the directory.
                new File(zipPath).delete();
            }

            @Override
            public void error(ApiRespondData respondData) {
                AppLog.error("ReportCollector", "upload failed: " + respondData.getVolleyErrorMessage());
                new File(zipPath).delete();
            }
        });
        // The request refers to the zip by path and reads it only when the queue runs it, which is
        // why deletion happens in the callbacks and not here.
        request.setFilePath(zipPath);
        ManagerApp.getRequestQueue().add(request);
    }

    private static void addChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile()) {
                addIfExists(child);
            }
        }
    }

    private static void addIfExists(File file) {
        // Duplicates are detected by absolute path, so the same file reached through two collect
        // calls is zipped once.
        if (file.isFile() && !paths.contains(file.getAbsolutePath())) {
            paths.add(file.getAbsolutePath());
        }
    }
}
