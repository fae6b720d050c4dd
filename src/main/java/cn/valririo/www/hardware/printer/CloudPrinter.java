/*
 * Renders print templates into an in-memory text buffer and sends that text to a cloud printing
 * service instead of a device stream. The constructor sets line width from the type and settings
 * and looks up a brand-specific CloudPrintApi. print clears the buffer and delegates to the base
 * print; the text, title, subtitle, feed and QR overrides here append to that buffer. startPrint
 * submits the buffer asynchronously, and its callback parses the brand's reply. On failure it
 * resets the template for retry and reports status 4.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.printer.BasePrinter;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PaperUtil;
import cn.valririo.www.printer.PrintJobKey;
import cn.valririo.www.printer.cloud.CloudPrintApi;
import cn.valririo.www.printer.cloud.PrintCallback;
import cn.valririo.www.printer.cloud.PrinterRegistry;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.print.template.OrderReceiptTemplate;
import cn.valririo.www.print.template.TicketResultEvent;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.cloudPrint.ChaseResponse;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

public abstract class CloudPrinter extends BasePrinter {
    protected final String receiptPrinterName = "收银云小票机";
    protected final String tableOrderPrinterName = "压桌单云小票机";
    protected final String deliveryPrinterName = "配送单云小票机";

    protected SdkCloudPrinter sdkPrinter;
    protected CloudPrintApi brandPrinter;
    protected StringBuilder buffer;
    /**
     * Set in the constructor to true when the printer uid exceeds 1000, for example 1001. It
     * selects the receipt paper setting for line width and skips default job filters in
     * prepareTasks.
     */
    private boolean userDefined = false;

    public CloudPrinter(int type, SdkCloudPrinter printer) {
        this.enabled = false;
        this.type = type;
        sdkPrinter = printer;
        ready = true;
        // index holds the printer uid; getName matches it against local user printer uids.
        index = printer.getUid();
        userDefined = printer.getUid() > 1000;
        // The brand code picks the CloudPrintApi used by startPrint, and the same code picks the
        // reply parser there.
        brandPrinter = PrinterRegistry.INSTANCE.getPrinter(printer.getBrand());
        buffer = new StringBuilder();

        // Line width in characters: type 1 follows AppSettings.w58Table and type 2 follows
        // deliveryPrinterNarrowPaper, each giving 32 when true and 48 when false. Other types use
        // receiptPaper58 when user-defined, else PaperUtil.
        if (this.type == 1) {
            this.charsPerLine = AppSettings.w58Table ? this.bufferSize / 32 : this.bufferSize / 42;
            this.lineWidth = AppSettings.w58Table ? 32 : 48;
        } else if (this.type == 2) {
            this.lineWidth = AppSettings.deliveryPrinterNarrowPaper ? 32 : 48;
        } else {
            if (userDefined) {
                this.lineWidth = AppSettings.receiptPaper58 ? 32 : 48;
            } else {
                this.lineWidth = PaperUtil.getPaperWidth();
            }
        }
        this.feedCount = 1;

        // Beep, prefix and init sequences are emptied because output goes into a text buffer
        // rather than to a device.
        this.beepStr = "";
        this.beepCmd = new byte[0];
        this.prefix = "";
        this.initBytes = new byte[0];

        // Construction ends with the printer paused.
        setPaused(true);
    }

    public SdkCloudPrinter getPrinter() {
        return sdkPrinter;
    }

    @Override
    public String getName() {
        // Types 1 and 2 return fixed names. Otherwise the first local user printer whose uid
        // equals index supplies the name, and the receipt name is the fallback when none matches
        // or the matched name is null.
        if (this.type == 1) {
            return tableOrderPrinterName;
        }
        if (this.type == 2) {
            return deliveryPrinterName;
        }
        String result = null;
        for (LocalUserPrinter userPrinter : AppStatic.localUserPrinters) {
            if (userPrinter.getSyncUserPrinter().getUid() == index) {
                result = userPrinter.getSyncUserPrinter().getName();
                break;
            }
        }
        if (result != null) {
            return result;
        }

        return receiptPrinterName;
    }

    @Override
    public String getShowName() {
        // Display names come from string resources; unlike getName, no user printer lookup is
        // done.
        if (this.type == 1) {
            return ManagerApp.getInstance().getString(R.string.printer_name_table);
        }
        if (this.type == 2) {
            return ManagerApp.getInstance().getString(R.string.printer_name_delivery);
        }
        return ManagerApp.getInstance().getString(R.string.printer_name_receipt);
    }

    @Override
    public void prepareTasks() {
        // Type 2 adds the order receipt key without clearing existing filters. Non-user-defined
        // printers of other types get the defaults, and user-defined printers of those types add
        // nothing here.
        if (this.type == 2) {
            filters.add(new PrintJobKey(OrderReceiptTemplate.class, 0L));
        } else if (!userDefined) {
            addDefaultTasks();
        }
    }

    @Override
    protected void addDefaultTasks() {
        // Types 1 and 2 clear all filters and leave exactly one job key; other types use the base
        // defaults.
        if (this.type == 1) {
            filters.clear();
            filters.add(new PrintJobKey(TicketResultEvent.class, 0L));
        } else if (this.type == 2) {
            filters.clear();
            filters.add(new PrintJobKey(OrderReceiptTemplate.class, 0L));
        } else {
            super.addDefaultTasks();
        }
    }

    @Override
    public boolean print(BasePrintTemplate template) throws BasePrinter2.PrinterException, IOException, InterruptedException {
        // Clears text left from the previous job so the result covers only this template.
        buffer.setLength(0);

        super.print(template);

        // True only if the base print left some text in the buffer, so an empty rendering yields
        // false.
        return buffer.length() > 0;
    }

    @Override
    protected boolean startPrint(BasePrintTemplate template) {
        AppLog.log("CloudEscPrinter startPrint");
        // Nothing is sent for an empty buffer, and false is returned.
        if (buffer.length() > 0) {
            // The request is asynchronous: returning true means the text was handed to the brand
            // API, not that it printed. Failures show up later in the callback.
            brandPrinter.printText(sdkPrinter, buffer.toString(), new PrintCallback() {
                @Override
                public void onSuccess(String response) {
                    AppLog.log("CloudEscPrinter response = " + response);
                    // Replies are parsed per brand: brand 1 fails when ret is nonzero, brand 2
                    // when error is not "0", brand 3 when code is not "0". Any other brand's reply
                    // is only logged. Each failure sets status 0, marks the template for retry and
                    // reports status 4.
                    switch (CloudPrinter.this.sdkPrinter.getBrand()) {
                        case 1:
                            Type type2 = new TypeToken<FeieResponse<String>>() {
                            }.getType();
                            FeieResponse<String> feieResponse = GsonUtil.getGson().fromJson(response, type2);
                            if (feieResponse.getRet() != 0) { // 打印失败
                                template.setStatus(0);
                                template.setRetryPrint(true);
                                CloudPrinter.this.notifyStatus(4);
                            }
                            break;
                        case 2:
                            Type type = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                            }.getType();
                            YlyResponse<YlyPrintResponse> ylyResponse = GsonUtil.getGson().fromJson(response, type);
                            if (!"0".equals(ylyResponse.getError())) {
                                template.setStatus(0);
                                template.setRetryPrint(true);
                                CloudPrinter.this.notifyStatus(4);
                            }
                            break;
                        case 3:
                            ChaseResponse chaseResponse = GsonUtil.getGson().fromJson(response, ChaseResponse.class);
                            if (!"0".equals(chaseResponse.getCode())) {
                                template.setStatus(0);
                                template.setRetryPrint(true);
                                CloudPrinter.this.notifyStatus(4);
                            }
                            break;
                    }
                }

                @Override
                public void onError(VolleyError error, String message) {
                    // Transport errors get the same treatment as a rejected reply.
                    template.setStatus(0);
                    template.setRetryPrint(true);
                    CloudPrinter.this.notifyStatus(4);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean checkReady(BasePrintTemplate template) {
        // When not ready, status 4 is both notified and posted as a print event for this template
        // before returning false.
        if (!isReady()) {
            //设备未连接
            notifyStatus(4);
            postPrintEvent(template, 4);
            return false;
        }
        return true;
    }

    @Override
    protected void appendFeed(BasePrintTemplate template) {
        // Appends feedCount line feeds plus one more, so feedCount 1 from the constructor gives
        // two.
        for (int i = 0; i < feedCount; ++i) {
            buffer.append(lineFeedStr);
        }
        buffer.append(lineFeedStr);
    }

    @Override
    public void writeLines(List<String> lines, int lineCount) {

    }

    @Override
    protected void onBeforePrint() {

    }

    @Override
    protected void onAfterPrint() {

    }

    @Override
    protected void finishPrint() {

    }

    @Override
    protected InputStream openInputStream() {
        return null;
    }

    @Override
    protected OutputStream openOutputStream() {
        return null;
    }

    @Override
    protected void appendQrCode(String data) {
        // Every MTCODE substring is removed before encoding, so "MTCODE123" becomes "123"; the
        // cleaned text is then also appended as a title.
        data = data.replace("MTCODE", "");
        writeQrCode(data, 0, QuickQRcodeEncoder.qrCodeSize());

        // writeTitle here only appends to the buffer; any exception is printed and ignored.
        try {
            writeTitle(null, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean writeText(OutputStream os, String str) {
        // The stream argument is ignored: all text collects in buffer, and the call always reports
        // success.
        buffer.append(str);
        return true;
    }

    @Override
    protected boolean writeTitle(OutputStream os, String title) {
        buffer.append(titleStart).append(title).append(titleEnd);
        return true;
    }

    @Override
    protected boolean writeSubtitle(OutputStream os, String subTitle) {
        buffer.append(subtitleStart).append(subTitle).append(subtitleEnd);
        return true;
    }

    @Override
    public String wrapStyle(boolean bold, boolean doubleSize, boolean smallFont, String str) {
        // Bold with double size uses the double-size tag and bold alone uses the double-height
        // tag, each with its own reset text. smallFont is ignored, and double size without bold
        // leaves str unchanged.
        if (bold && doubleSize) {
            return doubleSizeOnTag + str + fontResetText;
        } else if (bold) {
            return doubleHeightOnTag + str + fontResetText2;
        }
        return str;
    }

    @Override
    public int writeBitmap(OutputStream os, Bitmap bitmap, int alignment) {
        return 0;
    }
}
