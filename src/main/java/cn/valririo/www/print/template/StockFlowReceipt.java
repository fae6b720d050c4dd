/*
 * Builds a stock-in or stock-out receipt for a list of products. generate stores the printer and a
 * PrintUtil, then buildLines joins the init lines, a title chosen by isInbound, the cashier and
 * time lines, the item block and three feeds. buildItems prints each product with its moved
 * quantity, unit and any gift count, its buy-price amount (masked without the login permission)
 * and an optional attribute line. After the products come the remark, a totals line and a centered
 * status text taken from flowStatus. Inbound totals use buy prices and outbound totals use sell
 * prices.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.cart.ShoppingCart;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.constant.ResourceIds.StringIds;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkSync;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class StockFlowReceipt extends BasePrintTemplate {

    /**
     * 0 and 1 map to their own status texts; 2 and every other value print the reject text.
     */
    private int flowStatus;
    private List<SdkProductCK> products;
    /**
     * Must be non-null; its name and job number go on the cashier line.
     */
    private SdkCashier sdkCashier;
    /**
     * Must be non-null; only its remarks are read.
     */
    private SdkSync sdkSync;
    //true：入货打印     false：出货打印
    private boolean isInbound;

    public StockFlowReceipt(int flowStatus, List<SdkProductCK> products, SdkCashier sdkCashier, SdkSync sdkSync, boolean isInbound) {
        this.flowStatus = flowStatus;
        this.products = products;
        this.sdkCashier = sdkCashier;
        this.sdkSync = sdkSync;
        this.isInbound = isInbound;
    }


    /**
     * Passed to threeColumns for both the header row and the product rows.
     */
    private int leftWidth;
    private int rightWidth;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return generate(printer);
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> result = new ArrayList<>();
        // initLines come first, ahead of any text.
        result.addAll(printUtil.initLines());
        result.addAll(buildHeader(isInbound));
        result.addAll(buildItems(products));
        result.add(printer.lineFeedStr);
        result.add(printer.lineFeedStr);
        result.add(printer.lineFeedStr);
        return result;
    }

    private ArrayList<String> buildHeader(boolean inbound) {
        ArrayList<String> list = new ArrayList<>();

        if (inbound) {
            list.addAll(printUtil.titleLines(getResourceString(StringIds.flow_in)));
        } else {
            list.addAll(printUtil.titleLines(getResourceString(StringIds.flow_out)));
        }

        // For example, a cashier named "A" with job number "07" prints as "A-07".
        String jobNumber = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();

        list.add(getResourceString(StringIds.cashier_str) + jobNumber + printer.lineFeedStr);

        list.add(getResourceString(StringIds.time_str) + ": " + DateUtil.getCurrentDateTime() + printer.lineFeedStr);

        return list;
    }

    private ArrayList<String> buildItems(List<SdkProductCK> products) {
        ArrayList<String> order = new ArrayList<>();

        order.add(printUtil.dashLine());

        List<String> headers = new ArrayList<>();
        String nameStr = getResourceString(StringIds.product_name);
        String qtyStr = getResourceString(StringIds.qty);
        String totalAmount = getResourceString(StringIds.pin_print_total_amount);
        headers.add(printUtil.threeColumns(nameStr, qtyStr, totalAmount, leftWidth, rightWidth));
        order.addAll(headers);

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalSell = BigDecimal.ZERO;
        BigDecimal totalBuy = BigDecimal.ZERO;

        for (SdkProductCK sdkProductCK : products) {
            AppLog.debug("DDDDDD ProductsJob print sdkProductCK = " + sdkProductCK.getSdkProduct().getName() + ", " + "num = " + sdkProductCK.getSdkProduct().getStock());

            BigDecimal uStock = sdkProductCK.getActualQuantity();//出入库数量
            BigDecimal uGift = sdkProductCK.getActualGiftQuantity();//本次出入口赠品数量

            AppLog.debug("DDDDDD uStock = " + uStock);

            String capacityStr = "";
            // Weighed products use the weight format; all others use the plain number format.
            if (sdkProductCK.getSdkProduct().isWeighting()) {
                capacityStr = DecimalUtils.formatWeight(uStock);
            } else {
                capacityStr = DecimalUtils.format(uStock);
            }

            String unitName = sdkProductCK.getUpdateUnitName();
            if (unitName != null) {
                capacityStr += unitName;
            }
            // The gift suffix is added only for a positive gift quantity; null or zero adds
            // nothing.
            if (uGift != null && uGift.compareTo(BigDecimal.ZERO) > 0) {
                String allGiftCount = ManagerApp.getInstance().getString(StringIds.all_gift_print_count, DecimalUtils.format(uGift));
                capacityStr += allGiftCount;
            }

            totalQty = totalQty.add(uStock);
            BigDecimal pAmount = sdkProductCK.getSdkProduct().getSellPrice().multiply(uStock);
            totalSell = totalSell.add(pAmount);
            // pAmount is reused for the buy amount, so the row shows buy price × quantity; for
            // example, 2.50 × 4 gives 10.00.
            pAmount = sdkProductCK.getSdkProduct().getBuyPrice().multiply(uStock);
            totalBuy = totalBuy.add(pAmount);

            List<String> items = new ArrayList<>();

            // Buy prices are masked unless the login has the permission
            String productAmountStr = "***";

            // The same permission id is checked again for the inbound buy total.
            if (AppStatic.hasLoginAuth(1376879633495704861L)) {
                productAmountStr = DecimalUtils.format(pAmount);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(sdkProductCK.getSdkProduct().getName());
            sb.append("(" + sdkProductCK.getSdkProduct().getBarcode() + ")");

            // The fit test subtracts the character count of the quantity text. For example, with
            // maxLineLen 32 and "10kg", the name plus barcode may take 27 columns. A longer name
            // moves the quantity and the amount onto their own indented lines.
            if (TextUtil.visualLength(sb.toString(), printer) > maxLineLen - capacityStr.length() - 1) {
                order.addAll(printUtil.twoColumns(sb.toString(), ""));
                order.addAll(printUtil.twoColumns("    ", capacityStr));
                order.addAll(printUtil.twoColumns("    ", productAmountStr));
            } else {
                items.add(printUtil.threeColumns(sb.toString(), capacityStr, productAmountStr, leftWidth, rightWidth));
                order.addAll(items);
            }

            String attributeText = ShoppingCart.getAttributeText(sdkProductCK.getSdkProduct(), true);

            if (!TextUtils.isEmpty(attributeText)) {
                // Attribute lines are indented with two tabs and are only added when the text is
                // non-empty.
                order.add("\t\t" + attributeText + printer.lineFeedStr);
            }
        }

        order.add(printUtil.dashLine());

        String remark = sdkSync.getRemarks();
        // The remark line is skipped when the remark is null or empty.
        if (remark != null && !remark.equals("")) {
            order.add(getResourceString(StringIds.mark_str) + remark + printer.lineFeedStr);

        }

        if (isInbound) {
            String totalBuyDesc = "***";
            if (AppStatic.hasLoginAuth(1376879633495704861L)) {
                totalBuyDesc = DecimalUtils.formatSum(totalBuy);
            }

            // products.size() counts product lines, while totalQty sums the moved quantities.
            order.add(getResourceString(StringIds.all_flow_in) + products.size() + getResourceString(StringIds.flow_out_1_str)
                    + DecimalUtils.formatCount(totalQty) + getResourceString(StringIds.flow_request_all_buyprice)
                    + totalBuyDesc + printer.lineFeedStr);

        } else {
            // The outbound sell total is not masked and is rounded half-up to two places; for
            // example, 12.345 prints as 12.35.
            order.add(getResourceString(StringIds.all_flow_out) + products.size() + getResourceString(StringIds.flow_out_1_str)
                    + DecimalUtils.formatCount(totalQty) + getResourceString(StringIds.flow_request_all_sellingprice)
                    + totalSell.setScale(2, RoundingMode.HALF_UP) + printer.lineFeedStr);

        }

        String statusDesc;
        switch (flowStatus) {
            case 0:
                statusDesc = getResourceString(StringIds.flow_data_undo);
                break;
            case 1:
                statusDesc = getResourceString(StringIds.flow_data_done);
                break;
            case 2:
                statusDesc = getResourceString(StringIds.flow_request_reject);
                break;
            default:
                statusDesc = getResourceString(StringIds.flow_request_reject);
                break;
        }

        // The status text is centered and may take more than one line.
        order.addAll(printUtil.centerLines(statusDesc));

        return order;
    }

    /**
     * Synchronized so that two builds on one instance never overwrite each other's printer and
     * printUtil mid-build.
     */
    public synchronized ArrayList<String> generate(BasePrinter2 printer) {
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        return buildLines();
    }
}
