/*
 * Wraps an already prepared SdkPrinterJob so it can be printed through the template interface.
 * toPrintStrings records the printer, then returns the cached lines if there are any, otherwise
 * the job's own lines.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.util.ListUtils;

import java.util.List;

public class PrintJobHolder extends BasePrintTemplate {

    private SdkPrinterJob job;
    private List<String> cachedLines;
    private Class printerClass;

    public PrintJobHolder(SdkPrinterJob job) {
        this.job = job;
    }

    /**
     * With this constructor job stays null, so toPrintStrings works only while cachedLines is
     * non-empty.
     */
    public PrintJobHolder() {
    }

    public Class getPrinterClass() {
        return printerClass;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        if (ListUtils.isNotEmpty(cachedLines)) {
            return cachedLines;
        }

        return job.getJob();
    }
}
