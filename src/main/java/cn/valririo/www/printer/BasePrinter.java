/*
 * Print engine shared by every transport. start() runs a daemon thread that calls printNext in a
 * loop; printNext takes the head of jobQueue, checks readiness and calls printJob, and print
 * renders the job. print opens the stream through openOutputStream and writes the init bytes and
 * prefix. It then passes each template line to printLine (or to writeLines in direct mode), adds
 * the drawer pulse, feed and cut, and finally calls startPrint to flush. Barcode and QR markers
 * inside lines become GS v 0 raster images built by code128Raster, qrRaster and raster. The output
 * field is shared state: every write helper goes through it and does nothing while it is null.
 */
package cn.valririo.www.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.print.job.template.QueueNumberTemplate;
import cn.valririo.www.print.template.AllocationDeliveryReceipt;
import cn.valririo.www.print.template.AppointmentReceiptTemplate;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.print.template.CashierSummaryPrinter;
import cn.valririo.www.print.template.HandoverReceipt;
import cn.valririo.www.print.template.OrderReceiptTemplate;
import cn.valririo.www.print.template.OutboundReceipt;
import cn.valririo.www.print.template.PreTicketJob;
import cn.valririo.www.print.template.PrintJobHolder;
import cn.valririo.www.print.template.PromotionCouponContent;
import cn.valririo.www.print.template.SaleProductTableTemplate;
import cn.valririo.www.print.template.SortingTaskReceipt;
import cn.valririo.www.print.template.StockFlowReceipt;
import cn.valririo.www.print.template.StoreNotificationTemplate;
import cn.valririo.www.print.template.TicketPrintBuilder;
import cn.valririo.www.vo.SdkPrinterImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ESC/POS print engine shared by every printer: it takes the lines a template renders (text
 * already holding ESC/POS bytes as chars), interprets the in-line barcode / QR / cut markers,
 * encodes text as GB18030 and writes init, feed, cut and drawer commands. Transports supply the
 * streams (getOutputStream / openOutputStream); cloud printers override the write steps and
 * collect text tags instead of bytes.
 */
public abstract class BasePrinter extends BasePrinter2 {

    /** Receipt jobs a printer takes by default (index 0). */
    @SuppressWarnings("unchecked")
    protected static final Class<? extends BasePrintTemplate>[] RECEIPT_JOBS = new Class[]{
            TicketPrintBuilder.class, OrderReceiptTemplate.class, PreTicketJob.class,
            HandoverReceipt.class, CashierSummaryPrinter.class, SaleProductTableTemplate.class,
            StockFlowReceipt.class, OutboundReceipt.class, SortingTaskReceipt.class,
            AllocationDeliveryReceipt.class, AppointmentReceiptTemplate.class,
            StoreNotificationTemplate.class, PromotionCouponContent.class, QueueNumberTemplate.class,
            PrintJobHolder.class, SaleReceipt.class};

    /**
     * Each marker pattern is checked with find(), and the reluctant group stops at the first
     * closing tag, so only the first occurrence in a line is used.
     */
    private static final Pattern BARCODE_MARK = Pattern.compile("####ABCD(.*?)DCBA####");
    private static final Pattern BARCODE_MARK2 = Pattern.compile("##BARCODE(.*?)BARCODE##");
    private static final Pattern BARCODE_MARK3 = Pattern.compile("BR###(.*?)###");
    private static final Pattern SCALE_BARCODE_MARK = Pattern.compile("SCALE\\$\\$(.*?)\\$\\$SCALE");
    /**
     * QR marker, either #QR{ or #QRC{, with an optional size suffix holding two numbers. Groups 3
     * and 4 are those numbers and stay null when the suffix is absent.
     */
    private static final Pattern QR_MARK = Pattern.compile("#QRC?\\{(.*?)\\}(-#\u5927\u5c0f<(\\d+)\\*(\\d+)>)?");
    private static final Pattern INVOICE_MARK = Pattern.compile("#INVOICE\\{(.*?)\\}");
    private static final Pattern FEEDBACK_MARK = Pattern.compile("##FEEDBACK##(.*?)##");

