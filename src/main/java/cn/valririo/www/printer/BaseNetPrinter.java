/*
 * Network printer base that connects once per job. getOutputStream and getInputStream lazily open
 * a socket to printerIp:port through ensureSocket, BasePrinter.print renders the job onto that
 * stream, and writeKitchenOrder then closes it so the next job reconnects. prepareTasks uses the
 * index to decide which job kinds the printer accepts: the receipt slot, the label slot, or a
 * kitchen slot keyed by its own index. The socket, its streams and output are shared by the stream
 * getters and closeStream, which is why ensureSocket and closeStream lock the same monitor.
 */
package cn.valririo.www.printer;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.print.template.ReceiptLabelJobTemplate;
import cn.valririo.www.print.template.RefundKitchenJob;
import cn.valririo.www.print.template.ReserveJob;
import cn.valririo.www.print.template.TicketPrintRouter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Printer on the LAN reached over TCP (ESC/POS raw port 9100). The socket is opened on demand
 * when a job needs its streams and closed after each job.
 */
public abstract class BaseNetPrinter extends BasePrinter {
    public static final int DEFAULT_PORT = 9100;
    /** Index of the LAN receipt printer: it takes the receipt jobs (index 0) instead of a kitchen slot's. */
    public static final long RECEIPT_SLOT = -1L;
    /** Index of the LAN label printer: it takes the label jobs (index 0). */
    public static final long LABEL_SLOT = -2L;

    protected String printerIp = "";
    protected int port = DEFAULT_PORT;
    protected Socket socket;
    protected InetSocketAddress socketAddress;
    protected OutputStream socketOutput;
    protected InputStream inputStream;
    /**
     * Set true only after both streams are obtained, and set false when a connect attempt fails.
     */
    protected volatile boolean opened;

    public BaseNetPrinter(long index) {
        this.index = index;
    }

    public String getIpAddress() {
        return printerIp;
    }

    public void setAddress(String ip, int port) {
        this.printerIp = ip;
        this.port = port;
    }

    /**
     * Kitchen printers take the routed kitchen jobs of their slot / user printer uid; the receipt
     * and label printers the jobs of their kind.
     */
    @Override
    public void prepareTasks() {
        // The receipt printer also takes its line width from the paper setting, so
        // BasePrinter.getMaxDots picks 384 or 576 dots from it.
        if (index == RECEIPT_SLOT) {
            lineWidth = PaperUtil.getPaperWidth();
            addDefaultTasks();
            return;
        }
        // The label printer registers only the label job, and none of the receipt jobs.
        if (index == LABEL_SLOT) {
            addFilter(new PrintJobKey(ReceiptLabelJobTemplate.class, 0L));
            return;
        }
        // Any other index is a kitchen slot: four kitchen job kinds are registered, each keyed by
        // this printer's own index rather than 0.
        addFilter(new PrintJobKey(TicketPrintRouter.class, index));
        addFilter(new PrintJobKey(KitchenOrder.class, index));
        addFilter(new PrintJobKey(ReserveJob.class, index));
        addFilter(new PrintJobKey(RefundKitchenJob.class, index));
    }

    protected void connectTo(String address) {
        connectSocket(address);
    }

    /**
     * Opens the socket to address:port and its streams; sets opened.
     */
    protected void connectSocket(String address) {
        openSocket(address);
    }

    /**
     * Not overridable: the streams a job writes to are opened here, whatever a subclass does in
     * connectSocket (NetworkPrinter only checks there that the printer answers).
     */
    private void openSocket(String address) {
        // Any earlier socket and its streams are closed first, so a reconnect never leaves the
        // previous streams open.
        closeSocket();
        try {
            socket = new Socket();
            socketAddress = new InetSocketAddress(address, port);
            socket.setKeepAlive(true);
            socket.setSoTimeout(readTimeoutMs);
            // readTimeoutMs bounds reads from inputStream. The connect wait is at least 3000 ms
            // even when connectTimeoutMs is lower, so 1000 becomes 3000.
            socket.connect(socketAddress, Math.max(connectTimeoutMs, 3000));
            socketOutput = socket.getOutputStream();
            inputStream = socket.getInputStream();
            opened = true;
        } catch (Exception e) {
            AppLog.printException(e);
            opened = false;
            // On failure the half-built socket is closed, which nulls the fields again, so
            // ensureSocket retries on the next stream request.
            closeSocket();
        }
    }

    /**
     * Reconnects when there is no usable socket or output stream. With an empty or null printerIp
     * it does nothing, so getOutputStream returns null; BasePrinter's writes then skip, and
     * startPrint throws IOException naming the address.
     */
    private synchronized void ensureSocket() {
        if (socket == null || socket.isClosed() || !socket.isConnected() || socketOutput == null) {
            if (printerIp != null && printerIp.length() > 0) {
                openSocket(printerIp);
            }
        }
    }

    @Override
    protected OutputStream getOutputStream() {
        ensureSocket();
        return socketOutput;
    }

    @Override
    protected InputStream getInputStream() {
        ensureSocket();
        return inputStream;
    }

    @Override
    public boolean printJob(BasePrintTemplate job) throws PrinterException, IOException, InterruptedException {
        return printOrder(job);
    }

    /**
     * Renders the job onto getOutputStream(), then hands over to writeKitchenOrder().
     */
    public boolean printOrder(BasePrintTemplate template) throws PrinterException, IOException, InterruptedException {
        currentJob = template;
        // super.print is BasePrinter.print, which renders into the stream opened through
        // getOutputStream. A false result means the printer was not ready, and the connection is
        // closed before returning.
        if (!super.print(template)) {
            closeStream();
            return false;
        }
        // After a successful render the result is whatever writeKitchenOrder returns. The default
        // closes the socket, so every job uses a fresh connection.
        return writeKitchenOrder();
    }

    @Override
    protected boolean startPrint(BasePrintTemplate template) throws IOException {
        OutputStream os = output;
        if (os == null) {
            throw new IOException("no connection to " + printerIp + ":" + port);
        }
        os.flush();
        return true;
    }

    /**
     * Called after the job was written; the default closes the connection.
     */
    protected boolean writeKitchenOrder() {
        closeStream();
        return true;
    }

    @Override
    public synchronized void closeStream() {
        // output is cleared before the socket closes, so BasePrinter's writeBytes and flushOutput
        // skip writing instead of using a closed stream.
        output = null;
        closeSocket();
    }

    /**
     * Closes both streams and then the socket. Each failure is logged and each field is nulled
     * regardless, so this can run on a half-open or already closed connection.
     */
    private void closeSocket() {
        if (socketOutput != null) {
            try {
                socketOutput.close();
            } catch (IOException e) {
                AppLog.printException(e);
            }
            socketOutput = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                AppLog.printException(e);
            }
            inputStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                AppLog.printException(e);
            }
            socket = null;
        }
    }

    @Override
    public void resetConnection() {
        // initPrinter is called directly; in BasePrinter, open() only delegates to it.
        closeStream();
        initPrinter();
    }
}
