/*
 * Builds a picking task slip for several orders: a title, an optional cashier line, the document
 * time and the print time, then one row per product with its ordered quantity summed across all
 * orders. toPrintStrings first stores the printer and a PrintUtil; buildHeader and buildItems read
 * both, so toPrintStrings must run first. The merge step relies on List.indexOf, so two items are
 * combined exactly when SortingProductTask.equals treats the new task as equal to one already in
 * the list.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.mo.sorting.SortingProductTask;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.constant.ResourceIds.StringIds;

import java.util.ArrayList;
import java.util.List;

public class SortingTaskReceipt extends BasePrintTemplate {

    private List<NeedAllocationOrder> orders;
    /**
     * Printed as given, as the document time, above the current print time.
     */
    private String orderTime;

    public SortingTaskReceipt(List<NeedAllocationOrder> orders, String orderTime) {
        this.orders = orders;
        this.orderTime = orderTime;
    }
    private int nameWrapWidth;

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);

        ArrayList<String> result = new ArrayList<>();
        result.addAll(buildHeader());
        result.addAll(buildItems());
        return result;
    }

    public ArrayList<String> buildHeader() {
        //"拣货任务单"
        ArrayList<String> list = new ArrayList<>();
        // The title may take more than one line, because centerLines returns a list.
        list.addAll(printUtil.centerLines("\u62e3\u8d27\u4efb\u52a1\u5355"));

        if (AppStatic.cashierData != null && AppStatic.cashierData.getLoginCashier() != null) {
            String cashierText = "\u5206\u62e3\u5458" + ":" + AppStatic.cashierData.getLoginCashier().getName();
            list.add(cashierText + printer.lineFeedStr);
        }

        String timeStr = "单据时间" + ":" + orderTime;
        list.add(timeStr + printer.lineFeedStr);

        timeStr = "打印时间" + ":" + DateUtil.getCurrentDateTime();
        list.add(timeStr + printer.lineFeedStr);
        list.add(printUtil.dashLine());

        return list;
    }

    private ArrayList<String> buildItems() {
        ArrayList<String> itemLines = new ArrayList<>(2);
        String productName = getResourceString(StringIds.deposit_print_product_name);

        String qtyHeader = "订货量";
        List<String> itemHeaders = printUtil.twoColumns(productName, qtyHeader);
        itemLines.addAll(itemHeaders);
        // The name column is what the quantity header leaves of the line
        this.nameWrapWidth = maxLineLen - TextUtil.visualLength(qtyHeader, printer) - 1;

        itemLines.add(printUtil.dashLine());

        // Merge the quantities of the same product across all orders
        List<SortingProductTask> products = new ArrayList<>();

        for (NeedAllocationOrder order : orders) {
            for (NeedAllocationOrderItem item : order.getItems()) {
                // A fresh task is built for every order item, so the caller's items are never
                // changed by the merge.
                SortingProductTask spt = new SortingProductTask();
                spt.setProductUid(item.getProductUid());
                spt.setProductName(item.getProductName());
                spt.setQty(item.getQuantity());
                spt.setUnitName(item.getProductUnitName());

                // indexOf scans the list with equals, so the merge costs one linear scan per item.
                int index = products.indexOf(spt);
                if (index > -1) {
                    SortingProductTask existSpt = products.get(index);
                    // Quantities add as BigDecimal; for example, 3 from one order and 2 from
                    // another give 5. The first task's name and unit are the ones kept.
                    existSpt.setQty(existSpt.getQty().add(spt.getQty()));
                    products.set(index, existSpt);
                } else {
                    products.add(spt);
                }
            }
        }

        // Products print in the order they were first seen across the orders.
        for (SortingProductTask task : products) {
            String name = task.getProductName();
            // The quantity uses BigDecimal.toString, so its scale shows as stored (for example
            // "5.00kg" rather than "5kg").
            String qtyStr = "" + task.getQty() + task.getUnitName();

            // A name wider than nameWrapWidth gets its own line, and the quantity goes
            // right-aligned on the next line.
            if (TextUtil.visualLength(name, printer) > this.nameWrapWidth) {
                itemLines.add(name + printer.lineFeedStr);
                itemLines.addAll(printUtil.rightAlign(qtyStr));
            } else {
                itemLines.addAll(printUtil.twoColumns(name, qtyStr));
            }

        }


        return itemLines;
    }
}
