package cn.valririo.www.service.hang;

import cn.valririo.www.database.OperateLogTable;
import cn.valririo.www.http.FakeCloud;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.vo.OperateLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: background uploads of logs, and the diagnostic log file. */
@RunWith(RobolectricTestRunner.class)
public class DataUploaderTest {
    private FakeCloud cloud;
    private DataUploader uploader;

    @Before
    public void setUp() throws Exception {
        cloud = new FakeCloud();
        cloud.localSignIn();
    }

    @After
    public void tearDown() {
        if (uploader != null) {
            uploader.stop();
        }
        cloud.stop();
    }

    private static void queueLog(long uid) {
        OperateLog log = new OperateLog();
        log.setUid(uid);
        log.setOperateDateTime("2024-05-01 10:00:00");
        log.setOperateContent("open drawer " + uid);
        log.setOperateType("drawer");
        OperateLogTable.getInstance().insert(log);
    }

    private static List<OperateLog> queued(long uid) {
        return OperateLogTable.getInstance().queryLogs("uid=?", new String[]{"" + uid}, "1");
    }

    @Test
    public void operateLogsAreUploadedThenDeleted() throws Exception {
        cloud.on("pos/v1/ticket/addOperateLogs", call -> call.body.contains("open drawer 6101")
                ? FakeCloud.ok(null) : FakeCloud.error(2, "missing log"));
        queueLog(6101);

        uploader = new DataUploader();
        uploader.start();

        FakeCloud.await("upload", 15000, () -> queued(6101).isEmpty());
        assertEquals(1, cloud.callsTo("pos/v1/ticket/addOperateLogs").size());
    }

    @Test
    public void rejectedLogUploadCountsAnAttempt() throws Exception {
        cloud.on("pos/v1/ticket/addOperateLogs", call -> FakeCloud.error(2, "请求参数错误"));
        queueLog(6201);

        uploader = new DataUploader();
        uploader.start();

        FakeCloud.await("attempt", 15000, () -> !queued(6201).isEmpty() && queued(6201).get(0).getUploadCount() == 1);
    }

    @Test
    public void logFileWriterAppendsQueuedLinesToTodaysFile() throws Exception {
        StoragePaths.init(RuntimeEnvironment.getApplication());
        LogFileWriter.getInstance().enqueueLog("first line");
        LogFileWriter.getInstance().start();
        LogFileWriter.getInstance().enqueueLog("second line");

        File dir = new File(StoragePaths.logDir);
        FakeCloud.await("log file", 5000, () -> {
            File[] files = dir.listFiles((d, n) -> n.endsWith("-out"));
            return files != null && files.length == 1
                    && new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("second line");
        });
        LogFileWriter.getInstance().stop();
        LogFileWriter.getInstance().enqueueLog("wake");
        String text = new String(Files.readAllBytes(dir.listFiles((d, n) -> n.endsWith("-out"))[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.indexOf("first line") < text.indexOf("second line") && text.endsWith("\r\n"));
    }
}
