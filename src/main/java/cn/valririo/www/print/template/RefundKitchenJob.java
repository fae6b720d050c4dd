/*
 * Builds a kitchen slip for dishes taken back from a table. The slip holds a refund heading, the
 * table's area and name, the guest count, and a two-column list of product name and quantity.
 * toPrintStrings sets the printer and PrintUtil before the helpers use them and ends the slip with
 * one line feed.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.order.OrderItem;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

//退菜出票
public class RefundKitchenJob extends BasePrintTemplate {
    private SdkRestaurantTable restaurantTable;
    private int peopleCnt;
    private List<OrderItem> refundItems;

    public RefundKitchenJob(SdkRestaurantTable restaurantTable, int peopleCnt, List<OrderItem> refundItems) {
        this.restaurantTable = restaurantTable;
        this.peopleCnt = peopleCnt;
        this.refundItems = refundItems;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 basePrinter2) {
        this.printer = basePrinter2;
        printUtil = new PrintUtil(basePrinter2);
        ArrayList<String> result = new ArrayList<>();
        addHeader(result);
        addItemLines(result);
        result.add(printer.lineFeedStr);
        return result;
    }

    private void addHeader(ArrayList<String> result) {
        //小票头部
        result.addAll(printUtil.getHeaderLines(getResourceString(ResourceIds.stringIds.dish_refund_receipt)));
        //桌台信息
        result.add(getResourceString(ResourceIds.stringIds.table_info) + "：" +
                restaurantTable.getRestaurantAreaName() + restaurantTable.getName() + printer.lineFeedStr);
        //人数
        result.add(getResourceString(ResourceIds.stringIds.number_customers) + "：" + peopleCnt + printer.lineFeedStr);
        // A blank line separates the table details from the item list.
        result.add(printer.lineFeedStr);
    }

    private void addItemLines(ArrayList<String> result) {
        //表头
        result.addAll(printUtil.getTwoColumnLines(getResourceString(ResourceIds.stringIds.product_name),
                getResourceString(ResourceIds.stringIds.qty)));
        result.add(printUtil.getDividerLine());

        //退菜列表
        for (OrderItem orderItem : refundItems) {
            // Each name carries the return marker text on the left, with the quantity, formatted
            // by DecimalUtils, in the right column.
            String head = getResourceString(ResourceIds.stringIds.kitchen_receipt_return) + orderItem.getProductName();
            result.addAll(printUtil.getTwoColumnLines(head, DecimalUtils.formatNumber(orderItem.getQuantity())));
        }
    }
}
