/*
 * Builds the printable lines of a sorting and delivery slip for one allocation order.
 * toPrintStrings first stores the printer and a PrintUtil bound to it, then joins the header lines
 * and the item lines. buildHeader and buildItems both read those two fields, so toPrintStrings has
 * to run before either of them. The header takes its values from the logged-in cashier in
 * AppStatic, the route found through DeliveryRouteDao, and the order's customer fields; the item
 * rows come from the order's items.
 */
package cn.valririo.www.print.template;

import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.DeliveryRouteDao;
import cn.valririo.www.mo.sorting.NeedAllocationOrder;
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.constant.ResourceIds.StringIds;

import java.util.ArrayList;
import java.util.List;

public class AllocationDeliveryReceipt extends BasePrintTemplate {

    /**
     * Source of the customer, route and item values; it must be non-null because every build step
     * dereferences it.
     */
    private NeedAllocationOrder order;

    public AllocationDeliveryReceipt(NeedAllocationOrder order) {
        this.order = order;
    }
    /**
     * Set by buildItems before the item loop and read in that loop to decide whether a name shares
     * a line with its quantities.
     */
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
        //"分拣配送单"
        ArrayList<String> list = new ArrayList<>();
        // centerLines returns a list, so a title wider than the paper can take more than one line.
        list.addAll(printUtil.centerLines("\u5206\u62e3\u914d\u9001\u5355"));

        // The cashier line appears only when cashier data and a logged-in cashier both exist;
        // otherwise it is left out.
        if (AppStatic.cashierData != null && AppStatic.cashierData.getLoginCashier() != null) {
            String cashierText = "\u5206\u62e3\u5458" + ":" + AppStatic.cashierData.getLoginCashier().getName();
            list.add(cashierText + printer.lineFeedStr);
        }

        // A route id of 0 means the order has no route, so no lookup is made; calling intValue on
        // a null id would throw.
        if (order.getDeliveryRouteId().intValue() != 0) {
            SyncDeliveryRoute route = DeliveryRouteDao.getInstance().queryById(order.getDeliveryRouteId());
            if (route != null) {
                // For example, a route named "A" with store sort number 3 prints as the route
                // label followed by ":A-3" and the number suffix.
                String routeStr = "配送路线" + ":" + route.getRouteName() + "-" + order.getDeliveryRouteStoreSortNumber() + "号";
                list.add(routeStr + printer.lineFeedStr);
            }
        }
        String customerNumber = "客户编号" + ":" + order.getCustomerNumber();

        String customerName = "客户名称" + ":" + order.getCustomerName();

        list.add(customerNumber + printer.lineFeedStr);
        list.add(customerName + printer.lineFeedStr);

        // This is the time the slip is built, not a time stored on the order.
        String timeStr = "打印时间" + ":" + DateUtil.getCurrentDateTime();
        list.add(timeStr + printer.lineFeedStr);
        list.add(printUtil.dashLine());

        return list;
    }

    private ArrayList<String> buildItems() {
        ArrayList<String> itemLines = new ArrayList<>(2);
        String productName = getResourceString(StringIds.deposit_print_product_name);

        String qtyHeader = "订货量 / 分拣量";
        List<String> itemHeaders = printUtil.twoColumns(productName, qtyHeader);
        itemLines.addAll(itemHeaders);
        // The name column is what the quantity header leaves of the line
        this.nameWrapWidth = maxLineLen - TextUtil.visualLength(qtyHeader, printer) - 1;

        itemLines.add(printUtil.dashLine());
        for (NeedAllocationOrderItem item : order.getItems()) {
            String name = item.getProductName();
            StringBuilder qtyPrice = new StringBuilder();
            // The same unit follows both numbers, so quantity 5 and sorted quantity 4 in "kg" give
            // "5kg / 4kg".
            qtyPrice.append(item.getQuantity()).append(item.getProductUnitName());
            qtyPrice.append(" / ");
            qtyPrice.append(item.getSortingQty()).append(item.getProductUnitName());

            // Names too wide for the left column get their own line
            if (TextUtil.visualLength(name, printer) > this.nameWrapWidth) {
                itemLines.add(name + printer.lineFeedStr);
                // On this wrapped path the quantities go on the next line, right-aligned.
                itemLines.addAll(printUtil.rightAlign(qtyPrice.toString()));
            } else {
                itemLines.addAll(printUtil.twoColumns(name, qtyPrice.toString()));
            }
        }

        return itemLines;
    }

}
