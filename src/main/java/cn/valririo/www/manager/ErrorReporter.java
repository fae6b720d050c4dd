/*
 * Routes diagnostic text to two places. report, and its aliases reportError and logMessage,
 * enqueue text on the shared LogFileWriter instance, while log goes to AppLog alone. The receipt
 * helpers build one-line summaries from getters and pass them through report.
 * reportReceiptProducts calls reportReceipt first, so a receipt's header and its product line are
 * two consecutive entries. formatOperateLogs takes no part in logging; it only copies a list.
 */
package cn.valririo.www.manager;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.vo.OperateLog;

/**
 * Diagnostics: messages worth keeping go to the app's log file (LogFileWriter, uploaded with the
 * logs) and to logcat.
 */
public class ErrorReporter {
    /** Writes the message to the log file. */
    public static void report(String message) {
        LogFileWriter.getInstance().enqueueLog(message);
    }

    /**
     * Identical to report: no prefix or level is added, so an error entry reads the same as any
     * other line in the file.
     */
    public static void reportError(String message) {
        report(message);
    }

    public static void logMessage(String message) {
        report(message);
    }

    /** Logcat only. */
    public static void log(String message) {
        AppLog.log(message);
    }

    /** Records a hang receipt's identity and totals. */
    public static void reportReceipt(HangReceipt receipt) {
        // A null receipt is still recorded as a fixed line instead of failing on the getters.
        if (receipt == null) {
            report("hang receipt: null");
            return;
        }
        report("hang receipt uid=" + receipt.getUid() + ", sameId=" + receipt.getSameId() + ", markNO="
                + receipt.getMarkNO() + ", tables=" + receipt.getTableUids() + ", cnt=" + receipt.getCnt()
                + ", amount=" + receipt.getAmount() + ", status=" + receipt.getStatus());
    }

    /** Records a hang receipt with the products it carries. */
    public static void reportReceiptProducts(HangReceipt receipt, List<Product> products) {
        reportReceipt(receipt);
        // Each usable product adds a space, its uid, 'x' and its quantity; products 101 and 205
        // with quantities 2 and 1 give 'hang receipt products: 101x2 205x1', and a null list gives
        // the bare header.
        StringBuilder sb = new StringBuilder("hang receipt products:");
        if (products != null) {
            for (Product p : products) {
                // Entries without an SDK product are skipped without a note, so the line can list
                // fewer products than the list holds.
                if (p == null || p.getSdkProduct() == null) {
                    continue;
                }
                sb.append(' ').append(p.getSdkProduct().getUid()).append('x').append(p.getQty());
            }
        }
        report(sb.toString());
    }

    /** The operation logs in the form the upload sends (a new list; the given one is left alone). */
    public static List<OperateLog> formatOperateLogs(List<OperateLog> logs) {
        // Shallow copy: null gives an empty list, and the entries are the same OperateLog objects,
        // so editing one also edits it in the caller's list.
        return logs == null ? new ArrayList<OperateLog>() : new ArrayList<>(logs);
    }
}
