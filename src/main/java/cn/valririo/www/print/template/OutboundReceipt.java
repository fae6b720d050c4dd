/*
 * Builds an outbound receipt for a list of products: a title, the outbound time, an optional
 * supplier line, a product table with price, quantity and subtotal, then total quantity, total
 * amount and an optional remark. generate sets the column widths from maxLineLen, stores the
 * printer and a PrintUtil, and calls buildLines, which joins header, items and summary and ends
 * with three line feeds. The width fields, headerFormat and headerText are instance state.
 * appendItemRow rewrites the two strings on every row, and buildItems reads headerText only after
 * its loop. For that reason generate is synchronized, so two builds on one instance do not mix
 * their values.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.constant.ResourceIds.StringIds;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OutboundReceipt extends BasePrintTemplate {

    private List<Product> products;
    private SdkSupplier sdkSupplier;
    private String remark;
    /**
     * Only the value 1 adds the supplier line, and in that case sdkSupplier must be non-null.
     */
    private int supplierMode;

    /**
     * @param supplierMode 1 prints the supplier block
     */
    public OutboundReceipt(List<Product> products, SdkSupplier sdkSupplier, String remark, int supplierMode) {
        this.products = products;
        this.sdkSupplier = sdkSupplier;
        this.remark = remark;
        this.supplierMode = supplierMode;
    }

    /**
     * Widths are in printer columns and are set by initWidths. Only a maxLineLen of at most 32 or
     * exactly 48 assigns them; other line lengths leave them unchanged.
     */
    private int nameWidth;
    private int priceWidth;
    private int qtyWidth;
    private int totalWidth;
    /**
     * headerFormat is the row template with #{...} placeholders, and headerText is the column
     * title row. Both are assigned in appendItemRow, so they hold whatever the last row wrote.
     */
    String headerFormat;
    String headerText;

    @Override
    public List toPrintStrings(BasePrinter2 printer) {
        return generate(printer);
    }

    public synchronized ArrayList<String> generate(BasePrinter2 printer) {
        // initWidths must run before any row is appended, because appendItemRow pads every cell to
        // these widths.
        initWidths();
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        return buildLines();
    }

    public ArrayList<String> buildLines() {
        ArrayList<String> result = new ArrayList<>();
        result.addAll(buildHeader());
        result.addAll(buildItems());
        result.addAll(buildSummary());
        // Three empty feeds end the receipt after the summary.
        result.add(printer.lineFeedStr);
        result.add(printer.lineFeedStr);
        result.add(printer.lineFeedStr);
        return result;
    }

    private ArrayList<String> buildHeader() {
        ArrayList<String> result = new ArrayList<>();

        if (AppStatic.sdkUser != null) {
            String company = AppStatic.sdkUser.getCompany();
            // The resource string is appended directly after the company name, with no separator
            // between them.
            result.addAll(printUtil.centerLines(company + getResourceString(StringIds.outbound_receipt)));
        }

        String outboundTimeString = "\u51fa\u5e93\u65f6\u95f4:" + DateUtil.getCurrentDateTime();
        result.add(outboundTimeString);
        result.add(printer.lineFeedStr);

        // With mode 1, getName is called on sdkSupplier, so a null supplier would throw here.
        if (supplierMode == 1) {
            String supplier = "\u4f9b\u8d27\u5546:" + sdkSupplier.getName();
            result.add(supplier);
            result.add(printer.lineFeedStr);
        }

        return result;
    }

    private ArrayList<String> buildSummary() {
        ArrayList<String> result = new ArrayList<>();

        // Both totals are exact BigDecimal sums. For example, qty 2 at price 3.5 adds 2 to
        // totalCount and 7.0 to totalPrice before formatSum formats them.
        BigDecimal totalCount = BigDecimal.ZERO;
        BigDecimal totalPrice = BigDecimal.ZERO;
        for (Product product : products) {
            totalCount = totalCount.add(product.getQty());
            totalPrice = totalPrice.add(product.getQty().multiply(product.getOutboundPrice()));
        }

        String totalCountStr = "\u603b\u91cf:" + DecimalUtils.formatSum(totalCount);
        result.add(totalCountStr);
        result.add(printer.lineFeedStr);

        String totalPriceStr = "\u603b\u91d1\u989d:" + DecimalUtils.formatSum(totalPrice);
        result.add(totalPriceStr);
        result.add(printer.lineFeedStr);

        // The remark line gets no feed of its own; the three feeds added in buildLines follow it.
        if (!TextUtils.isEmpty(remark)) {
            String outboundPrintRemarkStr = getResourceString(StringIds.remark) + ":" + remark;
            result.add(outboundPrintRemarkStr);
        }

        return result;
    }

    private ArrayList<String> buildItems() {
        ArrayList<String> result = new ArrayList<>();

        // Every row is collected into one builder, so the returned list holds a single string:
        // separator, header text, all rows, separator.
        StringBuilder allItems = new StringBuilder(320);
        for (Product product : products) {
            String productOutboundPriceStr = DecimalUtils.format(product.getOutboundPrice());
            String productQtyStr = DecimalUtils.format(product.getQty());
            BigDecimal productTotalPrice = product.getQty().multiply(product.getOutboundPrice());
            String productTotalPriceStr = DecimalUtils.format(productTotalPrice);

            appendItemRow(allItems, product.getSdkProduct().getName(), productOutboundPriceStr, productQtyStr, productTotalPriceStr);
        }

        // headerText here is the value the last appendItemRow call left. It depends on the loop
        // having run at least once.
        String content = printUtil.separatorLine() + headerText + allItems.toString() + printUtil.separatorLine();
        result.add(content);

        return result;
    }

    /**
     * Both layouts leave room for the template spacing. At 32 columns, 12+6+4+6 = 28 plus the two
     * spaces before the quantity gives 30. At 48 columns, 18+6+6+6 = 36 plus 4+3+3 spaces gives
     * 46.
     */
    private void initWidths() {
        if (maxLineLen <= 32) {
            nameWidth = 12;
            priceWidth = 6;
            qtyWidth = 4;
            totalWidth = 6;
        } else if (maxLineLen == 48) {
            nameWidth = 18;
            priceWidth = 6;
            qtyWidth = 6;
            totalWidth = 6;
        }
    }

    /**
     * Fills the price, quantity and subtotal placeholders, each padded to its column width, and
     * then fills the name column. A name wider than nameWidth is split with splitByWidth. Its
     * first piece goes into the row, and each later piece gets a line of its own padded to
     * maxLineLen - 2. On paper wider than 32 columns, every line is wrapped in the printer's
     * double-height tag and font reset.
     */
    private void appendItemRow(StringBuilder sb, String name, String priceStr, String qtyStr, String totalStr) {
        //头部文字显示
        if (maxLineLen <= 32) {
            headerFormat = "#{\u5546\u54c1\u540d\u79f0}#{\u51fa\u5e93\u4ef7}  #{\u51fa\u5e93\u91cf}#{\u5c0f\u8ba1}";
            headerText = "\u5546\u54c1\u540d\u79f0    \u51fa\u5e93\u4ef7  \u6570\u91cf  \u5c0f\u8ba1\n";
        } else {
            headerFormat = "#{\u5546\u54c1\u540d\u79f0}    #{\u51fa\u5e93\u4ef7}   #{\u51fa\u5e93\u91cf}   #{\u5c0f\u8ba1}";
            headerText = "\u5546\u54c1\u540d\u79f0              \u51fa\u5e93\u4ef7   \u51fa\u5e93\u91cf     \u5c0f\u8ba1\n";
        }

        String template = headerFormat;
        template = template.replace("#{\u51fa\u5e93\u4ef7}", TextUtil.flushRight(' ', priceWidth, priceStr, printer));
        template = template.replace("#{\u51fa\u5e93\u91cf}", TextUtil.flushRight(' ', qtyWidth, qtyStr, printer));
        template = template.replace("#{\u5c0f\u8ba1}", TextUtil.flushRight(' ', totalWidth, totalStr, printer));

        int nameDisplayLen = TextUtil.visualLength(name, printer);
        // visualLength is compared, not the character count, so names are measured in printed
        // columns.
        if (nameDisplayLen > nameWidth) {
            List<String> nameLines = printUtil.splitByWidth(name, nameWidth);
            for (int ni = 0; ni < nameLines.size(); ni++) {
                if (ni == 0) {
                    String nameLine = nameLines.get(0);
                    if (TextUtil.visualLength(nameLine, printer) < nameWidth) {
                        nameLine += " ";
                    }
                    String lineStr = template.replace("#{\u5546\u54c1\u540d\u79f0}", TextUtil.flushLeft(nameWidth, nameLine, printer));
                    if (maxLineLen > 32) {
                        sb.append(printer.doubleHeightOnTag);
                        sb.append(lineStr);
                        sb.append(printer.fontResetText2);
                        sb.append(printer.lineFeedStr);
                    } else {
                        sb.append(lineStr);
                        sb.append(printer.lineFeedStr);
                    }
                } else {
                    // Continuation lines carry only the name; for example, on 48-column paper they
                    // are padded to 46 columns.
                    String nameL = TextUtil.flushLeft(maxLineLen - 2, nameLines.get(ni), printer);
                    if (maxLineLen > 32) {
                        sb.append(printer.doubleHeightOnTag).append(nameL).append(printer.fontResetText2);
                    } else {
                        sb.append(nameL);
                    }
                    sb.append(printer.lineFeedStr);
                }
            }
        } else {
            // A short name is padded to nameWidth, so the numeric columns line up under the
            // header.
            String lineStr = template.replace("#{\u5546\u54c1\u540d\u79f0}", TextUtil.flushLeft(nameWidth, name, printer));
            if (maxLineLen > 32) {
                sb.append(printer.doubleHeightOnTag);
                sb.append(lineStr);
                sb.append(printer.fontResetText2);
                sb.append(printer.lineFeedStr);
            } else {
                sb.append(lineStr);
                sb.append(printer.lineFeedStr);
            }
        }
    }
}
