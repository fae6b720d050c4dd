/*
 * Builds the text lines of a queue-number slip from one stored queue record for a given printer.
 * toPrintStrings first binds the printer, sets its line width from the paper width and creates the
 * PrintUtil used for the title. It then adds the title, the number in double size, the optional
 * table type, party size and waiting count, the time, the store name and a closing greeting.
 */
package cn.valririo.www.print.job.template;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PaperUtil;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.queue.SyncQueueNumberRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue number slip (reprint) of a stored queue record, laid out like QueueNumberPrinter.
 */
public class QueueNumberTemplate extends BasePrintTemplate {
    /**
     * The record is fixed at construction and only read. Each optional field is skipped when null,
     * so it never prints as "null".
     */
    private final SyncQueueNumberRecord record;

    public QueueNumberTemplate(SyncQueueNumberRecord record) {
        this.record = record;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        // The line width is taken from the current paper setting on every call, not from the
        // record.
        printer.setLineWidth(PaperUtil.getPaperWidth());
        printUtil = new PrintUtil(printer);
        String lf = printer.lineFeedStr;

        List<String> strings = new ArrayList<>();
        strings.addAll(printUtil.toPrintLines("排队取号"));
        // A null prefix becomes empty so the number prints alone, e.g. prefix "A" and number 12
        // give "A12", and no prefix gives "12".
        String prefix = record.getQueueNumberPrefix() == null ? "" : record.getQueueNumberPrefix();
        // fontResetText closes the double-size tag before the line feed, so only the prefix and
        // number are enlarged.
        strings.add("排号：" + printer.doubleSizeOnTag + prefix + record.getQueueNumber() + printer.fontResetText + lf);
        if (record.getTablePrefix() != null) {
            strings.add("桌型：" + record.getTablePrefix() + lf);
        }
        if (record.getCurrentPeopleNumber() != null) {
            strings.add("用餐人数：" + record.getCurrentPeopleNumber() + " 人" + lf);
        }
        strings.add("取号时间：" + record.getDateTime() + lf);
        if (record.getWaitingCount() != null) {
            strings.add("前面等待：" + record.getWaitingCount() + lf);
        }
        // The store name comes from the SDK user held in AppStatic; with no user the line is left
        // out.
        if (AppStatic.sdkUser != null) {
            strings.add("门店名称：" + AppStatic.sdkUser.getCompany() + lf);
        }
        strings.add(printUtil.blankLine());
        strings.add("欢迎光临本店用餐，祝您用餐愉快！" + lf);
        return strings;
    }
}