    /** Role of the printer: 0 receipt; cloud printers: 1 table order, 2 delivery. */
    protected int type;
    /** Rendering mode: 0 ESC/POS bytes, 2 text tags (cloud plugin). */
    protected int mode;
    /** Set by printers whose connection state is known without a stream (cloud). */
    protected boolean ready;
    /** Blank lines fed before the cut. */
    protected int feedCount = 4;
    /** Text written after the init bytes at the start of every job. */
    protected String prefix = "";
    protected byte[] initBytes = initCmd;

    /**
     * ESC a n justification commands: n = 1 centre, 2 right, 0 left. Both close arrays are the
     * left command. All bytes are below 0x80, so the String forms hold the same values as chars
     * for embedding in template text.
     */
    public byte[] centerOpenBytes = new byte[]{0x1B, 0x61, 0x01};
    public String centerOpenText = new String(centerOpenBytes);
    public byte[] centerCloseBytes = new byte[]{0x1B, 0x61, 0x00};
    public String centerCloseText = new String(centerCloseBytes);
    public byte[] rightOpenBytes = new byte[]{0x1B, 0x61, 0x02};
    public String rightOpenText = new String(rightOpenBytes);
    public byte[] rightCloseBytes = new byte[]{0x1B, 0x61, 0x00};
    public String rightCloseText = new String(rightCloseBytes);

    /**
     * Title and subtitle wrappers. Left null so they are built at the first print from the tags
     * in force then, after a subclass has replaced them.
     */
    protected String titleStart;
    protected String titleEnd;
    protected String subtitleStart;
    protected String subtitleEnd;

    /** Stream of the job being printed (null for cloud printers). */
    protected OutputStream output;

    /**
     * worker is non-null while the job loop runs. start() uses it to refuse a second thread, and
     * shutdown() clears it so start() can run again.
     */
    private volatile Thread worker;
    private volatile boolean running;

    // ---------------------------------------------------------------- lifecycle

    /**
     * Opens the transport. Returns what initPrinter returns.
     */
    public boolean open() {
        return initPrinter();
    }

    /**
     * Transport set-up; subclasses connect here.
     */
    public boolean initPrinter() {
        return true;
    }

    public boolean isInited() {
        return isConnected();
    }

    /**
     * Ready to print once the transport is up; printers with their own readiness override this.
     */
    @Override
    protected boolean isReady() {
        return isInited();
    }

    /**
     * Called when the printer is registered: sets up its job filters.
     */
    public void prepare() {
        prepareTasks();
    }

    public void prepareTasks() {
        addDefaultTasks();
    }

    /**
     * Registers the receipt jobs at index 0.
     */
    protected void addDefaultTasks() {
        for (Class<? extends BasePrintTemplate> clazz : RECEIPT_JOBS) {
            addFilter(new PrintJobKey(clazz, 0L));
        }
    }

    /**
     * The base transport has no stream. Device transports override this and getInputStream, and
     * print writes nothing while the result is null.
     */
    protected OutputStream getOutputStream() {
        return null;
    }

    protected InputStream getInputStream() {
        return null;
    }

    @Override
    protected OutputStream openOutputStream() {
        return getOutputStream();
    }

    @Override
    protected InputStream openInputStream() {
        return getInputStream();
    }

