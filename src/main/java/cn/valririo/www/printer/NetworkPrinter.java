/*
 * Drives a receipt printer over a TCP socket for kitchen tickets. Print templates write into an
 * in-memory BufferOutputStream handed out by getOutputStream, and writeKitchenOrder then joins the
 * collected chunks, trades status queries and four-byte replies on the socket, sends the whole
 * ticket in one write and reads the replies to decide success. For jobs routed through
 * TicketPrintRouter, each stage (printing, success, retry, failure, connection error) is written
 * to PrintHistoryDao, and failures are also posted as a PrintEvent on the bus. printOrder must
 * start each job, because it resets the buffer list and the closed flag and picks up the socket
 * streams from the superclass; closeStream ends the job and silences later failure reports.
 */
package cn.valririo.www.printer;

import cn.valririo.www.database.PrintHistoryDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.print.template.PrintHistoryItem;
import cn.valririo.www.print.template.PrintJobHolder;
import cn.valririo.www.print.template.TicketPrintRouter;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.util.ByteCodec;
import cn.valririo.www.util.DeviceUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkPrinter extends KitchenNetPrinter implements HistoryTrackedPrinter {

    /**
     * Shared zero-length payload passed to writeRaw at every status-query step; each such write is
     * followed by a readRaw for the reply.
     */
    private static final byte[] EMPTY_BYTES = {};

    /**
     * Handed out by getOutputStream, so template output lands in buffers instead of going straight
     * to the socket; replaced by a new instance on every initPrinter call.
     */
    private BufferOutputStream outputStream;
    /**
     * Set by closeStream and cleared by printOrder; while it is true, onConnectError and
     * onPrintFailed neither save a history row nor post an event.
     */
    private boolean closed;

    public NetworkPrinter(long index) {
        super(index);
    }

    /**
     * A receipt printer prints its slot's kitchen tickets; the slot's KitchenOrder drafts are for a
     * kitchen client (KitchenNetPrinter), whose acknowledgement a printer never sends.
     */
    @Override
    public void prepareTasks() {
        // The removal has to follow the inherited setup, and it matches the entry through
        // PrintJobKey equality, so every other inherited filter stays in place.
        super.prepareTasks();
        filters.remove(new PrintJobKey(KitchenOrder.class, index));
    }

    /**
     * With retryTime starting at 0, the attempt loop in writeKitchenOrder makes at most three
     * passes (0, 1, 2); the same counter is stored in each history row.
     */
    private final int MAX_RETRY = 2;
    /**
     * Attempt counter for the current job; reset at the start of writeKitchenOrder, saved by
     * saveJobStatus and pushed past MAX_RETRY by closeStream.
     */
    private int retryTime = 0;


    @Override
    public boolean initPrinter() {
        // The connection is only attempted for a printerIp that DeviceUtil.isValidHost accepts;
        // otherwise the buffer is still created and the method still returns true.
        outputStream = new BufferOutputStream();
        if (!printerIp.equals("")) {
            if (DeviceUtil.isValidHost(printerIp)) {
                connectSocket(printerIp);
            }
        }
        // connectSocket returns at once because it works on its own thread, so this pause of
        // retryDelayMs is the only wait before initPrinter reports true, whatever the connection
        // outcome.
        try {
            Thread.sleep(retryDelayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void connectSocket(final String address) {
        AppLog.log("" + address);
        // Runs on a new thread so the caller is not held up by the 30-second connect timeout;
        // results are shared only through the socket, socketOutput, inputStream and opened fields.
        Runnable connector = new Runnable() {
            public void run() {
                int openCount = 5;
                try {
                    try {
                        // Earlier output, input and socket are closed first, each nulled in a
                        // finally block so a failed close still clears the field before a new
                        // socket is made.
                        if (socketOutput != null) {
                            try {
                                socketOutput.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                socketOutput = null;
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                inputStream = null;
                            }
                        }
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                socket = null;
                            }
                        }
                        while (openCount > 0) {
                            socket = new Socket();
                            if (socket == null) {
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                openCount--;
                            } else {
                                break;
                            }
                        }
                        if (socket != null) {
                            // The stored port is combined with the given address; keep-alive is
                            // set before connecting, and opened becomes true only after both
                            // streams have been obtained.
                            socketAddress = new InetSocketAddress(address, port);
                            socket.setKeepAlive(true);
                            socket.connect(socketAddress, 30000);
                            socketOutput = socket.getOutputStream();
                            inputStream = socket.getInputStream();
                            opened = true;
                        } else {
                            opened = false;
                        }
                    } catch (UnknownHostException e) {
                        // Every failure path, whatever the exception type, leaves opened false and
                        // only logs the exception.
                        AppLog.printException(e);
                        opened = false;
                    } catch (IOException e) {
                        AppLog.printException(e);
                        opened = false;
                    } catch (Exception e) {
                        AppLog.printException(e);
                        opened = false;
                    }
                } finally {
                    if (socketOutput != null) {
                        try {
                            socketOutput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            socketOutput = null;
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            inputStream = null;
                        }
                    }
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            socket = null;
                        }
                    }
                }
            }
        };
        Thread temp = new Thread(connector);
        temp.start();
    }

    @Override
    protected synchronized OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Decides which jobs are tracked: a TicketPrintRouter itself, or a PrintJobHolder whose
     * printer class is exactly TicketPrintRouter; all other jobs print without history rows or
     * error events.
     */
    private boolean isKitchenJob(BasePrintTemplate currentJob) {
        if (currentJob instanceof TicketPrintRouter) {
            return true;
        }
        if (currentJob instanceof PrintJobHolder) {
            return ((PrintJobHolder) currentJob).getPrinterClass() == TicketPrintRouter.class;
        }
        return false;
    }

    // Collects the print data so it can be sent in one piece
    class BufferOutputStream extends OutputStream {

        /**
         * Single-byte writes are dropped, so only the array overloads add data to buffers.
         */
        @Override
        public void write(int oneByte) {
        }

        @Override
        public void write(byte[] buffer, int offset, int count) {
            AppLog.printAll("", ByteCodec.toHexString(buffer));
            // Copies just the requested slice, so a caller reusing its array cannot change queued
            // data; the log line still shows the whole array.
            buffers.add(Arrays.copyOfRange(buffer, offset, offset + count));
        }

        @Override
        public void write(byte[] buffer) {
            AppLog.printAll("", ByteCodec.toHexString(buffer));
            // Stores the caller's array itself without a copy, so the caller must not change it
            // before the ticket is sent.
            buffers.add(buffer);
        }
    }

    /**
     * Ordered chunks of the current job; recreated by printOrder and joined by concatBuffers.
     */
    private List<byte[]> buffers;

    @Override
    public boolean printOrder(BasePrintTemplate currentJob) throws BasePrinter2.PrinterException, IOException, InterruptedException {
        // These resets are why printOrder must start every job: data left in buffers or a closed
        // flag from the last job would otherwise carry over.
        buffers = new ArrayList<>();
        // If either stream from the superclass is missing, the job is reported as a connection
        // error and false is returned without calling the inherited printOrder.
        socketOutput = super.getOutputStream();
        inputStream = getInputStream();

        closed = false;

        if (socketOutput != null && inputStream != null) {
            return super.printOrder(currentJob);
        } else {
            onConnectError(currentJob);
        }

        return false;
    }

    private void onConnectError(BasePrintTemplate currentJob) {
        // The closed check keeps a job that has already been closed from being reported again; the
        // message is built as "host:port" from getIpAddress() and the port field.
        AppLog.printAll("", "connectError>>>>>>>>>>>>>", currentJob.getUid());
        if (!isKitchenJob(currentJob)) {
            return;
        }
        if (closed) {
            return;
        }
        String errorMsg = "" + getIpAddress() + ":" + port;
        saveJobStatus(currentJob, 3, errorMsg);

        postErrorEvent(currentJob, errorMsg);
    }

    /**
     * Records the success state for tracked jobs with an empty message; called once per job, after
     * the attempt loop.
     */
    private void onPrintSuccess(BasePrintTemplate currentJob) {
        if (!isKitchenJob(currentJob)) {
            return;
        }

        AppLog.printAll("", "printSuccess>>>>>>>>>>>>>", currentJob.getUid());

        saveJobStatus(currentJob, 2, "");
    }

    /**
     * Called each time a reply after the ticket write has bit 6 of the third byte set, so one job
     * can save this state several times.
     */
    private void onPrinting(BasePrintTemplate currentJob) {
        if (!isKitchenJob(currentJob)) {
            return;
        }

        AppLog.printAll("", "printing>>>>>>>>>>>>>", currentJob.getUid());

        saveJobStatus(currentJob, 1, "");
    }

    /**
     * Called at the end of every pass that did not succeed, after retryTime has been increased, so
     * the saved row carries the new count.
     */
    private void onRetryPrint(BasePrintTemplate currentJob) {
        if (!isKitchenJob(currentJob)) {
            return;
        }

        AppLog.printAll("", "retryPrint>>>>>>>>>>>>>", currentJob.getUid());

        saveJobStatus(currentJob, 4, "");
    }


    /**
     * Same recording path as a connection error (failure state plus posted event) but with fixed
     * text instead of the address, and likewise skipped once closed is set.
     */
    private void onPrintFailed(BasePrintTemplate currentJob) {
        if (!isKitchenJob(currentJob)) {
            return;
        }

        if (closed) {
            return;
        }

        String errorMsg = "厨打失败, 打印过程中出错, 请检查打印机!";
        saveJobStatus(currentJob, 3, errorMsg);

        postErrorEvent(currentJob, errorMsg);
    }

    /**
     * Each call builds a new row keyed by the job uid and carrying the current retryTime, and
     * hands it to updatePrintState.
     */
    private void saveJobStatus(BasePrintTemplate currentJob, int status, String errorMsg) {
        PrintHistoryItem item = new PrintHistoryItem();
        item.setUid(currentJob.getUid());
        item.setRetryTime(retryTime);
        item.setPrintState(status);
        item.setPrintResultMsg(errorMsg);
        PrintHistoryDao.getInstance().updatePrintState(item);
    }

    private void postErrorEvent(BasePrintTemplate currentJob, String errorMsg) {
        // The event always carries type 1 and status 4, plus the job, its class and the message,
        // and is posted on the shared BusProvider bus.
        PrintEvent event = new PrintEvent();
        event.setType(1);
        event.setPrintJob(currentJob);
        event.setPrintErrorMsg(errorMsg);
        event.setStatus(4);
        event.setClazz(currentJob.getClass());

        BusProvider.getInstance().post(event);
    }

    /**
     * 写入厨打机的命令
     */
    @Override
    protected boolean writeKitchenOrder() {
        AppLog.log("chlll >>>>KitchenOrder write");
        LogFileWriter.getInstance().enqueueLog("XPPrinterByNet completePrint");
        // Resetting here gives each job a fresh three-pass budget; an empty buffer list means
        // nothing was rendered, which is reported as a failure before closing.
        retryTime = 0;
        if (buffers == null || buffers.size() == 0) {
            onPrintFailed(currentJob);
            closeStream();
            return false;
        }
        // Joined once before the loop, so every pass resends exactly the same bytes.
        byte[] sendData = concatBuffers();
        boolean printSuccess = false;

        // A failed status write or read only increases retryTime and skips to the next pass,
        // without calling onRetryPrint.
        while (retryTime <= MAX_RETRY) {
            // readRaw does a single read, so a reply can fill fewer than the four bytes; unfilled
            // bytes stay zero.
            byte[] tcout = new byte[4];
            byte[] buffer = EMPTY_BYTES;
            if (!writeRaw(buffer)) {
                AppLog.log("chlll writeRaw XP_PRINTER_QUERY_STATUS fail");
                retryTime++;
                continue;
            } else {
                if (!readRaw(tcout)) {
                    retryTime++;
                    continue;
                }
            }
            AppLog.printAll("", ByteCodec.toHexString(tcout));

            boolean isFin = true;

            // 根据请求状态的返回的数据内容 判断机器状态 并根据不同的状态判断是否进行下一步之前的确保机器恢复状态的操作
            while (isFin) {

                AppLog.printAll("", ByteCodec.toHexString(tcout));
                // Only when bit 6 of the fourth status byte is set does the code enter the
                // wait-and-requery branch; otherwise it goes straight to sending the ticket.
                boolean hasPaperOut = (tcout[3] >> 6 & 0x01) == 1;

                if (hasPaperOut) {
                    AppLog.printAll("", ByteCodec.toHexString(tcout));
                    do {
                        // Keeps reading raw replies while hasStatusError reports a problem or the
                        // reply is all zeros; a clean, non-zero reply ends the wait.
                        if (!hasStatusError(tcout) && !Arrays.equals(tcout, new byte[4])) {
                            break;
                        }
                        tcout = new byte[4];
                        try {
                            AppLog.log("");
                            if (inputStream.read(tcout) < 0) {
                                throw new EOFException();
                            }
                            AppLog.printAll("", ByteCodec.toHexString(tcout));

                        } catch (Exception e) {
                            AppLog.printAll("", e.getMessage());

                            // A read error with no socket, a dropped connection or end of stream
                            // reports a connection error and sets retryTime past the limit, which
                            // also ends the outer loop; other exceptions just read again.
                            if (socket == null || !socket.isConnected() || e instanceof EOFException) {
                                onConnectError(currentJob);
                                retryTime = MAX_RETRY + 1;
                                isFin = false;
                                break;
                            }
                        }
                    } while (true);

                    if (!isFin
                            || !writeRaw(EMPTY_BYTES)
                            || !readRaw(tcout)) {
                        break;
                    }
                    AppLog.printAll("", ByteCodec.toHexString(tcout));

                    // After a fresh query, waits until the fourth byte has bit 6 clear and bit 5
                    // set, for example 0x20; a failed read sets isFin false so the ticket is not
                    // sent.
                    while (((tcout[3] >> 6 & 0x01) != 0x00) || ((tcout[3] >> 5 & 0x01) != 0x01)) {
                        if (!readRaw(tcout)) {
                            isFin = false;
                            break;
                        }
                    }

                    // Two more query and reply rounds must all succeed; the first failure abandons
                    // this pass before the ticket is sent.
                    if (!writeRaw(EMPTY_BYTES)) {
                        break;
                    }
                    if (!readRaw(tcout)) {
                        break;
                    }
                    if (!writeRaw(EMPTY_BYTES)) {
                        break;
                    }
                    if (!readRaw(tcout)) {
                        break;
                    }
                }

                if (isFin) {
                    boolean isWriteSuc;
                    // The whole ticket goes out in one write; a successful reply read marks
                    // success first, and the reply loop below may then clear it.
                    isWriteSuc = writeRaw(sendData);
                    LogFileWriter.getInstance().enqueueLog("XPPrinterByNet writePrintData =" + isWriteSuc);

                    if (isWriteSuc) {

                        tcout = new byte[4];
                        if (readRaw(tcout)) {
                            printSuccess = true;
                            int times = 6;
                            // Each non-zero reply is checked in the third byte: bit 6 set records
                            // printing and reads again, bit 5 clear waits, anything else ends the
                            // pass as a failure.
                            while (!Arrays.equals(tcout, new byte[4])) {
                                AppLog.printAll("", ByteCodec.toHexString(tcout));
                                if ((tcout[2] >> 6 & 0x01) == 1) {
                                    //打印机在print过程中
                                    onPrinting(currentJob);

                                    tcout = new byte[4];
                                    // A successful read clears printSuccess and loops on the new
                                    // reply; a failed read falls through to the failure exit.
                                    if (readRaw(tcout)) {
                                        printSuccess = false;
                                        continue;
                                    }
                                } else if ((tcout[2] >> 5 & 0x01) == 0) {
                                    try {
                                        // With a 500 ms pause and six countdown steps, this branch
                                        // waits at most about three seconds of polling before it
                                        // counts the job as printed.
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        AppLog.printAll("chllll inputStream.available() ====", inputStream.available());
                                        if (inputStream.available() > 0) {
                                            // Only reads when bytes are waiting, so an idle
                                            // printer leaves tcout unchanged and the countdown
                                            // keeps running on the same reply.
                                            inputStream.read(tcout);
                                        }
                                        times--;
                                        AppLog.printAll("chllll >> retryReadTime==", times);
                                        if (times == 0) {
                                            printSuccess = true;
                                            break;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        AppLog.log("chlll available IOException");
                                        opened = false;
                                        // On an I/O error the streams are closed and fetched again
                                        // from the superclass, and the loop carries on with
                                        // printSuccess still true.
                                        super.closeStream();
                                        socketOutput = super.getOutputStream();
                                        inputStream = getInputStream();
                                    }
                                    printSuccess = true;
                                    continue;
                                } else {
                                    AppLog.log("");
                                }
                                printSuccess = false;
                                break;
                            }
                            AppLog.printAll("", printSuccess);
                            if (printSuccess) {
                                isFin = false;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            if (printSuccess) {
                break;
            }
            retryTime++;
            onRetryPrint(currentJob);
        }

        // On success a count pushed past the limit is brought back to MAX_RETRY; on failure
        // MAX_RETRY is stored before recording, and closeStream always ends the job.
        if (printSuccess) {
            if (retryTime > MAX_RETRY) {
                retryTime--;
            }
            onPrintSuccess(currentJob);
        } else {
            retryTime = MAX_RETRY;
            onPrintFailed(currentJob);
        }
        closeStream();
        AppLog.log("KitchenOrder write end");
        return printSuccess;
    }

    /**
     * Two passes: sum the chunk lengths, then copy each chunk in order at a running offset; for
     * example, chunks of 3 and 5 bytes give an 8-byte array with the second chunk starting at
     * offset 3.
     */
    private byte[] concatBuffers() {
        int len = 0;
        for (int i = 0; i < buffers.size(); i++) {
            len += buffers.get(i).length;
        }
        byte[] sendData = new byte[len];
        int offset = 0;
        for (int i = 0; i < buffers.size(); i++) {
            byte[] data = buffers.get(i);
            System.arraycopy(data, 0, sendData, offset, data.length);
            offset += data.length;
        }

        return sendData;
    }

    /**
     * Returns true when any of these holds: bit 5 of byte 0; bit 5 or 6 of byte 1; bits 2 and 3 of
     * byte 2 together; or bits 0 and 1 of byte 2 together. For example, byte 2 = 0x0C gives true,
     * 0x04 alone gives false.
     */
    private boolean hasStatusError(byte[] tcout) {
        if (((tcout[0] >> 5 & 0x01) == 0x01)) {
            return true;
        }

        if (((tcout[1] >> 5 & 0x01) == 0x01) || ((tcout[1] >> 6 & 0x01) == 0x01)) {
            return true;
        }

        if ((((tcout[2] >> 2 & 0x01) == 0x01) && ((tcout[2] >> 3 & 0x01) == 0x01))) {
            return true;
        }

        if (((tcout[2] >> 1 & 0x01) == 0x01) && ((tcout[2] >> 0 & 0x01) == 0x01)) {
            return true;
        }

        return false;
    }


    /**
     * A missing stream or buffer returns false without writing; an IOException marks the printer
     * not opened, closes through the superclass and refetches both streams, so later calls use
     * whatever the superclass returns.
     */
    private boolean writeRaw(byte[] buffer) {
        AppLog.printAll("chlll writeRaw: ", ByteCodec.toHexString(buffer));

        if (socketOutput != null && buffer != null) {
            try {
                socketOutput.write(buffer);
                socketOutput.flush();
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.log("chlll writeRaw IOException");
                opened = false;
                super.closeStream();
                socketOutput = super.getOutputStream();
                inputStream = getInputStream();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Does a single read and returns true even if fewer bytes arrived; end of stream (-1) is
     * turned into an EOFException so it takes the same reset path as other I/O errors.
     */
    private boolean readRaw(byte[] buffer) {
        AppLog.printAll("", ByteCodec.toHexString(buffer));

        int res = 0;
        if (inputStream != null && buffer != null) {
            try {
                res = inputStream.read(buffer);
                AppLog.printAll("chlll readRaw res: ", res);
                if (res < 0) {
                    throw new EOFException();
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.log("chlll readRaw IOException");
                opened = false;
                super.closeStream();
                socketOutput = super.getOutputStream();
                inputStream = getInputStream();
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized void closeStream() {
        LogFileWriter.getInstance().enqueueLog("XPPrinterByNet closePrinter");
        // Pushing retryTime past MAX_RETRY makes the attempt loop's condition false, and closed
        // keeps failure handlers quiet until the next printOrder clears it.
        retryTime = MAX_RETRY + 1;
        closed = true;
        super.closeStream();
    }
}
