/*
 * Builds a nutrition table for a ticket's sold goods as one printable string. build picks the
 * source list by receipt type. addNutrients asks ProductNutrientDao for each product's nutrients
 * at its quantity and merges them by nutrient id, in the order first seen. build then lays out the
 * title, a header row, one row per nutrient with its NRV share, and separators. The name column
 * takes two thirds of the line width and the rest holds amount and NRV.
 */
package cn.valririo.www.print.template;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.valririo.www.database.ProductNutrientDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductNutrient;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The nutrition slip printed for #{营养成分}: the nutrients of everything sold on the ticket, summed
 * per nutrient over all lines (each line's stored per-unit amounts times its quantity), with the
 * share of the reference amount (NRV%) where one is known.
 */
public final class NutritionPrinter {

    private NutritionPrinter() {
    }

    /**
     * @return the whole block as one string of printer lines, or null when no product on the ticket
     * has nutrient data
     */
    public static String build(TicketPrintBuilder builder) {
        // LinkedHashMap keeps nutrients in the order first met, so the rows follow the order of
        // the goods.
        Map<Long, SdkProductNutrient> totals = new LinkedHashMap<>();
        int type = builder.getType();
        // Types 0 and 7 read the builder's products. Every other type reads its SDK items, and a
        // null item list leaves the map empty so null is returned.
        if (type == 0 || type == 7) {
            for (Product product : builder.products) {
                addNutrients(totals, product.getSdkProduct().getUid(), product.getQty());
            }
        } else if (builder.items != null) {
            for (SdkTicketItem item : builder.items) {
                addNutrients(totals, item.getSdkProduct().getUid(), item.getQuantity());
            }
        }
        if (totals.isEmpty()) {
            return null;
        }

        // Integer division sets the split, e.g. a 32-character line gives 21 for the name and 11
        // for the rest.
        int leftWidth = builder.maxLineLen * 2 / 3;
        int rightWidth = builder.maxLineLen - leftWidth;
        StringBuilder sb = new StringBuilder(512);
        List<String> lines = new ArrayList<>(builder.printUtil.titleLines("营养成分表"));
        lines.add(builder.printUtil.separatorLine());
        lines.add(builder.printUtil.formatRow("项目", "含量", "NRV%", leftWidth, rightWidth));
        for (SdkProductNutrient nutrient : totals.values()) {
            String unit = nutrient.getNutrientUnitName() == null ? "" : nutrient.getNutrientUnitName();
            String nrv = "-";
            BigDecimal standard = nutrient.getStandardQuantity();
            // NRV is shown only for a positive reference amount; otherwise the cell shows "-".
            if (standard != null && standard.compareTo(BigDecimal.ZERO) > 0) {
                // The percentage is rounded half up to a whole number, e.g. 7.5 against a
                // reference of 60 gives 750/60 = 12.5, printed "13%".
                nrv = nutrient.getQuantity().multiply(DecimalUtils.HUNDRED)
                        .divide(standard, 0, RoundingMode.HALF_UP).toPlainString() + "%";
            }
            lines.add(builder.printUtil.formatRow(nutrient.getNutrientName(),
                    DecimalUtils.formatDecimal(nutrient.getQuantity()) + unit, nrv, leftWidth, rightWidth));
        }
        lines.add(builder.printUtil.separatorLine());
        // The lines are concatenated as they are, with nothing added between them.
        for (String line : lines) {
            sb.append(line);
        }
        return sb.toString();
    }

    private static void addNutrients(Map<Long, SdkProductNutrient> totals, long productUid, BigDecimal qty) {
        // A line with no quantity adds nothing.
        if (qty == null) {
            return;
        }
        // The DAO is given the quantity, and the records it returns are summed as they are.
        for (SdkProductNutrient nutrient : ProductNutrientDao.getInstance().queryNutrients(productUid, qty)) {
            SdkProductNutrient total = totals.get(nutrient.getNutrientUid());
            if (total == null) {
                // The first record for a nutrient is stored itself and later amounts are added
                // into it, so it becomes the running total. E.g. 2 g and 3 g of the same nutrient
                // give one row of 5 g.
                totals.put(nutrient.getNutrientUid(), nutrient);
            } else {
                total.setQuantity(total.getQuantity().add(nutrient.getQuantity()));
            }
        }
    }
}
