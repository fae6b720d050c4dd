/*
 * Decides whether the compute stick needs the local face database and, when it does, sends it with
 * only one push at a time. updateFaceDb checks the file and opens the stick if needed. It then
 * asks the stick for its database time and queues push on the shared executor only when the local
 * file is newer. Two flags under one lock keep the work single: pushQueued spans from that
 * decision until push returns, retries included, and updating spans the time a send is in flight,
 * which isUpdating reports.
 */
package cn.valririo.www.http.face;

import cn.valririo.www.ai.CalcRodUsb;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.vo.ai.AiRespondData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pushes the face database to the compute stick (face platform 3) and tells CalcRodUsb while the
 * push is running, so that other stick commands are refused meanwhile.
 *
 * The database is the file FACE_DB_FILE under StoragePaths.AI_PATH. The stick answers
 * face_db_time with the time of the database it holds, in the form set_datetime uses
 * ("yyyyMMdd HH:mm:ss", empty when it holds none); the file is pushed when it is newer.
 */
public class FaceDbUpdateState {

    public static final String FACE_DB_FILE = "face.db";

    /**
     * Guards both flags; every read and write of updating and pushQueued goes through it.
     */
    private static final Object lock = new Object();
    private static boolean updating;
    private static boolean pushQueued;

    public static boolean isUpdating() {
        synchronized (lock) {
            return updating;
        }
    }

    /** Compares the stick's face database time with the local file and pushes the file if newer. */
    public static void updateFaceDb() {
        final File file = new File(StoragePaths.AI_PATH + FACE_DB_FILE);
        // A missing, non-regular or empty file ends the call before the stick is touched.
        if (!file.isFile() || file.length() <= 0) {
            AppLog.log("face---->no face database at " + file.getPath());
            return;
        }
        synchronized (lock) {
            // An early exit while a push is queued or sending; the flags are checked again in the
            // query reply because they may change meanwhile.
            if (updating || pushQueued) {
                return;
            }
        }
        final CalcRodUsb stick = CalcRodUsb.getInstance();
        if (!stick.isDeviceReady()) {
            // Opening may ask for the USB permission; the push then waits for the next call.
            stick.open(new CalcRodUsb.OpenCallback() {
                @Override
                public void onResult(boolean isStart, boolean isHaveDevice) {
                    // Only a successful start runs the whole check again; a stick that fails to
                    // open ends the attempt without a push.
                    if (isStart) {
                        updateFaceDb();
                    }
                }
            });
            return;
        }

        stick.queryFaceDbTime(new CalcRodUsb.AiCallback() {
            @Override
            public void onSuccess(AiRespondData data) {
                Object time = data != null ? data.getData() : null;
                // The file's modification time in the stick's fixed-width format, with fields from
                // year down to second and leading zeros, so the plain string comparison below
                // orders the two times as moments.
                final String localTime = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US).format(new Date(file.lastModified()));
                // A stick time equal to or later than the file's means no push; a null reply or
                // null data leads to a push.
                if (time != null && String.valueOf(time).trim().compareTo(localTime) >= 0) {
                    AppLog.log("face---->face database on the stick is current: " + time);
                    return;
                }
                synchronized (lock) {
                    if (updating || pushQueued) {
                        return;
                    }
                    // Claimed in the same locked step as the check, so two replies arriving close
                    // together queue only one push.
                    pushQueued = true;
                }
                // This runs on the stick's receive thread, which sends the first date sync right
                // after this callback; the push starts off that thread and waits its turn.
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            push(stick, file, FaceManager.maxRetry);
                        } finally {
                            synchronized (lock) {
                                // Cleared however push ends, exceptions included, so a later
                                // updateFaceDb can queue again.
                                pushQueued = false;
                            }
                        }
                    }
                });
            }

            @Override
            public void error(String reason) {
                AppLog.log("face---->face database time query failed: " + reason);
            }
        });
    }

    /**
     * Sends the file. A request refused because the stick is busy with another command comes back
     * at once with a null reason; it is tried again a second later, up to retries more times.
     */
    private static void push(final CalcRodUsb stick, File file, int retries) {
        // Single-element arrays let the callback, which may run before stick.updateFaceDb returns
        // or on another thread, hand its results back to this method.
        final boolean[] done = {false};
        final String[] refusal = {null};
        final boolean[] refusedNow = {false};
        stick.updateFaceDb(file, new CalcRodUsb.AiCallback() {
            @Override
            public void onSuccess(AiRespondData data) {
                finish(done);
                AppLog.log("face---->face database pushed to the stick");
            }

            @Override
            public void error(String reason) {
                synchronized (lock) {
                    // updating is still false only when the callback runs before the block below,
                    // that is when the request was refused at once; only such a refusal is
                    // recorded for a retry.
                    if (!updating) {
                        refusedNow[0] = true;
                        refusal[0] = reason;
                    }
                }
                finish(done);
                AppLog.log("face---->face database push failed: " + reason);
            }
        });
        synchronized (lock) {
            // sendRaw either refused the request already (done) or is sending it on the executor.
            if (!done[0]) {
                updating = true;
            }
        }
        // Retries only an immediate refusal with a null reason. With retries 3, the file is
        // offered at most four times, a second apart.
        if (refusedNow[0] && refusal[0] == null && retries > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt during the wait abandons the remaining retries.
                return;
            }
            push(stick, file, retries - 1);
        }
    }

    private static void finish(boolean[] done) {
        // Marks the attempt done and clears updating in one locked step, so push's check and
        // isUpdating see both changes together.
        synchronized (lock) {
            done[0] = true;
            updating = false;
        }
    }
}
