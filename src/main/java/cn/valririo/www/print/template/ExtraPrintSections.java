/*
 * Appends the cash-coupon section to a sale receipt's line list when the ticket's summary has
 * coupon items. append reads the ticket and PrintUtil from the TicketPrintBuilder and the line
 * feed from the printer. It writes a separator and a heading, then one name line and one amount
 * row per coupon, then three totals rows. Missing amounts print as zero through amount.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.TicketCashCouponPayItem;

/**
 * Sections added after the template body of a sale receipt. The cash coupons paid with are listed
 * (name and code, face value, amount used, amount left unused) followed by the totals, as stored
 * on the ticket in its CashCouponPaySummary.
 */
public final class ExtraPrintSections {

    private ExtraPrintSections() {
    }

    /**
     * The list is changed in place. Nothing is added, not even the separator, when there is no
     * summary or it has no items.
     */
    public static void append(TicketPrintBuilder builder, ArrayList<String> printStrList, BasePrinter2 printer) {
        CashCouponPaySummary summary = builder.ticket.getCashCouponPaySummary();
        if (summary == null || ListUtils.isEmpty(summary.getTicketCashCouponPayItems())) {
            return;
        }
        printStrList.add(builder.printUtil.separatorLine());
        printStrList.add("代金券" + printer.lineFeedStr);
        List<TicketCashCouponPayItem> items = summary.getTicketCashCouponPayItems();
        for (TicketCashCouponPayItem item : items) {
            // Name and code join as "name(code)". An empty code leaves just the name, and a null
            // name with code "X1" gives "(X1)".
            String name = item.getCouponName() == null ? "" : item.getCouponName();
            if (!TextUtils.isEmpty(item.getCouponCode())) {
                name = name + "(" + item.getCouponCode() + ")";
            }
            // wrapLines lets a long name run over several lines before its amount row.
            printStrList.addAll(builder.printUtil.wrapLines(name));
            // The face value goes in the left column, and the used and unused amounts share the
            // right one, e.g. face 50, used 42, unused 8.
            printStrList.addAll(builder.printUtil.twoColumns("  面值:" + amount(item.getTotalAmount()),
                    "抵扣:" + amount(item.getDealValue()) + " 未用:" + amount(item.getOverFlowAmount())));
        }
        // The totals come from the summary's stored figures, not from summing the rows above.
        printStrList.addAll(builder.printUtil.twoColumns("面值合计", amount(summary.getCashCouponTotalAmount())));
        printStrList.addAll(builder.printUtil.twoColumns("抵扣合计", amount(summary.getCashCouponUseTotalAmount())));
        printStrList.addAll(builder.printUtil.twoColumns("未用合计(不找零)", amount(summary.getCashCouponUnUseTotalAmount())));
    }

    private static String amount(BigDecimal value) {
        // A null amount becomes zero, so a row never prints "null".
        return DecimalUtils.formatAmount(value == null ? BigDecimal.ZERO : value);
    }
}
