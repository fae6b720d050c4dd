/*
 * Formats the per-rate tax table as fixed-width rows. header() gives the title row and lines()
 * gives one row per rate entry, both through row(), which splits builder.maxLineLen into a
 * two-thirds left column and a right column for the tax. The tax for each rate is looked up by the
 * entry's key in builder.serviceFeeByPrice. A rate with no tax there prints a tax of zero instead
 * of failing on null.
 */
package cn.valririo.www.print.template;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.valririo.www.util.DecimalUtils;

/**
 * The per-rate tax block printed in place of #{整单税控}: a heading row, then one row per rate with
 * the amount taxed at that rate and the tax on it. The rows come from the builder's
 * taxFeeByPrice (amount) and serviceFeeByPrice (tax), filled by ServiceTaxFeeCalculator.
 */
public final class TaxSummaryPrinter {

    private TaxSummaryPrinter() {
    }

    public static String header(TicketPrintBuilder builder) {
        return row(builder, "税率", "金额", "税额");
    }

    /**
     * @param entries rate to taxed amount, in print order
     */
    public static List<String> lines(TicketPrintBuilder builder, List<Map.Entry<BigDecimal, BigDecimal>> entries) {
        List<String> lines = new ArrayList<>(entries.size());
        for (Map.Entry<BigDecimal, BigDecimal> entry : entries) {
            BigDecimal tax = builder.serviceFeeByPrice.get(entry.getKey());
            lines.add(row(builder,
                    DecimalUtils.formatDecimal(entry.getKey()) + "%",
                    DecimalUtils.formatAmount(entry.getValue()),
                    DecimalUtils.formatAmount(tax == null ? BigDecimal.ZERO : tax)));
        }
        return lines;
    }

    /** Rate at the left, amount flush right in the first two thirds, tax flush right in the rest. */
    private static String row(TicketPrintBuilder builder, String rate, String amount, String tax) {
        // Integer division rounds the left part down and the right part takes the rest: maxLineLen
        // 32 gives 21 and 11, and 48 gives 32 and 16.
        int leftWidth = builder.maxLineLen * 2 / 3;
        return builder.printUtil.formatRow(rate, amount, tax, leftWidth, builder.maxLineLen - leftWidth);
    }
}