    public void closeStream() {
        OutputStream os = output;
        output = null;
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                AppLog.printException(e);
            }
        }
    }

    /**
     * Closes and then calls open(). BaseNetPrinter overrides this to call initPrinter directly.
     */
    public void resetConnection() {
        closeStream();
        open();
    }

    @Override
    public void closeConnection() {
        closeStream();
    }

    @Override
    public void reconnect() {
        resetConnection();
    }

    @Override
    public boolean printJob(BasePrintTemplate job) throws PrinterException, IOException, InterruptedException {
        return print(job);
    }

    public int getLineFeedCount() {
        return feedCount;
    }

    // ---------------------------------------------------------------- job loop

    /**
     * Starts the thread that prints queued jobs one after another.
     */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // After a printed job the loop moves straight on to the next. Otherwise it waits
                // 100 ms when the queue is empty, or retryDelayMs before retrying the head job.
                while (running) {
                    boolean printed = printNext();
                    if (!printed) {
                        try {
                            Thread.sleep(jobQueue.isEmpty() ? 100 : retryDelayMs);
                        } catch (InterruptedException e) {
                            // An interrupt, such as the one shutdown() sends, ends the thread.
                            return;
                        }
                    }
                }
            }
        }, getClass().getSimpleName() + "-" + index);
        // As a daemon thread, a running loop never keeps the process alive on its own.
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public synchronized void shutdown() {
        running = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        closeConnection();
    }

    /**
     * Prints the head of the queue once. A job is removed when it printed, or when it failed more
     * often than getRetryCount() allows (a print event with status 4 is posted then).
     *
     * @return true when a job was printed
     */
    public boolean printNext() {
        if (isPaused()) {
            return false;
        }
        // peek, not poll: the job stays at the head until it prints or runs out of retries, and
        // jobs behind it wait meanwhile.
        BasePrintTemplate job = jobQueue.peek();
        if (job == null) {
            return false;
        }
        // A printer that is not ready gets one reopen attempt per pass. If it is still not ready,
        // the job is not tried and its retry count is not raised.
        if (!isReady()) {
            needsReset();
            open();
            if (!isReady()) {
                notifyStatus(4);
                return false;
            }
        }
        currentJob = job;
        job.setStatus(BasePrintTemplate.STATUS_PRINTING);
        reportPrinting();
        boolean ok;
        // Any exception from printJob counts as a failed attempt instead of ending the worker
        // thread.
        try {
            ok = printJob(job);
        } catch (Exception e) {
            AppLog.printException(e);
            ok = false;
        }
        if (ok) {
            jobQueue.poll();
            jobCount++;
            job.setStatus(BasePrintTemplate.STATUS_PRINTED);
            lastActiveTime = System.currentTimeMillis();
            notifyStatus(1);
            postPrintEvent(job, BasePrintTemplate.STATUS_PRINTED);
        } else {
            job.setRetryTime(job.getRetryTime() + 1);
            job.setStatus(BasePrintTemplate.STATUS_RESTING);
            // With getRetryCount() at 3, the job stays through failures one to three and is
            // dropped at the fourth, when retryTime reaches 4.
            if (job.getRetryTime() > getRetryCount()) {
                jobQueue.poll();
                postPrintEvent(job, 4);
            }
            notifyStatus(4);
        }
        currentJob = null;
        return ok;
    }

    // ---------------------------------------------------------------- rendering

    /**
     * Renders one job: init, the template lines with their markers, drawer, feed, cut, then
     * startPrint sends it. A template that renders null is skipped and counts as printed.
     */
    public boolean print(BasePrintTemplate template) throws PrinterException, IOException, InterruptedException {
        // When the printer is not ready, checkReady has already sent notifyStatus(4), and nothing
        // is written.
        if (!checkReady(template)) {
            return false;
        }
        // The order matters: tags are built before the template renders so titles can use them,
        // and the init bytes and prefix reach the stream before any line.
        initTags();
        output = openOutputStream();
        onBeforePrint();
        List<String> lines = template.toPrintStrings(this);
        // For null lines the init bytes are already on the stream, but no feed, cut or flush
        // follows.
        if (lines == null) {
            finishPrint();
            return true;
        }
        if (isDirectMode()) {
            writeLines(lines, charsPerLine);
        } else {
            int count = 0;
            for (String line : lines) {
                printLine(line);
                if (++count % Math.max(1, charsPerLine) == 0) {
                    flushOutput();
                }
            }
        }
        // The drawer pulse goes after the content and before the feed and cut.
        if (shouldOpenDrawer(template)) {
            openCashDrawer();
        }
        // appendFeed writes feedCount line feeds (4 by default) before onAfterPrint writes the
        // cut, so the paper advances past the last line first.
        appendFeed(template);
        onAfterPrint();
        boolean result = startPrint(template);
        finishPrint();
        return result;
    }

    public boolean checkReady(BasePrintTemplate template) {
        if (!isReady()) {
            notifyStatus(4);
            return false;
        }
        return true;
    }

    /**
     * Sends what was written. Device printers flush the stream.
     */
    protected boolean startPrint(BasePrintTemplate template) throws IOException {
        OutputStream os = output;
        if (os == null) {
            throw new IOException("no output stream: " + getName());
        }
        os.flush();
        return true;
    }

    protected void onBeforePrint() throws IOException {
        writeBytes(initBytes);
        if (prefix != null && prefix.length() > 0) {
            writeText(output, prefix);
        }
    }

    protected void onAfterPrint() throws IOException {
        appendEpilogue();
    }

    protected void finishPrint() {
    }

    protected void appendFeed(BasePrintTemplate template) throws IOException {
        for (int i = 0; i < feedCount; i++) {
            writeBytes(lineFeedBytes);
        }
    }

    /**
     * Ends a job; the default cuts the paper.
     */
    protected void appendEpilogue() {
        printData();
    }

    /**
     * Writes the cut command.
     */
    protected void printData() {
        try {
            writeBytes(cutCmd);
        } catch (IOException e) {
            AppLog.printException(e);
        }
    }

    protected void openCashDrawer() {
        try {
            writeBytes(drawerPulseCmd);
        } catch (IOException e) {
            AppLog.printException(e);
        }
    }

    /**
     * The exact class comparison means subclasses such as TicketResultEvent never open the drawer,
     * and both settings must be on.
     */
    private boolean shouldOpenDrawer(BasePrintTemplate template) {
        // A sale receipt only: the pre-bill and take-out receipts built on it take no cash.
        return AppSettings.cashDrawerEnabled && AppSettings.cashBoxAutoOpen && template.getClass() == TicketPrintBuilder.class;
    }

    /**
     * Writes the lines as they are, lineCount lines per flush, without looking at markers.
     */
    public void writeLines(List<String> lines, int lineCount) {
        int count = 0;
        try {
            for (String line : lines) {
                if (line != null) {
                    writeText(output, line);
                }
                // Null lines are counted too, so a flush still happens every lineCount entries. An
                // IOException stops the remaining lines and is only logged.
                if (++count % Math.max(1, lineCount) == 0) {
                    flushOutput();
                }
            }
        } catch (IOException e) {
            AppLog.printException(e);
        }
    }

    /**
     * Writes one rendered line, turning its markers into codes.
     */
    protected void printLine(String line) throws IOException {
        // Only these exact strings are dropped whole; a line that merely contains them still
        // prints.
        if (line == null || line.equals("finish") || line.equals("GSKDL")) {
            return;
        }
        Matcher m;
        // Markers are tried in a fixed order, and only the first kind found is handled. For "No.
        // ##BARCODE123BARCODE## x", the text before is written with a line feed, then 123 prints
        // as a Code128 of bar height 80, then " x". A second marker in the trailing text prints as
        // plain text.
        if ((m = BARCODE_MARK.matcher(line)).find()
                || (m = BARCODE_MARK2.matcher(line)).find()
                || (m = BARCODE_MARK3.matcher(line)).find()
                || (m = SCALE_BARCODE_MARK.matcher(line)).find()) {
            writePlain(line.substring(0, m.start()));
            appendCode(m.group(1), 0, 80);
            writePlain(line.substring(m.end()));
            return;
        }
        if ((m = QR_MARK.matcher(line)).find()) {
            writePlain(line.substring(0, m.start()));
            // The size is the smaller of the two numbers, so 200 and 150 give 150. Without the
            // suffix the size is 0, and writeQrCode uses QuickQRcodeEncoder.qrCodeSize().
            int size = m.group(3) == null ? 0 : Math.min(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
            writeQrCode(m.group(1), size, size);
            writePlain(line.substring(m.end()));
            return;
        }
        if ((m = INVOICE_MARK.matcher(line)).find() || (m = FEEDBACK_MARK.matcher(line)).find()) {
            writePlain(line.substring(0, m.start()));
            writeQrCode(m.group(1), 0, QuickQRcodeEncoder.qrCodeSize());
            writePlain(line.substring(m.end()));
            return;
        }
        // An MTCODE line becomes a QR code of the whole line, with line feeds and the MTCODE tag
        // removed. Nothing of that line is printed as text.
        if (line.contains("MTCODE")) {
            appendQrCode(line.replace(lineFeedStr, "").trim());
            return;
        }
        writeText(output, line);
    }

    private void writePlain(String s) throws IOException {
        // Whitespace-only pieces and a bare line feed are skipped. Other pieces get a trailing
        // line feed, so the code that follows starts on its own line.
        if (s.trim().length() > 0 && !s.equals(lineFeedStr)) {
            writeText(output, s.endsWith(lineFeedStr) ? s : s + lineFeedStr);
        }
    }

    protected boolean writeText(OutputStream os, String str) throws IOException {
        // Returns false without writing when either argument is null; write errors propagate to
        // the caller.
        if (os == null || str == null) {
            return false;
        }
        os.write(str.getBytes(charset));
        return true;
    }

    protected boolean writeTitle(OutputStream os, String title) throws IOException {
        // Needs initTags to have run, which the first print does. Before that the tags are null
        // and concatenate as the text null.
        return writeText(os, titleStart + title + titleEnd);
    }

    protected boolean writeSubtitle(OutputStream os, String subTitle) throws IOException {
        return writeText(os, subtitleStart + subTitle + subtitleEnd);
    }

    public String wrapStyle(boolean bold, boolean doubleSize, boolean smallFont, String str) {
        return wrapWithInit(bold, doubleSize, bold, str);
    }

    /**
     * A QR code of data, printed centred. No size takes the size that suits the paper.
     */
    protected void writeQrCode(String data, int width, int height) {
        // Width takes precedence over height, and with neither positive the size comes from
        // QuickQRcodeEncoder.qrCodeSize(). The QR code is square either way.
        int size = width > 0 ? width : height;
        if (size <= 0) {
            size = QuickQRcodeEncoder.qrCodeSize();
        }
        appendCode(data, size, size);
    }

    protected void appendQrCode(String data) {
        data = data.replace("MTCODE", "");
        writeQrCode(data, 0, QuickQRcodeEncoder.qrCodeSize());
    }

    /**
     * Width 0 prints text as a Code128 barcode of the given bar height with the text under it; any
     * other width prints a QR code of width x width dots.
     */
    protected void appendCode(String text, int width, int height) {
        try {
            // Barcode path: a centred raster, then a line feed and the code text under it, then
            // left alignment again.
            if (width == 0) {
                String code = text.replace("MTCODE", "");
                writeBytes(centerOpenBytes);
                // The MTCODE tag is removed before encoding. The bar height falls back to 80 dots
                // when none is given.
                writeBytes(code128Raster(code, height > 0 ? height : 80, getMaxDots()));
                writeBytes(lineFeedBytes);
                writeText(output, code + lineFeedStr);
                writeBytes(centerCloseBytes);
            } else {
                writeBytes(centerOpenBytes);
                // The QR width is capped at the printable dots, so 600 on 58mm paper becomes 384.
                writeBytes(qrRaster(text, Math.min(width, getMaxDots())));
                writeBytes(lineFeedBytes);
                writeBytes(centerCloseBytes);
            }
        } catch (Exception e) {
            AppLog.printException(e);
        }
    }

    /**
     * Prints a bitmap as a raster image; alignment 0 left, 1 centre, 2 right.
     *
     * @return number of bytes written
     */
    public int writeBitmap(OutputStream os, Bitmap bitmap, int alignment) {
        if (os == null || bitmap == null) {
            return 0;
        }
        // Wider bitmaps are cropped on the right to the printable width; the height is not
        // limited.
        int w = Math.min(bitmap.getWidth(), getMaxDots());
        int h = bitmap.getHeight();
        boolean[][] dots = new boolean[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = bitmap.getPixel(x, y);
                // Integer form of the 0.299R + 0.587G + 0.114B luminance. A dot prints only when
                // the pixel is mostly opaque and dark: pure red gives 76 and prints, while mid
                // grey gives 128 and does not.
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                dots[y][x] = Color.alpha(c) > 127 && lum < 128;
            }
        }
        // Any alignment other than 1 or 2 selects ESC a 0, which is left.
        byte[] align = alignment == 1 ? centerOpenBytes : alignment == 2 ? rightOpenBytes : centerCloseBytes;
        byte[] raster = raster(dots, w, h);
        try {
            os.write(align);
            os.write(raster);
            os.write(lineFeedBytes);
            os.write(centerCloseBytes);
        } catch (IOException e) {
            AppLog.printException(e);
            return 0;
        }
        // The count covers only the raster bytes, not the alignment and feed bytes around them. It
        // is 0 after a write failure.
        return raster.length;
    }

    /**
     * Prints a stored printer image (downloaded to the image folder), centred.
     */
    public void printImage(Class<? extends BasePrintTemplate> clazz, SdkPrinterImage sdkPrinterImage, OutputStream outputStream, String stickerCmd) {
        if (sdkPrinterImage == null || sdkPrinterImage.getImagePath() == null) {
            return;
        }
        // The image path is taken relative to StoragePaths.IMAGE_PATH. A file that fails to decode
        // prints nothing, not even stickerCmd.
        Bitmap bitmap = BitmapFactory.decodeFile(StoragePaths.IMAGE_PATH + sdkPrinterImage.getImagePath());
        if (bitmap == null) {
            return;
        }
        try {
            // stickerCmd goes out before the image in the printer charset. A failure there is
            // logged, and the image is still written.
            if (stickerCmd != null && outputStream != null) {
                outputStream.write(stickerCmd.getBytes(charset));
            }
        } catch (IOException e) {
            AppLog.printException(e);
        }
        writeBitmap(outputStream, bitmap, 1);
    }

    // ---------------------------------------------------------------- bytes

    protected void writeBytes(byte[] bytes) throws IOException {
        // Does nothing without a stream, so printers whose output is null still run the whole
        // render path.
        if (output != null && bytes != null && bytes.length > 0) {
            output.write(bytes);
        }
    }

    protected void flushOutput() throws IOException {
        if (output != null) {
            output.flush();
        }
    }

    private void initTags() {
        if (titleStart == null) {
            // The title is centred and double size, and ends with a font reset, a line feed and
            // left alignment. The subtitle is built the same way with double height.
            titleStart = centerOpenText + doubleSizeOnTag;
            titleEnd = fontResetText + lineFeedStr + centerCloseText;
        }
        if (subtitleStart == null) {
            subtitleStart = centerOpenText + doubleHeightOnTag;
            subtitleEnd = fontResetText2 + lineFeedStr + centerCloseText;
        }
    }

    /**
     * Printable dots per line: 384 on 58mm paper (32 chars), 576 on wider paper.
     */
    protected int getMaxDots() {
        // lineWidth is a character count: 32 or fewer (58mm) gives 384 dots, while 42 or 48 gives
        // 576.
        return lineWidth <= 32 ? 384 : 576;
    }

    /**
     * GS v 0 raster of a Code128 barcode, each module as wide as fits the paper (1 to 3 dots).
     */
    public static byte[] code128Raster(String code, int height, int maxDots) {
        boolean[] modules = new Code128Writer().encode(code);
        // The module width is maxDots divided by the module count, clamped to 1..3 dots. 384 dots
        // and 101 modules give 3 (a 303-dot barcode), and 200 modules give 1.
        int unit = Math.max(1, Math.min(3, maxDots / modules.length));
        int w = modules.length * unit;
        boolean[][] dots = new boolean[height][w];
        // Every row is identical: each column copies the module it falls in, found as x / unit.
        for (int x = 0; x < w; x++) {
            boolean black = modules[x / unit];
            for (int y = 0; y < height; y++) {
                dots[y][x] = black;
            }
        }
        return raster(dots, w, height);
    }

    /**
     * GS v 0 raster of a QR code of size x size dots.
     */
    public static byte[] qrRaster(String data, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII data encode, and margin 0 drops the quiet zone so the code fills
        // the requested size.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hints);
        // The matrix size is read back rather than assumed, because the encoder can return a
        // matrix larger than size x size when the code needs more modules.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        boolean[][] dots = new boolean[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                dots[y][x] = matrix.get(x, y);
            }
        }
        return raster(dots, w, h);
    }

    /**
     * ESC/POS "GS v 0" raster bit image, normal density.
     */
    public static byte[] raster(boolean[][] dots, int width, int height) {
        // Each row is padded to whole bytes: width 100 gives 13 bytes, with the last 4 bits blank.
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream(8 + bytesPerRow * height);
        // Header GS v 0 with mode 0, then the width in bytes and the height in dots, each written
        // as a low byte followed by a high byte.
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0x00);
        out.write(bytesPerRow & 0xFF);
        out.write((bytesPerRow >> 8) & 0xFF);
        out.write(height & 0xFF);
        out.write((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int b = 0; b < bytesPerRow; b++) {
                int v = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = b * 8 + bit;
                    if (x < width && dots[y][x]) {
                        // The most significant bit is the leftmost dot: dot 0 of a byte sets 0x80,
                        // and dot 7 sets 0x01.
                        v |= 0x80 >> bit;
                    }
                }
                out.write(v);
            }
        }
        return out.toByteArray();
    }
}
