/*
 * Base state and helpers shared by printer implementations: filtered job intake, status and
 * print-progress reporting on the event bus, and command byte arrays with their string forms.
 * submitJob accepts a job only when its class and printer index match a registered filter, then
 * stamps, records and queues a clone on the concurrent jobQueue, while printJob and the connection
 * methods are left abstract. postStatus and postPrintEvent each remember their last post and skip
 * exact repeats, so those fields are per-instance dedup state. The static buffer and line figures
 * are computed at class load and again whenever loadConfig is called.
 */
package cn.valririo.www.printer;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.PrintHistoryDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.ErrorReporter;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.print.template.PrintHistoryItem;
import cn.valririo.www.print.template.TicketPrintRouter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BasePrinter2 {
    /**
     * Per printer, so a printer that replaces it (the plugin cloud printer) leaves the others' pulse.
     */
    public byte[] drawerPulseCmd = new byte[]{(byte) 0x1B, (byte) 0x70, 0, (byte) 0x7F, (byte) 0xFF};
    public static final byte[] paperStatusCmd = new byte[]{0x1b, (byte) 0x76};
    public static final byte[] statusQueryCmd1 = new byte[]{0x10, 0x04, 0x01};
    public static final byte[] statusQueryCmd2 = new byte[]{0x10, 0x04, 0x02};
    public static final byte[] statusQueryCmd3 = new byte[]{0x10, 0x04, 0x03};
    public static final byte[] statusQueryCmd4 = new byte[]{0x10, 0x04, 0x04};
    public static final byte[] pageModeOnCmd = new byte[]{0x1F, 0x21, 0x5A};
    public static final byte[] pageModeOffCmd = new byte[]{0x1F, 0x21, 0x59};

    /**
     * Defaults only until the static block below runs initBufferSizes at class load; after that
     * both follow AppSettings and change only through loadConfig.
     */
    public static int bufferSize = 8192;
    public static int charsPerLine = 20;

    static {
        initBufferSizes();
    }

    protected int connectTimeoutMs = 1111;
    protected int readTimeoutMs = 2222;
    protected int retryDelayMs = 300;
    protected long index;

    public byte[] doubleSizeOnCmd = new byte[]{0x1C, 0x21, 12, 0x1b, 0x21, 48};
    /**
     * Each tag is built from the array just above it when the instance is created, using the
     * platform default charset; a subclass that replaces an array must replace the matching string
     * too, as the cloud printers do.
     */
    public String doubleSizeOnTag = new String(doubleSizeOnCmd);
    public byte[] doubleHeightOnCmd = new byte[]{0x1C, 0x21, 8, 0x1b, 0x21, 16};
    public String doubleHeightOnTag = new String(doubleHeightOnCmd);
    public byte[] fontResetCmd = new byte[]{0x1C, 0x21, 0x00, 0x1b, 0x21, 0};
    public String fontResetText = new String(fontResetCmd);
    /**
     * fontResetBytes and fontResetText2 start as the same array and string as fontResetCmd and
     * fontResetText; wrapWithInit closes width-only text with fontResetText2, so a subclass can
     * give that case its own closing form.
     */
    public byte[] fontResetBytes = fontResetCmd;
    public String fontResetText2 = fontResetText;
    public byte[] initCmd = new byte[]{0x1b, 0x40};
    public byte[] lineSpacingDefaultCmd = new byte[]{0x1B, 0x32};
    public byte[] lineFeedBytes = new byte[]{0x0D, 0x0A};
    public String lineFeedStr = new String(lineFeedBytes);
    public String newLineStr = "\n";
    public byte[] cutCmd = new byte[]{0x1d, 0x56, 0x00};
    public byte[] partialCutCmd = new byte[]{0x1D, 0x56, 0x31, 0x00};
    public String cutStr = new String(cutCmd);
    public String partialCutStr = new String(partialCutCmd);
    public byte[] beepCmd = new byte[]{0x1b, 0x42, 0x04, 0x01};
    public String beepStr = new String(beepCmd);
    public byte[] formFeedCmd = new byte[]{0x1D, 0x0C};
    /**
     * Copied onto each job clone as its maximum line length in submitJob, so setLineWidth affects
     * only jobs submitted afterwards.
     */
    protected int lineWidth = 42;
    protected int printerType = -1;
    protected long lastActiveTime = 0;
    public int printerMode;
    protected boolean enabled = true;
    public int jobCount;
    protected Queue<BasePrintTemplate> jobQueue = new ConcurrentLinkedQueue<>(); //接收到的打印任务队列
    protected BasePrintTemplate currentJob; //当前正在打印的任务(可以是第一个任务，也可以不是)
    private boolean paused; //是否被暂停
    /**
     * Job class and printer index pairs this printer accepts; submitJob drops any job whose key is
     * not listed, so an empty list accepts nothing.
     */
    protected List<PrintJobKey> filters = new ArrayList<>();

    /**
     * Last status and show name sent by postStatus, used to skip a repeat of the same pair.
     */
    protected int lastStatus = -1;
    protected String lastShowName = "";
    /**
     * Last event sent by postPrintEvent, kept to drop a repeat of the same uid and status.
     */
    private PrintEvent lastPrintEvent;
    protected String charset = "GB18030";

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public Queue<BasePrintTemplate> getJobQueue() {
        return jobQueue;
    }

    public BasePrintTemplate getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(BasePrintTemplate currentJob) {
        this.currentJob = currentJob;
    }

    public abstract String getName();

    public String getShowName() {
        return getName();
    }

    public void submitJob(BasePrintTemplate job, long index) {
        // A job is accepted only when filters holds a key equal to its class plus the given index;
        // otherwise nothing is stamped, recorded or queued.
        boolean passed = false;
        PrintJobKey key = new PrintJobKey(job.getClass(), index);
        if (filters.contains(key)) {
            passed = true;
        }
        if (passed) {
            AppLog.printDebug("jobComing add: printer = " + getClass() + ", job = " + job);
            // prepareJob stamps the caller's job before the clone is taken; the history record,
            // the line width and the queue all act on the clone rather than the caller's object.
            prepareJob(job, index);
            BasePrintTemplate jobClone = job.clone();
            saveJobRecord(jobClone, index);
            jobClone.setMaxLineLen(lineWidth);
            jobQueue.offer(jobClone);
        }
    }

    public void prepareJob(BasePrintTemplate job, long index) {
        // Only ticket-router jobs get a fresh uid and this index, and only on a first print; a
        // retry keeps whatever uid and index it already carries.
        if (job instanceof TicketPrintRouter && !job.isRetryPrint()) {
            job.setUid(DecimalUtils.generateUid());
            job.setIndex(index);
        }
    }

    public void saveJobRecord(BasePrintTemplate job, long index) {
        // A history row is written only for ticket-router jobs with a positive index on printers
        // that implement HistoryTrackedPrinter; an index of 0 or below writes nothing.
        if (job instanceof TicketPrintRouter && index > 0 && this instanceof HistoryTrackedPrinter) {
            PrintHistoryItem printHistoryItem = new PrintHistoryItem();
            printHistoryItem.setUid(job.getUid());
            printHistoryItem.setPrintAction(3);
            printHistoryItem.setPrintState(0);
            printHistoryItem.setAddTime(DateUtil.getDateTimeStr());
            printHistoryItem.setPrintData(GsonUtil.getInstance().toJson(job.toPrintStrings(this)));
            printHistoryItem.setPrintAbstract(job.getPrintAbstract());

            // Device info comes from the first local printer whose synced uid equals index; with
            // no match the field stays unset and the row is still inserted.
            for (LocalUserPrinter localUserPrinter : AppStatic.localUserPrinters) {
                if (localUserPrinter.getSyncUserPrinter().getUid() == index) {
                    printHistoryItem.setPrintDeviceInfo(GsonUtil.getInstance().toJson(localUserPrinter));
                    break;
                }
            }


            PrintHistoryDao.getInstance().insertHistory(printHistoryItem);
        }
    }

    public void queueJob(BasePrintTemplate job) {
        // Offers the job as given, without the filter check, uid stamping, history record, cloning
        // and line width that submitJob applies.
        this.jobQueue.offer(job);
    }

    public List<PrintJobKey> getFilters() {
        return filters;
    }

    public void addFilter(PrintJobKey filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    public void clearFilters() {
        filters.clear();
    }

    /**
     * 向外部汇报状态
     */

    public void postStatus(int status, String msg) {
        // A call is dropped when both the status and the current show name equal the last ones
        // posted; a new show name with the same status still goes through.
        if (lastStatus == status && lastShowName.equals(getShowName())) {
            return;
        }
        final String model = DeviceUtil.getModel();
        AppLog.error("dbg", ">>>>>>>>>>>>>>model ==== " + model);
        // For one company setting and two device model values the method returns before lastStatus
        // is updated, so nothing is posted and every later call repeats this check.
        if (AppSettings.company.equals("sunmi")) {
            if ("rk3368".equalsIgnoreCase(model) || "rk3288".equalsIgnoreCase(model)) {
                return;
            }
        }

        lastStatus = status;
        DeviceEvent event = new DeviceEvent();
        event.setDevice(0);
        event.setDeviceName(getName());
        event.setType(status);
        event.setIndex(index);
        event.setMsg(msg);
        lastShowName = getShowName();
        event.setShowName(lastShowName);
        AppStatic.updateNetStatus(event);
        BusProvider.getInstance().post(event);
    }

    public void notifyStatus(int status) {
        postStatus(status, null);
    }

    /**
     * 有些比较特殊的打印机（例如云打印机）需要覆写类型检查
     */
    protected boolean canPrint(BasePrintTemplate job) {
        return true;
    }

    protected int getStatus() {
        return 0;
    }

    @Override
    public boolean equals(Object arg0) {
        // Two printers are equal when getName returns equal strings, even if their classes differ.
        if (arg0 != null && arg0 instanceof BasePrinter2) {
            BasePrinter2 other = (BasePrinter2) arg0;
            return getName().equals(other.getName());
        }
        return false;
    }

    public int getPrinterType() {
        return printerType;
    }

    /**
     * 判断底层连接是否可用，由子类实现
     */
    protected abstract boolean isConnected();

    /**
     * 有些时候需要做的其他准备工作
     */
    protected abstract boolean isReady();

    /**
     * 关闭连接，由子类实现
     */
    public abstract void closeConnection();

    /**
     * 重复发送次数，用到的时候由子类实现
     */
    protected int getRetryCount() {
        return 0;
    }

    /**
     * 重建连接，由子类实现
     */
    public abstract void reconnect();

    protected boolean isDirectMode() {
        return false;
    }

    protected boolean isAutoConfirm() {
        return true;
    }

    protected abstract OutputStream openOutputStream();

    public boolean needsReset() {
        return false;
    }

    public long getIndex() {
        return index;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Posts status 3 for the current job through postPrintEvent and always reports success; with
     * no current job, or one that is not traced, nothing is posted.
     */
    protected boolean reportPrinting() {
        postPrintEvent(currentJob, 3);
        return true;
    }

    public void postPrintEvent(BasePrintTemplate job, int status) {
        // Only non-null jobs that ask to be traced produce events.
        if (job == null || !job.isHaveToTrace()) {
            return;
        }
        PrintEvent lastEvent = lastPrintEvent;
        // A call with the same uid and status as the last event is skipped, so repeated progress
        // reports post each stage once per job.
        if (lastEvent != null && lastEvent.getUid() == job.getUid() && lastEvent.getStatus() == status) {
            return;
        }
        PrintEvent event = new PrintEvent();
        event.setUid(job.getUid());
        event.setClazz(job.getClass());
        event.setQty(job.getCnt());
        event.setStatus(status);
        lastPrintEvent = event;
        BusProvider.getInstance().post(event);
    }

    public static void initBufferSizes() {
        // Integer division throughout: with printBufferKb 8 the buffer is 8192 bytes; 58mm paper
        // gives 8192/32 = 256, halved to 128, minus 4 = 124, and any other width gives 8192/42 =
        // 195, then 97, then 93.
        bufferSize = 1024 * AppSettings.printBufferKb;

        if (AppSettings.paperWidth.equals("58mm")) {
            charsPerLine = bufferSize / 32;
        } else {
            charsPerLine = bufferSize / 42;
        }
        charsPerLine = charsPerLine / 2;
        charsPerLine = charsPerLine - 4;
    }

    /**
     * Re-reads the buffer and paper settings after they change.
     */
    public static void loadConfig() {
        initBufferSizes();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    protected void logDebug(String message) {
        if (AppSettings.isDebug) {
            ErrorReporter.log(message);
        }
    }

    public byte[] buildInitBytes(boolean doubleWidth, boolean doubleHeight, boolean bold) {
        // Both flags pick doubleSizeOnCmd, doubleWidth alone picks doubleHeightOnCmd, and
        // doubleHeight alone picks nothing; bold with no size command falls back to fontResetCmd,
        // and with neither doubleWidth nor bold the result is null.
        boolean isWide = doubleWidth && doubleHeight;
        byte[] specialCmd = null;
        if (isWide) {
            specialCmd = doubleSizeOnCmd;
        } else if (doubleWidth) {
            specialCmd = doubleHeightOnCmd;
        }
        if (bold && specialCmd == null) {
            specialCmd = fontResetCmd;
        }

        byte[] realSpecialCmd = null;
        if (specialCmd != null) {
            // The chosen field array is copied so the bold bit below never changes the shared
            // command.
            realSpecialCmd = new byte[specialCmd.length];
            for (int i = 0; i < specialCmd.length; i++) {
                realSpecialCmd[i] = specialCmd[i];
            }

            // Bold ORs 8 into byte 5, so the chosen command must hold at least six bytes; bold
            // alone, for example, yields fontResetCmd with its last byte changed from 0 to 8.
            if (bold) {
                realSpecialCmd[5] = (byte) (realSpecialCmd[5] | (1 << 3));//设置为正常高度/粗体(将第四位置为1,开启粗体模式)
            }
        }
        return realSpecialCmd;
    }

    public String buildInitString(boolean doubleWidth, boolean doubleHeight, boolean bold) {
        // new String fails on the null that buildInitBytes returns when neither doubleWidth nor
        // bold is set, so callers must set one of them.
        return new String(buildInitBytes(doubleWidth, doubleHeight, bold));
    }

    public String wrapWithInit(boolean doubleWidth, boolean doubleHeight, boolean bold, String text) {
        // 仅在需要放大时生成指令，否则 buildInitBytes 可能返回 null
        String initStr = doubleWidth ? buildInitString(doubleWidth, doubleHeight, bold) : "";
        String padding;
        // Both flags wrap the text in the init command and fontResetText, width alone closes with
        // fontResetText2, and height-only or bold-only requests return the text unchanged.
        if (doubleWidth && doubleHeight) {
            padding = initStr + text + fontResetText;
        } else if (doubleWidth) {
            padding = initStr + text + fontResetText2;
        } else {
            padding = text;
        }
        return padding;
    }

    @Override
    public String toString() {
        return getName();
    }

    public abstract boolean printJob(BasePrintTemplate job) throws PrinterException, IOException, InterruptedException;

    protected abstract InputStream openInputStream();

    public static class PrinterException extends Exception {
        private static final long serialVersionUID = 702519727800277016L;

        public PrinterException(String msg) {
            super(msg);
        }

        @Override
        public boolean equals(Object o) {
            // Messages are compared only when the other object is exactly a PrinterException;
            // subclasses and other types fall back to identity through Object.equals.
            if (o == null || o.getClass() != PrinterException.class) {
                return super.equals(o);
            }
            return this.getMessage().equals(((PrinterException) o).getMessage());
        }
    }

    public void shutdown() {
    }
}
