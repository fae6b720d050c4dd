/*
 * Appends timestamped text lines to a daily log file from a background thread. enqueueLog adds a
 * line to a blocking queue and returns at once; the thread started by start takes the lines one by
 * one and appends each to a file in StoragePaths.logDir named by the current date plus "-out".
 * Before the first write, and then before every 101st write, the directory is pruned to its 30
 * most recently modified files. One shared instance is created lazily through a holder class.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.util.DateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;

public class LogFileWriter implements NetworkService, Runnable {

    private LinkedBlockingQueue<String> logQueue;
    private boolean isRunning;
    private int count = 0;
    /**
     * 单例
     */
    private static class InstanceHolder {
        /**
         * Created when getInstance first loads the holder class, and class initialisation makes
         * this happen once across threads.
         */
        private static final LogFileWriter INSTANCE = new LogFileWriter();
    }

    private LogFileWriter() {
        isRunning = true;
        logQueue = new LinkedBlockingQueue<>();
    }

    public static LogFileWriter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The timestamp is taken when the line is queued, not when it reaches the file.
     */
    public synchronized void enqueueLog(String actionText) {
        String timeText = DateUtil.getDateTimeStr();
        logQueue.offer(timeText + ":  " + actionText + "\r\n");

        AppLog.log("LogFun>>>>", actionText);
    }

    /**
     * Same as enqueueLog.
     */
    public void write(String actionText) {
        enqueueLog(actionText);
    }

    @Override
    public void start() {
        isRunning = true;
        new Thread(this).start();
    }

    @Override
    public void stop() {
        // Only clears the flag; a thread blocked in take() keeps waiting until one more line
        // arrives, writes it and then exits.
        isRunning = false;
    }

    @Override
    public void run() {

        while (isRunning) {

            String log = null;
            try {
                // Blocks until a line is available; on interrupt log stays null and the loop
                // checks isRunning again.
                log = logQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            if (log != null) {
                writeLogFile(log);
            }
        }
    }

    private void writeLogFile(String log) {
        cleanOldLogs();

        // A new file each day, because the name changes with the date.
        String fileName = DateUtil.getDateStr() + "-out";
        RandomAccessFile raf = null;
        File logFile = new File(StoragePaths.logDir + "/" + fileName);
        try {
            raf = new RandomAccessFile(logFile, "rw");
            long fileLen = raf.length();
            // "rw" creates the file if it is missing, and seeking to its length appends instead of
            // overwriting.
            raf.seek(fileLen);
            // Encoded with the platform default charset.
            raf.write(log.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void cleanOldLogs() {
        // count runs 0 to 100 and then wraps to 0, so pruning happens on the 1st, 102nd, 203rd
        // write and so on.
        if (count == 0) {
            File logsHome = new File(StoragePaths.logDir);
            if (logsHome.exists() && logsHome.isDirectory()) {
                File[] files = logsHome.listFiles();
                // 只保留30个log文件
                if (files != null && files.length > 0) {
                    // Sorts by lastModified, oldest first, so the files to delete are at the
                    // front.
                    Arrays.sort(files, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareFiles((File) o1, (File) o2);
                        }

                        public int compareFiles(File f1, File f2) {
                            // 按日期最老的优先删除
                            long t = f1.lastModified() - f2.lastModified();
                            if (t > 0) {
                                return 1;
                            } else if (t == 0) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });

                    // For example, with 35 files the first 5 (the oldest) are deleted and 30
                    // remain; today's file counts toward the 30.
                    if (files.length > 30) {
                        int foo = files.length - 30;
                        for (int i = 0; i < foo; i++) {
                            files[i].delete();
                        }
                    }
                }
            }
        }

        count++;
        if (count > 100) count = 0;
    }
}
