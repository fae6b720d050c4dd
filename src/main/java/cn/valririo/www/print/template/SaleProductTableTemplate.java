/*
 * Prints a product sales table. The table has a title, the cashier, a period from startTime to the
 * current time, a header row, a row per product with category subtotal lines, and a closing info
 * line. toPrintStrings sets printer, printUtil and the four width fields before any row is built,
 * because buildHeaderLine and buildProductLines read them. lastCategoryName is instance state
 * shared across buildProductLines calls, so the rows must be built in list order.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TextUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 集合商品销售情况打印模板
 */

public class SaleProductTableTemplate extends BasePrintTemplate {
    private List<SdkSaleProduct> products;
    String cashierName;
    private String startTime;
    private String info;
    private String lastCategoryName;
    /**
     * Spaces placed between the quantity label and the money label in the header.
     */
    private int qtyWidth;
    /**
     * Spaces placed after the name label in the header. Together with that label's character
     * count, it also sets the longest name that fits on the quantity row.
     */
    private int nameWidth;
    /**
     * Column where the quantity ends: the character counts of the name and quantity labels plus
     * nameWidth. Quantities are right-aligned to it.
     */
    private int leftColumnsWidth;
    /**
     * Rest of the line after leftColumnsWidth. Amounts are right-aligned inside it.
     */
    private int amountColumnWidth;

    /**
     * @param info the closing line printed under the table
     */
    public SaleProductTableTemplate(List<SdkSaleProduct> products, String cashierName, String startTime, String info) {
        this.products = products;
        this.cashierName = cashierName;
        this.startTime = startTime;
        this.info = info;
        this.lastCategoryName = "";
    }

    /**
     * Lays out the column header: name label, nameWidth spaces, quantity label, qtyWidth spaces,
     * then the money label.
     */
    private String buildHeaderLine() {
        StringBuffer line = new StringBuffer(maxLineLen);
        line.append(getResourceString(ResourceIds.string.product_name));
        int s = nameWidth;
        for (int i = 0; i < s; i++) {
            line.append(" ");
        }

        line.append(getResourceString(ResourceIds.string.qty));
        for (int i = 0; i < qtyWidth; i++) {
            line.append(" ");
        }

        line.append(getResourceString(ResourceIds.string.money));

        return line.append(printer.lineFeedStr).toString();
    }

    /**
     * A category line is emitted each time the category changes. Its subtotal sums every product
     * in the whole list with that name, so products should arrive grouped by category.
     * lastCategoryName starts empty (set in the constructor). A null category neither
     * prints a line nor resets the tracker.
     */
    private ArrayList<String> buildProductLines(SdkSaleProduct product, List<SdkSaleProduct> products) {
        ArrayList<String> lines = new ArrayList<>();
        if (product.getCategoryName() != null && !lastCategoryName.equals(product.getCategoryName())) {
            lastCategoryName = product.getCategoryName();

            BigDecimal amount = BigDecimal.ZERO;
            for (SdkSaleProduct sdkSaleProduct : products) {
                if (lastCategoryName.equals(sdkSaleProduct.getCategoryName())) {
                    amount = amount.add(sdkSaleProduct.getAmount());
                }
            }
            String line = ManagerApp.getInstance().getString(ResourceIds.string.sell_print_amount, DecimalUtils.formatDecimal(amount));

            lines.add(lastCategoryName + line + printer.lineFeedStr);
        }

        StringBuffer line = new StringBuffer(maxLineLen);

        String s = "  " + product.getProductName();
        String qty = DecimalUtils.formatDecimal(product.getQty());
        String amount2 = DecimalUtils.formatDecimal(product.getAmount());

        // A name indented by two spaces that is visually wider than this limit goes on a line of
        // its own. The quantity and amount then follow on a row whose name part is empty.
        int currentLeftLen = getResourceString(ResourceIds.string.product_name).length() + nameWidth;
        if (TextUtil.visualLength(s, printer) > currentLeftLen) {
            lines.add(s + printer.lineFeedStr);
            s = "";
        }

        line.append(s);
        // Padding is counted in visual length, so wide characters take their printed width. A
        // negative count adds no spaces, so overlong values simply push the following columns
        // right.
        int min = leftColumnsWidth - TextUtil.visualLength(s, printer) - TextUtil.visualLength(qty, printer);
        for (int i = 0; i < min; i++) {
            line.append(" ");
        }
        line.append(qty);

        min = amountColumnWidth - TextUtil.visualLength(amount2, printer);
        for (int i = 0; i < min; i++) {
            line.append(" ");
        }

        line.append(amount2);
        AppLog.debug("DDDDD printProductInfo = " + line);

        lines.add(line + printer.lineFeedStr);
        if (!TextUtils.isEmpty(product.getAttr())) {
            lines.add("  " + product.getAttr() + printer.lineFeedStr);
        }

        return lines;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);

        List<String> result = new ArrayList<>();

        String headStr = getResourceString(ResourceIds.string.product_name) + getResourceString(ResourceIds.string.qty) + getResourceString(ResourceIds.string.money);
        // The header's visual width is taken from the line, and 70 percent of the rest goes to
        // nameWidth, rounded down. For example, a 32-column line with a header width of 8 leaves
        // 24: nameWidth becomes 16 and qtyWidth 8.
        int remainLen = maxLineLen - TextUtil.visualLength(headStr, printer);
        nameWidth = remainLen * 7 / 10;
        qtyWidth = remainLen - nameWidth;

        leftColumnsWidth = getResourceString(ResourceIds.string.product_name).length() + getResourceString(ResourceIds.string.qty).length() + nameWidth;
        amountColumnWidth = maxLineLen - leftColumnsWidth;

        result.addAll(printUtil.getTitleLines(getResourceString(ResourceIds.string.sale_product_table)));
        result.add(getResourceString(ResourceIds.string.cashier_str) + cashierName + printer.lineFeedStr);
        result.add(getResourceString(ResourceIds.string.statistical_time) + printer.lineFeedStr);
        result.add(getResourceString(ResourceIds.string.start) + startTime + printer.lineFeedStr);
        result.add(getResourceString(ResourceIds.string.end) + DateUtil.getCurrentDateTime() + printer.lineFeedStr);

        result.add(printUtil.getSeparatorLine());
        result.add(buildHeaderLine());
        result.add(printUtil.getSeparatorLine());
        // The whole list is passed with each product so that a category subtotal can sum every
        // item of that category.
        for (SdkSaleProduct product : products) {
            result.addAll(buildProductLines(product, products));
        }

        result.add(printUtil.getSeparatorLine());
        // The info string is added exactly as given, followed by a separate line feed entry.
        result.add(info);
        result.add(printer.lineFeedStr);

        return result;
    }
}
