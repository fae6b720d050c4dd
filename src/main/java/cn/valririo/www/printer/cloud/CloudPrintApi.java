/*
 * Contract every cloud brand implements; outcomes come back through the PrintCallback instead of
 * return values.
 */
package cn.valririo.www.printer.cloud;

import android.graphics.Bitmap;

import cn.valririo.www.mo.SdkCloudPrinter;

/**
 * HTTP API of one cloud printer brand.
 */
public interface CloudPrintApi {
    void printText(SdkCloudPrinter printer, String content, PrintCallback callback);

    /**
     * Takes the same arguments as printText; both brand implementations forward it there.
     */
    void printTextBatch(SdkCloudPrinter printer, String content, PrintCallback callback);

    void printBitmap(SdkCloudPrinter printer, Bitmap bitmap, PrintCallback callback);
}
