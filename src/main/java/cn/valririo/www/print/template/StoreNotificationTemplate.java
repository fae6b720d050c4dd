/*
 * Prints a store notification. The title is shown in double height, then the message is wrapped
 * into lines by PrintUtil. Next come a signature line and the company name of the current user,
 * both double height, and four blank line feeds that end the output.
 */
package cn.valririo.www.print.template;

import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.constant.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户通知打印模板
 */

public class StoreNotificationTemplate extends BasePrintTemplate {
    private SyncNotification notification;

    public StoreNotificationTemplate(SyncNotification notification) {
        this.notification = notification;
        AppLog.debug("StoreNotificationJob new");
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        PrintUtil printUtil = new PrintUtil(printer);
        ArrayList<String> notificationText = printUtil.getMessageLines(notification.getMessage());
        String shopNmae = AppStatic.sdkUser.getCompany();

        // Capacity matches the three styled lines, the message lines and the four trailing feeds.
        List<String> result = new ArrayList<>(3 + notificationText.size()+4);
        result.add(printer.doubleHeightOnTag + notification.getTitle() + printer.fontResetText2 + printer.lineFeedStr);
        result.addAll(notificationText);
        result.add(printer.doubleHeightOnTag + getResourceString(ResourceIds.string.store_notification_sign) + printer.fontResetText2 + printer.lineFeedStr);
        result.add(printer.doubleHeightOnTag + shopNmae + printer.fontResetText2 + printer.lineFeedStr);
        for (int i=0;i<4;i++){
            result.add(printer.lineFeedStr);
        }
        return result;
    }
}
