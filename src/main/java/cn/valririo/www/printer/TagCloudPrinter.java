/*
 * Cloud printer variant that expresses line feeds, cuts, enlarged text, alignment, feeds and codes
 * as text tags appended to the inherited buffer, with each command array rebuilt from its tag
 * through getBytes.
 */
package cn.valririo.www.printer;

import cn.valririo.www.hardware.printer.CloudPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

public class TagCloudPrinter extends CloudPrinter {

    public TagCloudPrinter(int indexInt, SdkCloudPrinter item) {
        super(indexInt, item);
        lineFeedStr = "<LF>";
        lineFeedBytes = lineFeedStr.getBytes();
        cutStr = "CUT";
        cutCmd = cutStr.getBytes();
        doubleSizeOnTag = "<DW>";
        doubleSizeOnCmd = doubleSizeOnTag.getBytes();
        fontResetText = "</DW>";
        fontResetCmd = fontResetText.getBytes();

        doubleHeightOnTag = "<DH>";
        doubleHeightOnCmd = doubleHeightOnTag.getBytes();
        fontResetText2 = "</DH>";
        fontResetBytes = fontResetText2.getBytes();

        centerOpenText = "<C>";
        centerOpenBytes = centerOpenText.getBytes();
        centerCloseText = "</C>";
        centerCloseBytes = centerCloseText.getBytes();

        rightOpenText = "<R>";
        rightOpenBytes = rightOpenText.getBytes();
        rightCloseText = "</R>";
        rightCloseBytes = rightCloseText.getBytes();
    }

    @Override
    protected boolean isReady() {
        // Readiness is the inherited ready flag, with no connection check.
        return ready;
    }

    @Override
    protected boolean isConnected() {
        return ready;
    }

    @Override
    protected void appendFeed(BasePrintTemplate job) {
        // The feed is the same fixed tag pair whatever the job.
        buffer.append("<LN>200</LN>")
                .append("<LF>");
    }

    @Override
    protected void appendCode(String text, int width, int height) {
        // The MTCODE marker is removed for both branches; a width of 0 gives a BC barcode and any
        // other width a QR code, each followed by the LF tag.
        String code = text.replace("MTCODE", "");
        if (width == 0) {
            buffer.append("<BC>")
                    .append(code)
                    .append("</BC>");
        } else {
            buffer.append("<QR>")
                    .append(code)
                    .append("</QR>");
        }

        buffer.append(lineFeedStr);
    }

    @Override
    public void printImage(Class<? extends BasePrintTemplate> clazz, SdkPrinterImage sdkPrinterImage, OutputStream outputStream, String stickerCmd) {
    }

    @Override
    public void closeConnection() {
    }
}
