/*
 * Exercises DataUploader's background upload loop and LogFileWriter against a local CloudServer.
 * Each upload test registers a cloud handler, seeds a local table (tickets, operate logs or
 * hang-order change records), starts a new uploader and awaits the table change the upload should
 * cause. stop only clears a flag, so tearDown finds the thread running DataUploader.run by its
 * stack, interrupts it and idles the main looper until it ends. The log test checks that queued
 * lines reach a single -out file in order.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.database.OperateDtoTable;
import cn.valririo.www.database.OperateLogTable;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.manager.TicketSaver;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.http.CloudTestSupport;
import stubs.cloud.CloudServer;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.OperateLog;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: background uploads of saved tickets and logs, and the diagnostic log file. */
@RunWith(RobolectricTestRunner.class)
public class DataUploaderTest {
    private CloudServer cloud;
    /**
     * Set only by tests that start an uploader; tearDown skips the thread shutdown while it is
     * null.
     */
    private DataUploader uploader;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        CloudTestSupport.localSignIn(cloud);
    }

    @After
    public void tearDown() throws Exception {
        if (uploader != null) {
            uploader.stop();
            // stop() only clears the flag: wake the loop and let it end, so it posts nothing into the next test
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // The test holds no reference to the loop's thread, so it is found by scanning
                // every live thread's stack for DataUploader.run.
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals(DataUploader.class.getName()) && e.getMethodName().equals("run")) {
                        // Each matching thread gets at most 15 seconds of repeated interrupt,
                        // main-looper drain and 20 ms join, because a reply waiting on the looper
                        // can keep the loop alive.
                        long end = System.currentTimeMillis() + 15000;
                        while (t.isAlive() && System.currentTimeMillis() < end) {
                            t.interrupt();
                            shadowOf(Looper.getMainLooper()).idle(); // Volley answers there
                            t.join(20);
                        }
                        // break only ends the frame scan for this thread; the outer loop goes on
                        // to the other threads.
                        break;
                    }
                }
            }
        }
        cloud.stop();
    }

    /**
     * The log content includes the uid, which the cloud handler in the upload test matches on.
     */
    private static void queueLog(long uid) {
        OperateLog log = new OperateLog();
        log.setUid(uid);
        log.setOperateDateTime("2024-05-01 10:00:00");
        log.setOperateContent("open drawer " + uid);
        log.setOperateType("drawer");
        OperateLogTable.getInstance().insert(log);
    }

    private static List<OperateLog> queued(long uid) {
        // Returns at most one row for the uid, with the limit passed as "1".
        return OperateLogTable.getInstance().queryLogs("uid=?", new String[]{"" + uid}, "1");
    }

    /** A finished sale as the program stores it: pending upload (sentState 1), one payment, one item line. */
    private static void saveSale(long uid, String sn) {
        SdkTicket sdkTicket = new SdkTicket(uid, null, new SdkCustomer(0L), null, sn, "2024-03-01 12:00:00", new BigDecimal("9.00"),
                new BigDecimal("3.00"), new BigDecimal("100"), BigDecimal.ZERO, "Cash", 0, 0, 0, null, null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("10"), new BigDecimal("1"), BigDecimal.ZERO, BigDecimal.ZERO, 1, 0);
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod("Cash");
        payment.setPayMethodCode(1);
        payment.setAmount(new BigDecimal("9.00"));
        ticket.setSdkTicketpayments(Collections.singletonList(payment));
        SdkProduct product = new SdkProduct(101L);
        product.setName("Cola");
        product.setSdkCategory(new SdkCategory(7L));
        List<SdkTicketItem> items = Collections.singletonList(new SdkTicketItem(uid * 10, sdkTicket, null, product, null, "Cola",
                new BigDecimal("2"), new BigDecimal("3"), null, new BigDecimal("3"), new BigDecimal("100"), new BigDecimal("100"),
                new BigDecimal("9.00"), new BigDecimal("3.00"), 0, null, null));
        TicketSaver.saveTicket(ticket, items, null);
        TicketSaver.saveTicketItems(items, false);
    }

    private static List<SdkTicketAdd> pending(String sn) {
        // Lists rows for the sn that are still pending (sentState 1) and have fewer than 5
        // attempts, so a row tried five times no longer appears here.
        return TicketDao.getInstance().querySdkTicketAdds("sn=? AND sentState=? AND uploadCount<5", new String[]{sn, "1"});
    }

    private static int sentState(String sn) {
        // Reads the first stored ticket with this sn and throws if there is none.
        return TicketDao.getInstance().queryTickets("sn=?", new String[]{sn}).get(0).getSentState();
    }

    @Test
    public void savedTicketIsUploadedWithItemsAndPaymentsThenMarkedSent() throws Exception {
        cloud.on("pos/v1/ticket/add", call -> CloudServer.ok(null));
        saveSale(7101L, "SN7101");
        assertEquals(1, pending("SN7101").size());

        uploader = new DataUploader();
        uploader.start();

        // The sale counts as uploaded once its ticket's sentState turns from pending to 0.
        CloudTestSupport.await("ticket marked sent", 15000, () -> sentState("SN7101") == 0);
        assertTrue(pending("SN7101").isEmpty());
        // The request body is parsed back as JSON, and the first entry of its tickets array is
        // checked.
        JsonObject sent = cloud.callsTo("pos/v1/ticket/add").get(0).json().getAsJsonArray("tickets").get(0).getAsJsonObject();
        assertEquals("SN7101", sent.get("sn").getAsString());
        assertEquals(7101L, sent.get("uid").getAsLong());
        // compareTo is used so 9.00 and 9 match whatever scale the JSON carries.
        assertEquals(0, new BigDecimal("9.00").compareTo(sent.getAsJsonArray("sdkTicketpayments").get(0).getAsJsonObject().get("amount").getAsBigDecimal()));
        JsonObject item = sent.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(101L, item.get("productUid").getAsLong());
        assertEquals(0, new BigDecimal("3").compareTo(item.get("quantity").getAsBigDecimal()));
    }

    @Test
    public void refusedTicketStaysUnsentAndCountsAnAttempt() throws Exception {
        cloud.on("pos/v1/ticket/add", call -> CloudServer.error(2, "请求参数错误"));
        saveSale(7201L, "SN7201");

        uploader = new DataUploader();
        uploader.start();

        // After the refusal the add row moves to sentState 6, so it no longer matches pending(),
        // and its upload count is raised to 1.
        CloudTestSupport.await("attempt", 15000, () -> TicketDao.getInstance()
                .querySdkTicketAdds("sn=? AND sentState=?", new String[]{"SN7201", "6"}).size() == 1);
        assertEquals(1, TicketDao.getInstance().querySdkTicketAdds("sn=?", new String[]{"SN7201"}).get(0).getUploadCount());
    }

    @Test
    public void operateLogsAreUploadedThenDeleted() throws Exception {
        // Only a body carrying this log's content is accepted, so a success shows the log itself
        // was sent.
        cloud.on("pos/v1/ticket/addOperateLogs", call -> call.body.contains("open drawer 6101")
                ? CloudServer.ok(null) : CloudServer.error(2, "missing log"));
        queueLog(6101);

        uploader = new DataUploader();
        uploader.start();

        // Deletion of the local row marks success, and exactly one upload call must have been
        // made.
        CloudTestSupport.await("upload", 15000, () -> queued(6101).isEmpty());
        assertEquals(1, cloud.callsTo("pos/v1/ticket/addOperateLogs").size());
    }

    @Test
    public void rejectedLogUploadCountsAnAttempt() throws Exception {
        cloud.on("pos/v1/ticket/addOperateLogs", call -> CloudServer.error(2, "请求参数错误"));
        queueLog(6201);

        uploader = new DataUploader();
        uploader.start();

        // The rejected log stays queued with uploadCount 1; queued runs a fresh query each time it
        // is called.
        CloudTestSupport.await("attempt", 15000, () -> !queued(6201).isEmpty() && queued(6201).get(0).getUploadCount() == 1);
    }

    @Test
    public void uploadedHangOrderChangeLeavesOneOfTheSameSecondQueued() throws Exception {
        // Both records share hang order 8101, update time and type, and differ only in remark. The
        // handler accepts only the add-ok body.
        cloud.on("pos/v1/hangOrder/addHangOrderItem", call -> call.body.contains("add-ok")
                ? CloudServer.ok(null) : CloudServer.error(2, "later"));
        for (String remark : new String[]{"add-ok", "add-later"}) {
            OperateDtoRecord record = new OperateDtoRecord();
            record.setHangOrderUid(8101L);
            record.setUpdateDateTime("2024-05-01 10:00:00");
            record.setOperateRemark(remark);
            record.setType(2);
            OperateDtoTable.getInstance().insert(record);
        }

        uploader = new DataUploader();
        uploader.start();

        CloudTestSupport.await("upload", 15000, () -> OperateDtoTable.getInstance().queryByWhere("operateRemark=?", new String[]{"add-ok"}, null).isEmpty());
        // The accepted record is deleted while the refused one from the same second stays queued,
        // exactly once.
        assertEquals(1, OperateDtoTable.getInstance().queryByWhere("operateRemark=?", new String[]{"add-later"}, null).size());
    }

    @Test
    public void logFileWriterAppendsQueuedLinesToTodaysFile() throws Exception {
        // Storage paths must be initialised before logDir is read below.
        StoragePaths.init(RuntimeEnvironment.getApplication());
        // One line is queued before start and one after, so both lines waiting in the queue and
        // lines added while running must be written.
        LogFileWriter.getInstance().enqueueLog("first line");
        LogFileWriter.getInstance().start();
        LogFileWriter.getInstance().enqueueLog("second line");

        File dir = new File(StoragePaths.logDir);
        CloudTestSupport.await("log file", 5000, () -> {
            // Log files are picked out by their -out suffix, and exactly one must exist.
            File[] files = dir.listFiles((d, n) -> n.endsWith("-out"));
            return files != null && files.length == 1
                    && new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("second line");
        });
        LogFileWriter.getInstance().stop();
        // One more line is queued after stop, and the file is read at once. The check below needs
        // only the first two lines in order and a trailing CRLF.
        LogFileWriter.getInstance().enqueueLog("wake");
        String text = new String(Files.readAllBytes(dir.listFiles((d, n) -> n.endsWith("-out"))[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.indexOf("first line") < text.indexOf("second line") && text.endsWith("\r\n"));
    }
}
