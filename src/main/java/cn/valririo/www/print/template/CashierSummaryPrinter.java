/*
 * Builds the printed lines of a daily cashier summary from a CashierSummaryDetail and a list of
 * per-category sales, for a BasePrinter2. toPrintStrings runs top to bottom: a title and
 * store/time header, totals and prepay figures, a wrapped payment-method line, a wrapped in-store
 * statistics line, optional per-discount lines, and a three-column category table. At the start of
 * each call it stores the printer and a PrintUtil in inherited fields. computeColumnWidths reads
 * those fields, so it only works after toPrintStrings has set them. The column widths it computes
 * are kept in fields and used by the table rows.
 */
package cn.valririo.www.print.template;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.AppConstants;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.AppointmentPrepayIncomeSummary;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 日结单打印模板
 */
public class CashierSummaryPrinter extends BasePrintTemplate {
    /**
     * Source of every total in the report; its custom pay-method list is changed while printing,
     * because the prepay entry is removed from it.
     */
    private CashierSummaryDetail cashierSummary;
    /**
     * Gives one table row per entry; must be non-null, since its size is printed in the section
     * title even when the list is empty.
     */
    private List<CategorySaleSummary> categorySummaryList;

    /**
     * Only stores the references; nothing is copied or checked here.
     */
    public CashierSummaryPrinter(CashierSummaryDetail cashierSummary, List<CategorySaleSummary> categorySummaryList) {
        this.cashierSummary = cashierSummary;
        this.categorySummaryList = categorySummaryList;
    }


    /**
     * Width passed to formatThreeColumns for the quantity column; set by computeColumnWidths and
     * only valid for the current printer's maxLineLen.
     */
    private int qtyColumnWidth;
    /**
     * Whatever line width is left after qtyColumnWidth, so the two always sum to maxLineLen.
     */
    private int moneyColumnWidth;

