/*
 * Sets the inherited CloudPrinter format fields so line ends, double size, double height, centring
 * and right alignment are all written as brand 2 text tags, each byte field being the
 * platform-default encoding of its tag. appendCode writes barcodes and QR codes into the inherited
 * buffer as tags as well. Ready and connected both read the inherited ready flag, while image
 * printing and closing the connection do nothing.
 */
package cn.valririo.www.printer;

import cn.valririo.www.hardware.printer.CloudPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

/**
 * Brand 2 cloud printer: formatting goes as the brand's text tags.
 */
public class CloudPrinterBrand2Channel extends CloudPrinter {

    public CloudPrinterBrand2Channel(int indexInt, SdkCloudPrinter item) {
        super(indexInt, item);
        lineFeedStr = "\r\n";
        lineFeedBytes = lineFeedStr.getBytes();
        // Cutting gets empty text and empty bytes.
        cutStr = "";
        cutCmd = new byte[0];
        doubleSizeOnTag = "<FS2>";
        doubleSizeOnCmd = doubleSizeOnTag.getBytes();
        fontResetText = "</FS2>";
        fontResetCmd = fontResetText.getBytes();

        doubleHeightOnTag = "<FH2>";
        doubleHeightOnCmd = doubleHeightOnTag.getBytes();
        fontResetText2 = "</FH2>";
        fontResetBytes = fontResetText2.getBytes();

        centerOpenText = "<center>";
        centerOpenBytes = centerOpenText.getBytes();
        centerCloseText = "</center>";
        centerCloseBytes = centerCloseText.getBytes();

        rightOpenText = "<right>";
        rightOpenBytes = rightOpenText.getBytes();
        rightCloseText = "</right>";
        rightCloseBytes = rightCloseText.getBytes();
    }

    @Override
    protected boolean isReady() {
        return ready;
    }

    @Override
    protected boolean isConnected() {
        return ready;
    }

    @Override
    protected void appendCode(String text, int width, int height) {
        // MTCODE is removed from the text before tagging; width 0 selects the barcode tag, any
        // other width the QR tag, and height is not read. Example: "MTCODE123" with width 0
        // appends <BR2>123</BR2> and then "\r\n".
        String code = text.replace("MTCODE", "");
        if (width == 0) {
            buffer.append("<BR2>").append(code).append("</BR2>");
        } else {
            buffer.append("<QR>").append(code).append("</QR>");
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
