/*
 * Cloud printer variant that writes text markup tags instead of printer control bytes. The
 * constructor swaps each inherited command array and its string for a tag, keeping each pair in
 * step through getBytes, and the overrides append tags for the cash drawer, barcodes and QR codes
 * to the inherited buffer.
 */
package cn.valririo.www.printer;

import cn.valririo.www.hardware.printer.CloudPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.vo.SdkPrinterImage;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.OutputStream;

public class PluginCloudPrinter extends CloudPrinter {

    private final String pluginTag = "<PLUGIN>";

    public PluginCloudPrinter(int indexInt, SdkCloudPrinter item) {
        super(indexInt, item);
        lineFeedStr = "<BR>";
        lineFeedBytes = lineFeedStr.getBytes();
        cutStr = "CUT";
        cutCmd = cutStr.getBytes();
        doubleSizeOnTag = "<B>";
        doubleSizeOnCmd = doubleSizeOnTag.getBytes();
        fontResetText = "</B>";
        fontResetCmd = fontResetText.getBytes();

        doubleHeightOnTag = "<L>";
        doubleHeightOnCmd = doubleHeightOnTag.getBytes();
        fontResetText2 = "</L>";
        fontResetBytes = fontResetText2.getBytes();

        drawerPulseCmd = pluginTag.getBytes();

        centerOpenText = "<C>";
        centerOpenBytes = centerOpenText.getBytes();
        centerCloseText = "</C>";
        centerCloseBytes = centerCloseText.getBytes();

        rightOpenText = "<RIGHT>";
        rightOpenBytes = rightOpenText.getBytes();
        rightCloseText = "</RIGHT>";
        rightCloseBytes = rightCloseText.getBytes();

        this.mode = 2;
    }

    @Override
    protected boolean isReady() {
        // Readiness is the inherited ready flag; no connection is checked.
        return ready;
    }

    @Override
    protected boolean isConnected() {
        return ready;
    }

    @Override
    protected void openCashDrawer() {
        buffer.append(pluginTag);
    }

    @Override
    protected void appendCode(String text, int width, int height) {
        if (width == 0) {
            String code = text.replace("MTCODE", "");

            // After the MTCODE marker is removed, codes over 14 characters use the BC128_C tags,
            // shorter ones containing a lowercase a-z letter go through
            // PluginBarcodeEncoder.encodeMixedCase, and the rest use BC128_A; for example "AB12"
            // becomes <BC128_A>AB12</BC128_A>.
            if (code.length() > 14) {
                buffer.append("<BC128_C>")
                        .append(code)
                        .append("</BC128_C>");
            } else {
                if (code.matches("[\\s\\S]*[a-z]+[\\s\\S]*")) {
                    String encode = PluginBarcodeEncoder.encodeMixedCase(code);
                    buffer.append(encode);
                } else {
                    buffer.append("<BC128_A>")
                            .append(code)
                            .append("</BC128_A>");
                }
            }
        } else {
            // Any nonzero width selects a QR tag around the text as passed, with no marker removal
            // in this branch.
            buffer.append("<QR>")
                    .append(text)
                    .append("</QR>");
        }

        buffer.append(lineFeedStr);
    }

    @Override
    protected void appendQrCode(String text) {
        text = text.replace("MTCODE", "");
        // The marker is stripped before the call because the QR branch of appendCode keeps the
        // text as given.
        appendCode(text, QuickQRcodeEncoder.qrCodeSize(), QuickQRcodeEncoder.qrCodeSize());
    }

    @Override
    public void printImage(Class<? extends BasePrintTemplate> clazz, SdkPrinterImage sdkPrinterImage, OutputStream outputStream, String stickerCmd) {
    }

    @Override
    public void closeConnection() {
    }
}