    /**
     * Builds the daily summary as printer lines, each ending with printer.lineFeedStr. cashierSummary,
     * categorySummaryList and AppStatic.sdkUser must be non-null before this is called.
     */
    @Override
    public List<String> toPrintStrings(BasePrinter2 basePrinter) {
        // Must be set first: PrintUtil, getDivider and computeColumnWidths all measure text
        // against this printer.
        this.printer = basePrinter;
        printUtil = new PrintUtil(printer);

        List<String> res = new ArrayList<>();
        List<String> boldLines;

        boldLines = printUtil.formatTitle(getResourceString(ResourceIds.StringIds.summaries_report));
        res.addAll(boldLines);

        res.add(getResourceString(ResourceIds.StringIds.store_name_str, AppStatic.sdkUser.getCompany()) + printer.lineFeedStr);
        // Keeps the first 16 characters of each date string; a string shorter than 16 throws
        // StringIndexOutOfBoundsException.
        res.add(getResourceString(ResourceIds.StringIds.start_time_str, cashierSummary.getStartDate().substring(0, 16)) + printer.lineFeedStr);
        res.add(getResourceString(ResourceIds.StringIds.end_time_str, cashierSummary.getEndDate().substring(0, 16)) + printer.lineFeedStr);

        res.add(printUtil.getDivider());
        res.add(getResourceString(ResourceIds.StringIds.summaries_amount) + ":" + DecimalUtils.formatNumber(cashierSummary.getTotalAmount()) + printer.lineFeedStr);
        res.add(getResourceString(ResourceIds.StringIds.summaries_receipt_cnt) + ":" + DecimalUtils.formatNumber(cashierSummary.getTotalQuantity()) + printer.lineFeedStr);
        // Profit is masked as "**" unless a cashier is logged in and hasAuth returns true for this
        // id; with no logged-in cashier the mask is always used.
        if (AppStatic.cashierData.getLoginCashier() == null || !AppStatic.cashierData.getLoginCashier().hasAuth(1376879633495704861L)) {
            res.add(getResourceString(ResourceIds.StringIds.summaries_profit) + ":**" + printer.lineFeedStr);
        } else {
            res.add(getResourceString(ResourceIds.StringIds.summaries_profit) + ":" + DecimalUtils.formatNumber(cashierSummary.getTotalProfit()) + printer.lineFeedStr);
        }
        res.add(getResourceString(ResourceIds.StringIds.summaries_pass_product) + ":" + DecimalUtils.formatNumber(cashierSummary.getTotalAmountPassProduct()) + printer.lineFeedStr);
        res.add(getResourceString(ResourceIds.StringIds.summaries_customer_recharge)
                        + ":" + DecimalUtils.formatNumber(cashierSummary.getTotalRechargeMoney())
                        + getResourceString(ResourceIds.StringIds.gift_money_str) + DecimalUtils.formatMoney(cashierSummary.getTotalGiftMoney())
                        + printer.lineFeedStr
        );

        // Each total is the sum of getTotalPrepayAount over its list; a null or empty list leaves
        // that total at zero.
        BigDecimal prepayPayTotal = BigDecimal.ZERO;
        BigDecimal prepayRefundTotal = BigDecimal.ZERO;
        List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList = cashierSummary.getAppointmentPrepayIncomeSummaryList();
        List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList = cashierSummary.getAppointmentPrepayRefundSummaryList();

        if (ListUtils.isNotEmpty(appointmentPrepayIncomeSummaryList)) {
            for (AppointmentPrepayIncomeSummary sum : appointmentPrepayIncomeSummaryList) {
                prepayPayTotal = prepayPayTotal.add(sum.getTotalPrepayAount());
            }
        }
        if (ListUtils.isNotEmpty(appointmentPrepayRefundSummaryList)) {
            for (AppointmentPrepayIncomeSummary sum : appointmentPrepayRefundSummaryList) {
                prepayRefundTotal = prepayRefundTotal.add(sum.getTotalPrepayAount());
            }
        }
        // The income figure adds the refund total to the paid total, e.g. paid 100 and a refund
        // sum of -30 give 70, while a refund sum of 30 would give 130.
        BigDecimal prepayIncomeTotal = prepayPayTotal.add(prepayRefundTotal);


        res.add(getResourceString(ResourceIds.StringIds.prepay_amount_pay)
                + ":" + DecimalUtils.formatNumber(prepayPayTotal)
                + printer.lineFeedStr
        );
        res.add(getResourceString(ResourceIds.StringIds.prepay_amount_income)
                + ":" + DecimalUtils.formatNumber(prepayIncomeTotal)
                + printer.lineFeedStr
        );

        res.add(printUtil.getDivider());

        // Builds one comma-separated payment summary; each part is appended only when its amount
        // is non-zero, followed by a comma that is trimmed after all parts are added.
        StringBuilder payments = new StringBuilder(256);
        if (!DecimalUtils.isZero(cashierSummary.getTotalAmountCash())) {
            payments.append(getResourceString(ResourceIds.StringIds.cash) + ":" + DecimalUtils.formatMoney(cashierSummary.getTotalAmountCash()));
            payments.append(",");
        }
        if (!DecimalUtils.isZero(cashierSummary.getTotalAmountCard())) {
            payments.append(getResourceString(ResourceIds.StringIds.bank_card) + ":" + DecimalUtils.formatMoney(cashierSummary.getTotalAmountCard()));
            payments.append(",");
        }
        if (!DecimalUtils.isZero(cashierSummary.getTotalAmountSavingCard())) {
            payments.append(getResourceString(ResourceIds.StringIds.customer_card) + ":" + DecimalUtils.formatMoney(cashierSummary.getTotalAmountSavingCard()));
            payments.append(",");
        }

        // Records whether "other(" has been opened, which decides whether a closing bracket is
        // added at the end.
        boolean hasOther = false;
        List<CashierSummaryDetail.CustomPaymethodTotalAmount> customPaymethodTotalAmounts = cashierSummary.getCustomPaymethodTotalAmounts();
        if (customPaymethodTotalAmounts != null && customPaymethodTotalAmounts.size() > 0) {
            CashierSummaryDetail.CustomPaymethodTotalAmount prepaid = null;
            Iterator<CashierSummaryDetail.CustomPaymethodTotalAmount> it = customPaymethodTotalAmounts.iterator();
            while (it.hasNext()) {
                CashierSummaryDetail.CustomPaymethodTotalAmount check = it.next();
                // Only the first prepay entry is taken out; any later entry with the same code
                // stays and is treated as an ordinary custom method.
                if (check.getPayMethodCode() == SdkCustomerPayMethod.CODE_PREPAY) {
                    prepaid = check;
                    // Removing through the iterator avoids ConcurrentModificationException and
                    // keeps prepay out of the "other" loop below. It also changes the summary's
                    // own list, so a second call on the same summary prints no prepay part.
                    it.remove();
                    break;
                }
            }

            // 预付金额单独列出，其余自定义支付方式归入"其他"
            if (prepaid != null) {
                payments.append(getResourceString(ResourceIds.StringIds.prepay_amount));
                payments.append(":");
                payments.append(DecimalUtils.formatMoney(prepaid.getTotalAmount()));
                payments.append(",");
            }

            // Zero amounts are skipped before the bracket is opened, so "other(" appears only if
            // some custom method has a non-zero total.
            for (CashierSummaryDetail.CustomPaymethodTotalAmount customPaymethodCode : customPaymethodTotalAmounts) {
                if (DecimalUtils.isZero(customPaymethodCode.getTotalAmount())) {
                    continue;
                }

                if (!hasOther) {
                    payments.append(getResourceString(ResourceIds.StringIds.other));
                    payments.append("(");

                    hasOther = true;
                }

                Integer target = customPaymethodCode.getPayMethodCode();
                // Looks up the display name by code; a code with no match in AppStatic.payMethods
                // is left out of the text.
                for (SdkCustomerPayMethod payMethod : AppStatic.payMethods) {
                    if (payMethod.getCode().equals(target)) {
                        payments.append(payMethod.getDisplayName());
                        payments.append(":");
                        payments.append(DecimalUtils.formatMoney(customPaymethodCode.getTotalAmount()));
                        payments.append(",");

                        break;
                    }
                }
            }
        }

        // Drops the trailing comma and closes the bracket if one was opened, e.g.
        // "Cash:10.00,Other(A:5.00," becomes "Cash:10.00,Other(A:5.00)". If nothing was appended,
        // the label prints with an empty value.
        if (payments.length() > 0) {
            if (hasOther) {
                payments.deleteCharAt(payments.length() - 1).append(")");
            } else {
                payments.deleteCharAt(payments.length() - 1);
            }
        }
        // Wraps the labelled text to maxLineLen so a long payment list spans several lines, each
        // given its own line feed.
        List<String> splitStr = printUtil.splitByWidth(getResourceString(ResourceIds.StringIds.summaries_payments) + ":" + payments.toString(), maxLineLen);
        AppLog.e("chl", "summary == " + payments.toString());
        for (String s : splitStr) {
            res.add(s + printer.lineFeedStr);
        }

        res.add(printUtil.getDivider());

        // Reuses the builder for the in-store statistics; counts print only when above zero and
        // amounts only when non-zero, with the same trailing-comma trim.
        payments.delete(0, payments.length());
        if (cashierSummary.getInStoreTicketCount() > 0) {
            payments.append(getResourceString(ResourceIds.StringIds.summaries_receipt_cnt_in_store) + ":" + cashierSummary.getInStoreTicketCount());
            payments.append(",");
        }

        if (cashierSummary.getOutStoreTicketCount() > 0) {
            payments.append(getResourceString(ResourceIds.StringIds.summaries_receipt_cnt_out_store) + ":" + cashierSummary.getOutStoreTicketCount());
            payments.append(",");
        }

        if (!DecimalUtils.isZero(cashierSummary.getInStoreSpendTotalAmount())) {
            payments.append(getResourceString(ResourceIds.StringIds.summaries_amount_in_store) + ":" + DecimalUtils.formatMoney(cashierSummary.getInStoreSpendTotalAmount()));
            payments.append(",");
        }

        if (cashierSummary.getInStorePeopleCount() > 0) {
            payments.append(getResourceString(ResourceIds.StringIds.summaries_people_in_store) + ":" + cashierSummary.getInStorePeopleCount());
            payments.append(",");
        }

        if (!DecimalUtils.isZero(cashierSummary.getInStoreAverageSpend())) {
            payments.append(getResourceString(ResourceIds.StringIds.summaries_avg_in_store) + ":" + DecimalUtils.formatMoney(cashierSummary.getInStoreAverageSpend()));
            payments.append(",");
        }

        if (payments.length() > 0) {
            payments.deleteCharAt(payments.length() - 1);
        }
        AppLog.e("chl", "promotionStrings == " + payments.toString());
        List<String> promotionStrings = printUtil.splitByWidth(getResourceString(ResourceIds.StringIds.summaries_promotions) + ":" + payments.toString(), maxLineLen);
        for (String s : promotionStrings) {
            res.add(s + printer.lineFeedStr);
        }

        // The discount block, with its own dividers, appears only when the list is non-empty.
        List<CashierSummaryDetail.DiscountSummary> discountSummaryList = cashierSummary.getDiscountSummaryList();
        if (ListUtils.isNotEmpty(discountSummaryList)) {
            res.add(printUtil.getDivider());

            payments.delete(0, payments.length());
            res.add(getResourceString(ResourceIds.StringIds.sales_promotion_str) + ":" + printer.lineFeedStr);
            for (CashierSummaryDetail.DiscountSummary ds : discountSummaryList) {
                String type = "";

                // Maps the numeric discount type to the enum constant's name, which is the key
                // into AppConstants.discountTypeStringIds; an unmatched type leaves the name
                // empty.
                for (DiscountType dt : DiscountType.values()) {
                    if (dt.getTypeValue() == ds.getDiscountType()) {
                        type = dt.name();
                        break;
                    }
                }

                Integer typeInt = AppConstants.discountTypeStringIds.get(type);
                // A discount whose type has no string id is skipped entirely.
                if (typeInt == null) {
                    continue;
                }

                String ruleName = "";
                // A rule uid of 0 means no name is looked up. Otherwise the first rule from the
                // database query is shown in brackets, and an empty result leaves the name blank.
                // This runs one query per discount line.
                if (ds.getDiscountRuleUid() != 0) {
                    List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("uid=?", new String[]{"" + ds.getDiscountRuleUid()});
                    if (rules.size() > 0) {
                        ruleName = "[" + rules.get(0).getName() + "]";
                    }
                }

                res.add("*" + ManagerApp.getInstance().getString(typeInt) + ":" +
                        ruleName +
                        getResourceString(ResourceIds.StringIds.discount_summary_sum, ds.getTicketQuantity(), DecimalUtils.formatMoney(ds.getTotalDiscountAmount())) +
                        printer.lineFeedStr);
            }

            res.add(printUtil.getDivider());
        }

        // Printed even after the discount block's closing divider, so that case gives two dividers
        // in a row.
        res.add(printUtil.getDivider());

        // 分类汇总

        boldLines = printUtil.formatTitleWithCount(getResourceString(ResourceIds.StringIds.summaries_category_sale_summary), "" + categorySummaryList.size());
        res.addAll(boldLines);

        if (ListUtils.isNotEmpty(categorySummaryList)) {
            // Must run before the header row, because formatThreeColumns uses the widths it sets.
            computeColumnWidths();

            // 类别名 数量 金额
            res.add(printUtil.formatThreeColumns(
                    getResourceString(ResourceIds.StringIds.category_name),
                    getResourceString(ResourceIds.StringIds.qty),
                    getResourceString(ResourceIds.StringIds.money),
                    qtyColumnWidth, moneyColumnWidth));

            for (CategorySaleSummary cs : categorySummaryList) {
                String categoryName = cs.getSdkCategory().getName();
                // Quantity goes through formatMoney, so fractional quantities keep their decimals.
                String qty = ManagerApp.getInstance().getString(ResourceIds.StringIds.buy_count_cnt, DecimalUtils.formatMoney(cs.getQuantity()));
                String money = AppConstants.currencySymbol + DecimalUtils.formatMoney(cs.getTotalAmount());
                res.add(printUtil.formatThreeColumns(categoryName, qty, money, qtyColumnWidth, moneyColumnWidth));
            }
        }

        return res;
    }

    // 数量和金额列共分得剩余宽度的七成，其余留给类名列
    private void computeColumnWidths() {
        // 表头文本
        String headerText = getResourceString(ResourceIds.StringIds.category_name) +
                getResourceString(ResourceIds.StringIds.qty) +
                getResourceString(ResourceIds.StringIds.money);
        // Example: maxLineLen 32 and a header measuring 12 leave 20; 20 * 7 / 10 = 14; if the qty
        // plus money headers measure 6, qtyColumnWidth is 20 and moneyColumnWidth is 12. Integer
        // division truncates, so a remainder of 15 gives 10. A header wider than the line makes
        // remainWidth negative and shrinks the quantity width.
        int headerWidth = TextUtil.visualLength(headerText, printer);
        int remainWidth = maxLineLen - headerWidth;


        int mb = remainWidth * 7 / 10;
        qtyColumnWidth = TextUtil.visualLength(getResourceString(ResourceIds.StringIds.qty) + getResourceString(ResourceIds.StringIds.money), printer) + mb;
        moneyColumnWidth = maxLineLen - qtyColumnWidth;
    }

}
