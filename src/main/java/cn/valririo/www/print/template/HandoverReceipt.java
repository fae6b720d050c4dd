/*
 * Builds the text lines of a shift handover receipt from one CashierData snapshot for a given
 * printer. buildReceipt is the entry point, and toPrintStrings delegates to it. It stores the
 * printer and a new PrintUtil in inherited fields and sets the promotion column widths from
 * maxLineLen. It then appends the body (header, shift details, payment statistics), the promotion
 * table and the coupon table, in that order. The helpers share that instance state, plus the
 * blind-handover flag set in buildBodyLines, so they rely on buildReceipt having set it first.
 * Amounts are BigDecimal sums over the CashierData payment lists; coupon rows come from
 * TicketUsedCouponDao for the shift's login-to-logout span.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.app.AppConstants;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.TicketUsedCouponDao;
import cn.valririo.www.manager.DraftReceipts;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintUtil;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 交班票据打印模板。
 */
public class HandoverReceipt extends BasePrintTemplate {

    // ==================== 成员字段 ====================

    private CashierData cashierData;
    
    /**
     * 是否历史交班热敏打印
     */
    private boolean historyHandover;

    /**
     * Chooses the title: when historyHandover is false and this is true, the crash-handover title
     * is printed instead of the normal one.
     */
    private boolean afterCrash;

    /**
     * 是否盲收交班
     */
    private boolean isBlindHandover;

    // 优惠券汇总列宽
    private int couponQtyStart;
    /**
     * Set by calculateColumnWidths as maxLineLen minus couponQtyStart, so the quantity and
     * discount columns together fill the rest of the line after the name column.
     */
    private int couponDiscountWidth;

    // 促销类型列表列宽
    private int promotionTypeWidth;
    /**
     * Width used by the quantity and receipt-count columns of the promotion table; the amount
     * column is this plus 4. Set on each buildReceipt call: 6 when maxLineLen is 32, otherwise 8.
     */
    private int qtyWidth;
    
    /**
     * Only checked for null before the tax and service section is built; a null value skips that
     * section entirely.
     */
    private SyncUserOption userOption;

    /**
     * @param historyHandover true when reprinting a past handover
     * @param afterCrash      true for the handover made after the app restarted from a crash
     * @param userOption      the store options; the tax section prints only when it is given
     */
    public HandoverReceipt(CashierData cashierData, boolean historyHandover, boolean afterCrash, SyncUserOption userOption) {
        // cashierData is kept for the object's lifetime and read by every builder. The
        // blind-handover flag is not set here; buildBodyLines reads it from the data on each
        // build.
        this.cashierData = cashierData;
        this.historyHandover = historyHandover;
        this.afterCrash = afterCrash;
        this.userOption = userOption;
    }

    /**
     * Lets callers learn whether this receipt was built as the after-crash variant; the value
     * never changes after construction.
     */
    public boolean isAfterCrash() {
        return afterCrash;
    }

    // ==================== 入口 ====================

    /**
     * 生成完整的交班票据行列表。
     *
     * @param printer 目标打印机
     * @return 每个元素对应一行
     */
    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // Each call rebuilds the whole list from the current CashierData and DAO state, so two
        // calls can differ if that data changed in between.
        return buildReceipt(printer);
    }
    
    /**
     * Returns header, shift and payment lines. It uses this.printer and this.printUtil, so they
     * must already be set, as buildReceipt does before calling it.
     */
    public ArrayList<String> buildBodyLines(CashierData cashierData) {
        ArrayList<String> lines = new ArrayList<>();

        // 是否盲收
        this.isBlindHandover = cashierData.isBlindHandover();

        // 票头
        lines.addAll(printUtil.buildHeaderLines());
        // 班次信息
        lines.addAll(buildCashierLines(cashierData.getLoginCashier()));
        // 支付方式汇总
        lines.addAll(buildPaymentLines(cashierData));

        // The promotion and coupon tables are not part of this list; buildReceipt appends them
        // afterwards.
        return lines;
    }

    /**
     * 班次头部: 标题 / 收银员 / 开始时间 / 结束时间
     */
    private ArrayList<String> buildCashierLines(SdkCashier sdkCashier) {
        // The title has a fixed priority: historyHandover wins over afterCrash, and the normal
        // handover title is used only when both are false.
        ArrayList<String> lines = new ArrayList<>();

        // 交班数据字符
        if (historyHandover) {
            // buildTitleLines may return several lines, so addAll is used rather than add.
            lines.addAll(printUtil.buildTitleLines(getResourceString(ResourceIds.StringIds.history_handover)));
        } else if (this.afterCrash) {
            lines.addAll(printUtil.buildTitleLines(getResourceString(ResourceIds.StringIds.handover_after_crash)));
        } else {
            lines.addAll(printUtil.buildTitleLines(getResourceString(ResourceIds.StringIds.handover_data)));
        }
        // 收银员:
        String cashierName = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        // The cashier is printed as name and job number joined by a hyphen; for name "A" and job
        // number "07" the text is "A-07". A null part would print as the word "null".
        lines.add(getResourceString(ResourceIds.StringIds.cashier_str) + cashierName + printer.lineFeedStr);
        // 开始时间
        lines.add(getResourceString(ResourceIds.StringIds.start) + cashierData.getLoginDatetime() + printer.lineFeedStr);
        // 结束时间
        lines.add(getResourceString(ResourceIds.StringIds.end) + cashierData.getLogoutDatetime() + printer.lineFeedStr);
        
        // 盲收就显示真实收银
        if (isBlindHandover) {
            // Printed only for a blind handover. Times above come from the cashierData field
            // rather than the parameter, and are printed as returned without extra formatting.
            BigDecimal realCash = cashierData.getRealCash();
            lines.add(getResourceString(ResourceIds.StringIds.cashier_real_cash) + DecimalUtils.formatDecimal(realCash) + printer.lineFeedStr);
        }

        return lines;
    }

    /**
     * 促销类型汇总列表。
     * 格式: 类型名 | 数量 | 单数 | 金额
     */
    private ArrayList<String> buildPromotionLines(List<PromotionSummary> promotionSummaries) {
        // Returns an empty list when there are no summaries, so no dividers appear. A null list
        // would throw NullPointerException at size().
        ArrayList<String> lines = new ArrayList<>();
        if (promotionSummaries.size() > 0) {
            lines.add(printUtil.getDividerLine());

            // One buffer is reused for the header and every row; it is emptied at the start of
            // each row so text never carries over.
            StringBuffer sb = new StringBuffer(maxLineLen);
            // 表头
            sb.append(TextUtil.flushLeft(promotionTypeWidth, getResourceString(ResourceIds.StringIds.promotion_type), printer));
            // Header cells are padded with spaces: the type name on the left in
            // promotionTypeWidth, the three number cells on the right in qtyWidth, qtyWidth and
            // qtyWidth plus 4.
            sb.append(TextUtil.flushRight(' ', qtyWidth, getResourceString(ResourceIds.StringIds.qty), printer));
            sb.append(TextUtil.flushRight(' ', qtyWidth, getResourceString(ResourceIds.StringIds.all_odd), printer));
            sb.append(TextUtil.flushRight(' ', qtyWidth + 4, getResourceString(ResourceIds.StringIds.amount), printer));
            sb.append(printer.lineFeedStr);
            lines.add(sb.toString());

            // 各类型行
            for (PromotionSummary summary : promotionSummaries) {
                sb.delete(0, sb.length());
                // A summary whose promotion name has no entry in the string-id map is skipped
                // without a row. If every summary is skipped, the header and both dividers are
                // still printed.
                Integer strId = AppConstants.promotionNameStringIds.get(summary.getPromotionName());
                if (strId == null) {
                    continue;
                }
                // The localized type name comes from the application context through the mapped
                // id, not from getResourceString as the header cells do.
                sb.append(TextUtil.flushLeft(promotionTypeWidth, ManagerApp.getInstance().getString(strId), printer));
                sb.append(TextUtil.flushRight(' ', qtyWidth, DecimalUtils.formatDecimal(summary.getItemQty()), printer));
                // The receipt count is an int turned into text by string concatenation, while
                // quantity and amount go through DecimalUtils.formatDecimal.
                sb.append(TextUtil.flushRight(' ', qtyWidth, "" + summary.getReceiptCnt(), printer));
                sb.append(TextUtil.flushRight(' ', qtyWidth + 4, DecimalUtils.formatDecimal(summary.getAmount()), printer));
                sb.append(printer.lineFeedStr);
                lines.add(sb.toString());
            }
            lines.add(printUtil.getDividerLine());
        }
        return lines;
    }

    /**
     * 优惠券汇总列表。
     * 格式: 券名 | N张 | ¥折扣
     */
    private ArrayList<String> buildCouponLines() {
        // Coupons used between the shift's login and logout times, already summarized per coupon
        // by the DAO. A null result would throw at size().
        ArrayList<String> lines = new ArrayList<>(64);

        List<TicketUsedCoupon> ticketUsedCoupons = TicketUsedCouponDao.getInstance().querySummaryByDate(
                cashierData.getLoginDatetime(),
                cashierData.getLogoutDatetime());
        if (ticketUsedCoupons.size() > 0) {
            // Widths are computed only when there is at least one coupon row, and are recomputed
            // on each call so they track the current maxLineLen and labels.
            calculateColumnWidths();
            // head
            lines.add(formatCouponRow(
                    getResourceString(ResourceIds.StringIds.coupon_name),
                    getResourceString(ResourceIds.StringIds.qty),
                    getResourceString(ResourceIds.StringIds.discount_money)
            ));
            // Each row is the coupon name, its use count and the summed discount formatted with
            // formatAmount. No divider is printed before the header; one is printed after the last
            // row.
            for (TicketUsedCoupon ticketUsedCoupon : ticketUsedCoupons) {
                lines.add(formatCouponRow(
                        ticketUsedCoupon.getName(),
                        "" + ticketUsedCoupon.getCount(),
                        DecimalUtils.formatAmount(ticketUsedCoupon.getTotalDiscountPrice())
                ));
            }
            lines.add(printUtil.getDividerLine());
        }
        return lines;
    }

    /**
     * 支付方式统计。
     */
    private ArrayList<String> buildPaymentLines(CashierData cashierData) {
        // Builds the payment statistics in a fixed order: counts and totals, unpaid drafts, cash
        // box, business received totals, cash and other incomes, per-method rows, tax and service,
        // then detail blocks for prepay, prepaid card, gift package and customer upgrade. Local
        // sums from the first pass are reused by later sections.
        ArrayList<String> lines = new ArrayList<>();

        // 1. 商品实收与现金销售
        BigDecimal thirdAmount = BigDecimal.ZERO;
        // 现金
        BigDecimal cashAmount = BigDecimal.ZERO;
        
        // First pass over sale payments. The six listed scan or local codes are skipped entirely.
        // Of the rest, the stored-value codes in the next test add nothing, and every other code,
        // cash included, adds to thirdAmount. Example: cash 50, customer balance 20 and one
        // skipped scan code 30 give thirdAmount 50 and cashAmount 50.
        List<CashierTicketPayment> ticketPayments = cashierData.getCashierTicketPayments();
        if (ListUtils.isNotEmpty(ticketPayments)) {
            for (CashierTicketPayment ticketPayment : ticketPayments) {
                int code = ticketPayment.getSdkCustomerPayMethod().getCode();
                if (code != SdkCustomerPayMethod.CODE_ALLINPAY_SCAN && code != SdkCustomerPayMethod.CODE_UMP_SCAN && code != SdkCustomerPayMethod.CODE_SXF_SCAN && code != SdkCustomerPayMethod.CODE_OCBC_SALE
                        && code != SdkCustomerPayMethod.CODE_OCBC_SCAN && code != SdkCustomerPayMethod.CODE_HUIFU_LOCAL) {
                    // These codes fall into the empty branch, so balance, card, pass-product,
                    // prepay, refund and shop-customer payments are left out of thirdAmount.
                    if (code == SdkCustomerPayMethod.CODE_CUSTOMER
                            || code == SdkCustomerPayMethod.CODE_SHOPPING_CARD
                            || code == SdkCustomerPayMethod.CODE_PREPAID_CARD
                            || code == SdkCustomerPayMethod.CODE_PASS_PRODUCT
                            || code == SdkCustomerPayMethod.CODE_PREPAY
                            || code == SdkCustomerPayMethod.CODE_REFUND
                            || code == SdkCustomerPayMethod.CODE_ESHOP_CUSTOMER) {
                    } else {
                        thirdAmount = thirdAmount.add(ticketPayment.getAmount());
                    }
                    if (code == SdkCustomerPayMethod.CODE_CASH) {
                        // Assigned, not added: if several cash entries exist, the amount of the
                        // last one is kept.
                        cashAmount = ticketPayment.getAmount();
                    }
                }
            }
        }
        
        // 2. all_odd(成功单数)
        lines.add(printUtil.getDividerLine());
        // The count is the sum of the two odd counts; 10 and 3 print as "13".
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.all_odd), "" + (cashierData.getOddNum() + cashierData.getNetOddNum())));

        // 3. 成功金额
        String saleAmountStr = DecimalUtils.formatDecimal(cashierData.getSaleAmount());
        BigDecimal backAmount = cashierData.getBackAmount();
        // compareTo is used so a zero with any scale, such as 0.00, counts as no refund. Any
        // non-zero refund appends the "not containing return amount" note to the sale amount text.
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            saleAmountStr = saleAmountStr + getResourceString(ResourceIds.StringIds.not_contain_return_amount);
        }
        // buildPassProductLine returns null when there is no pass-product data. TextUtils.isEmpty
        // treats null and "" alike, so the plain label is used in both cases.
        String passProductInfo = buildPassProductLine();
        if (!TextUtils.isEmpty(passProductInfo)) {
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.all_amount) + passProductInfo, saleAmountStr));
        } else {
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.all_amount), saleAmountStr));
        }

        // 4. 退款金额
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.return_money), DecimalUtils.formatDecimal(backAmount)));
        
        // 5. del_receipt_cnt
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.del_receipt_cnt), "" + cashierData.getDelOddNum()));
        
        // 6. del_receipt_amount
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.del_receipt_amount), DecimalUtils.formatDecimal(cashierData.getDelSaleAmount())));

        // 7. 挂单
        // 未支付挂单笔数
        // 未支付挂单金额
        BigDecimal[] results = DraftReceipts.getUnpaidCountAndAmount();
        // The helper returns a two-element array: index 0 is the unpaid draft count and index 1 is
        // their amount. Both are printed through formatDecimal.
        BigDecimal draftReceiptNoPayCount = results[0];
        BigDecimal draftReceiptNoPayAmount = results[1];
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.hang_receipt_not_paid_count), DecimalUtils.formatDecimal(draftReceiptNoPayCount)));
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.hang_receipt_not_paid_amount), DecimalUtils.formatDecimal(draftReceiptNoPayAmount)));

        // 8. 钱箱金额
        // -0. 现金销售
        BigDecimal allCash = cashAmount.add(BigDecimal.ZERO);
        
        // 1. 顾客充值
        BigDecimal rechargeCash = BigDecimal.ZERO;
        // Only the first cash entry among recharge payments is taken, because of the break. This
        // list, and the prepay, gift package and upgrade lists below, are iterated without a null
        // check, so they must not be null.
        for (CashierTicketPayment cashierTicketPayment : cashierData.getRechargePayments()) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode() == SdkCustomerPayMethod.CODE_CASH) {
                rechargeCash = cashierTicketPayment.getAmount();
                break;
            }
        }
        
        // 预付款金额(现金)
        BigDecimal prepayCash = BigDecimal.ZERO;
        List<CashierTicketPayment> prepayPayments = cashierData.getPrepayPayments();
        // Unlike recharge, prepaid card and gift package, prepay cash sums every cash entry
        // instead of stopping at the first.
        for (CashierTicketPayment cashierTicketPayment : prepayPayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode() == SdkCustomerPayMethod.CODE_CASH) {
                prepayCash = prepayCash.add(cashierTicketPayment.getAmount());
            }
        }
        
        // 预付卡金额(现金)
        BigDecimal prepaidCash = BigDecimal.ZERO;
        List<CashierTicketPayment> prepaidPayments = cashierData.getPrepaidCardPayments();
        if (ListUtils.isNotEmpty(prepaidPayments)) {
            // Guarded by isNotEmpty here, but the prepaid detail block later calls size()
            // directly, so a null list would still throw there.
            for (CashierTicketPayment cashierTicketPayment : prepaidPayments) {
                if (cashierTicketPayment.getSdkCustomerPayMethod().getCode() == SdkCustomerPayMethod.CODE_CASH) {
                    prepaidCash = cashierTicketPayment.getAmount();
                    break;
                }
            }
        }

        //购买礼券包金额(现金)
        BigDecimal giftPackageCash = BigDecimal.ZERO;
        List<CashierTicketPayment> buyGiftPackagePayments = cashierData.getBuyGiftPackagePayments();
        for (CashierTicketPayment cashierTicketPayment : buyGiftPackagePayments) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode() == SdkCustomerPayMethod.CODE_CASH) {
                giftPackageCash = cashierTicketPayment.getAmount();
                break;
            }
        }

        //客户升级金额(现金)
        BigDecimal upgradeCash = BigDecimal.ZERO;
        BigDecimal upgradeTotal = BigDecimal.ZERO;
        List<CashierTicketPayment> ticketPaymentList = cashierData.getCustomerUpgradePayments();
        // upgradeCash keeps the last cash entry's amount, while upgradeTotal sums every entry
        // whatever its method. For cash 30 and card 20, upgradeCash is 30 and upgradeTotal is 50.
        for (CashierTicketPayment cashierTicketPayment : ticketPaymentList) {
            if (cashierTicketPayment.getSdkCustomerPayMethod().getCode() == SdkCustomerPayMethod.CODE_CASH) {
                upgradeCash = cashierTicketPayment.getAmount();
            }
            upgradeTotal = upgradeTotal.add(cashierTicketPayment.getAmount());
        }

        // 2. 购买次卡项目(现金)
        // 3. 周转金
        // 4. 顾客退款金额
        // 5. 收银收支金额
        BigDecimal cashboxMoney = allCash
                .add(rechargeCash)
                .add(cashierData.getBuyPassProductCashAmount())
                .add(cashierData.getRevolvingAmount())
                .add(cashierData.getCustomerReturnAmount())
                .add(prepayCash)
                .add(prepaidCash)
                .add(giftPackageCash)
                .add(upgradeCash)
                .add(cashierData.getIncomeExpenseAmount());
        // The cash box is the sale cash plus cash taken for recharge, pass products, prepay,
        // prepaid card, gift package and upgrade, plus revolving money, customer return and cash
        // income-expense. Example: 50 + 20 + 0 + 100 + (-10) + 0 + 0 + 0 + 0 + 5 = 165.
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.cashbox_money), DecimalUtils.formatDecimal(cashboxMoney)));
        
        // 9. 交班数据
        lines.add(printUtil.getDividerLine());

        List<CashierTicketPayment> buyPassProductPayments = cashierData.getBuyPassProductPayments();
        // 1. 计算业务实收合计
        // 1.1 业务实收商品
        // 1.2 业务实收次卡
        BigDecimal buyPassProductAmount = BigDecimal.ZERO;
        // Pass-product purchases are summed over every method, not just cash, for the business
        // received totals.
        if (ListUtils.isNotEmpty(buyPassProductPayments)) {
            for (CashierTicketPayment cashierTicketPayment : buyPassProductPayments) {
                buyPassProductAmount = buyPassProductAmount.add(cashierTicketPayment.getAmount());
            }
        }
        // 1.3 业务实收顾客充值
        BigDecimal rechargeAmount = cashierData.getChargeAmount();
        // 1.4 业务实收其他收入(购买礼券包加预付卡加预付款)
        BigDecimal otherAmount = BigDecimal.ZERO;
        // Other income sums gift package, prepaid card and prepay payments over all methods; empty
        // lists add nothing.
        if (ListUtils.isNotEmpty(buyGiftPackagePayments)) {
            for (CashierTicketPayment cashierTicketPayment : buyGiftPackagePayments) {
                otherAmount = otherAmount.add(cashierTicketPayment.getAmount());
            }
        }
        if (ListUtils.isNotEmpty(prepaidPayments)) {
            for (CashierTicketPayment cashierTicketPayment : prepaidPayments) {
                otherAmount = otherAmount.add(cashierTicketPayment.getAmount());
            }
        }
        if (ListUtils.isNotEmpty(prepayPayments)) {
            for (CashierTicketPayment cashierTicketPayment : prepayPayments) {
                otherAmount = otherAmount.add(cashierTicketPayment.getAmount());
            }
        }
        // 1.5 业务实收合计
        BigDecimal itemTotal = BigDecimal.ZERO;
        // Business total = thirdAmount + pass products + recharge + upgrade total + other income.
        // Example: 50 + 40 + 100 + 50 + 30 = 270. Each part is also printed on its own line below.
        itemTotal = itemTotal
                .add(thirdAmount)
                .add(buyPassProductAmount)
                .add(rechargeAmount)
                .add(upgradeTotal)// 客户升级项目金额
                .add(otherAmount);
        
        // -- 业务实收合计
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.business_actual_total), DecimalUtils.formatAmount(itemTotal)));
        // -- 业务实收商品
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.business_actual_product), DecimalUtils.formatAmount(thirdAmount)));
        // -- 业务实收次卡:
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.business_actual_pass_product), DecimalUtils.formatAmount(buyPassProductAmount)));
        // -- 业务实收顾客充值
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.business_actual_customer_recharge), DecimalUtils.formatAmount(rechargeAmount)));
        // -- 客户升级项目金额
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.customer_pay_upgrade), DecimalUtils.formatAmount(upgradeTotal)));
        // -- 业务实收其他收入
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.business_actual_other), DecimalUtils.formatAmount(otherAmount)));

        lines.add(printUtil.getDividerLine());

        // -- 现金销售
        if (!AppSettings.company.equals("ibox")) {//ibox不显示
            // AppSettings.company must not be null, since equals is called on it. For the one
            // company value tested here, the cash sale line is left out.
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.cash_sale), DecimalUtils.formatDecimal(cashAmount)));
        }
        
        // -- 酷拍账户
        if (AppSettings.company.equals("koolpos")) {
            // The third-party account amount line is printed only when the company setting equals
            // this specific value.
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.pay_type_koolpos), DecimalUtils.formatDecimal(cashierData.getThirdPartyPaymentAmount())));
        }

        // 顾客充值
        lines.add(getResourceString(ResourceIds.StringIds.customer_recharge) + printer.lineFeedStr);
        for (CashierTicketPayment cashierTicketPayment : cashierData.getRechargePayments()) {
            // The four leading spaces indent each method under the recharge heading.
            String prfix = "    " + cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName();
            lines.addAll(printUtil.buildTwoColumnLines(prfix, DecimalUtils.formatDecimal(cashierTicketPayment.getAmount())));
        }
        // The reverse recharge line appears only when the customer return amount is negative; zero
        // or positive values print nothing here.
        if (cashierData.getCustomerReturnAmount().compareTo(BigDecimal.ZERO) < 0) {
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.customer_reverse_recharge), DecimalUtils.formatDecimal(cashierData.getCustomerReturnAmount())));
        }
        // 赠送金额
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.gift_money), DecimalUtils.formatDecimal(cashierData.getGiftAmount())));
        // 周转金
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.resolve_money), DecimalUtils.formatDecimal(cashierData.getRevolvingAmount())));
        // 购买次卡项目(XX:N,YY:M)
        StringBuilder buyPassProductStringBuilder = new StringBuilder(256);
        // Builds "name:amount" pairs joined by commas, for example "A:10,B:5" when amounts format
        // that way. The trailing comma is removed afterwards; an empty list leaves an empty right
        // column.
        for (CashierTicketPayment cashierTicketPayment : buyPassProductPayments) {
            buyPassProductStringBuilder.append(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
            buyPassProductStringBuilder.append(':');
            buyPassProductStringBuilder.append(DecimalUtils.formatDecimal(cashierTicketPayment.getAmount()));
            buyPassProductStringBuilder.append(',');
        }
        if (buyPassProductStringBuilder.length() > 0) {
            buyPassProductStringBuilder.deleteCharAt(buyPassProductStringBuilder.length() - 1);
        }
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.buy_pass_product), buyPassProductStringBuilder.toString()));
        // 现金收支
        lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.cash_income_expense), DecimalUtils.formatDecimal(cashierData.getIncomeExpenseAmount())));

        // 网络收益
        if (cashierData.getOnlinePayAmount().compareTo(BigDecimal.ZERO) > 0) {
            // Online and take-out earnings are printed only when strictly positive; zero or
            // negative amounts produce no line.
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.web_order_earning), DecimalUtils.formatDecimal(cashierData.getOnlinePayAmount())));
        }

        //外卖
        if (cashierData.getTakeOutOrderAmount().compareTo(BigDecimal.ZERO) > 0) {
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.takeout_order_earning), DecimalUtils.formatDecimal(cashierData.getTakeOutOrderAmount())));
        }

        // 第三方支付种类
        ArrayList<String> lines2 = new ArrayList<>();

        // For this company value, duplicate payments are removed with contains, which uses
        // CashierTicketPayment.equals, keeping the first occurrence in its original order.
        boolean showAllin = "landiERP".equals(AppSettings.company);
        if (showAllin) {
            // 去除重复的支付记录
            List<CashierTicketPayment> tmpPaymens = new ArrayList<>();
            for (CashierTicketPayment pay : ticketPayments) {
                if (!tmpPaymens.contains(pay)) {
                    tmpPaymens.add(pay);
                }
            }

            ticketPayments = tmpPaymens;
        }

        for (CashierTicketPayment cashierTicketPayment : ticketPayments) {
            // Zero amounts are skipped before any row is built, including the scan sub-rows this
            // entry could trigger.
            if (cashierTicketPayment.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }

            // 是否三方支付
            int enable = cashierTicketPayment.getSdkCustomerPayMethod().getEnable();
            // An enable value of 0, 3 or 5 marks the method as third-party.
            boolean isThirdPayment = enable == 0 || enable == 3 || enable == 5;
            // Non-third-party methods, and in de-duplication mode any positive amount, print the
            // display name with an optional "(count) " before the amount. Count 3 gives "(3) "
            // plus the amount; a count of 0 or less gives no prefix.
            if (!isThirdPayment || (showAllin && cashierTicketPayment.getAmount().compareTo(BigDecimal.ZERO) > 0)) {
                String paymentName = cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName();
                String count = "";
                int countInt = cashierTicketPayment.getCount();
                if (countInt > 0) {
                    count = "(" + countInt + ") ";
                }
                lines2.addAll(printUtil.buildTwoColumnLines(paymentName, count + DecimalUtils.formatDecimal(cashierTicketPayment.getAmount())));
            } else {
                SdkCustomerPayMethod sdkCustomerPayMethod = cashierTicketPayment.getSdkCustomerPayMethod();
                int code = sdkCustomerPayMethod.getCode();
                // Other third-party methods print only if their code is one of the five listed
                // platform codes, and they use getName rather than the display name.
                if ((SdkCustomerPayMethod.CODE_MEITUAN == code
                                || SdkCustomerPayMethod.CODE_ELEME == code
                                || SdkCustomerPayMethod.CODE_BAIDU == code
                                || SdkCustomerPayMethod.CODE_KOUBEI == code
                                || SdkCustomerPayMethod.CODE_ELEBE == code)
                        && cashierTicketPayment.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                    lines2.addAll(printUtil.buildTwoColumnLines(sdkCustomerPayMethod.getName(), DecimalUtils.formatDecimal(cashierTicketPayment.getAmount())));
                }
            }

            int payMode = cashierTicketPayment.getSdkCustomerPayMethod().getCode();
            boolean isScanningPayments =
                    payMode == SdkCustomerPayMethod.CODE_ALLINPAY_SCAN
                    || payMode == SdkCustomerPayMethod.CODE_UMP_SCAN
                    || payMode == SdkCustomerPayMethod.CODE_SXF_SCAN
                    || payMode == SdkCustomerPayMethod.CODE_LKL_BSC
                    || payMode == SdkCustomerPayMethod.CODE_OCBC_SALE
                    || payMode == SdkCustomerPayMethod.CODE_OCBC_SCAN
                    || payMode == SdkCustomerPayMethod.CODE_FUIOU_LOCAL;
            // For each scan-type entry, the whole list is walked again, adding an indented row for
            // every entry whose method reports any of the listed scan kinds. The two kinds checked
            // together with payMode match only when the outer entry has that same code. These
            // inner rows are not filtered by amount.
            if (isScanningPayments) {
                for (CashierTicketPayment innerCashierTicketPayment : ticketPayments) {
                    SdkCustomerPayMethod oneOfTheInnerPayLaudryment = innerCashierTicketPayment.getSdkCustomerPayMethod();
                    String prifix = "    " + innerCashierTicketPayment.getSdkCustomerPayMethod().getDisplayName();
                    if (oneOfTheInnerPayLaudryment.isAllinPayScan()
                            || oneOfTheInnerPayLaudryment.isUmpPayScan()
                            || oneOfTheInnerPayLaudryment.isSxfPayScan()
                            || oneOfTheInnerPayLaudryment.isLklPayScan()
                            || (oneOfTheInnerPayLaudryment.isOCBCSale() && payMode == SdkCustomerPayMethod.CODE_OCBC_SALE)
                            || (oneOfTheInnerPayLaudryment.isOCBCScan() && payMode == SdkCustomerPayMethod.CODE_OCBC_SCAN)
                            || oneOfTheInnerPayLaudryment.isHuiFuPayScan()
                            || oneOfTheInnerPayLaudryment.isFuiouScan()) {
                        String count = "";
                        int countInt = innerCashierTicketPayment.getCount();
                        if (countInt > 0) {
                            count = "(" + countInt + ") ";
                        }
                        lines2.addAll(printUtil.buildTwoColumnLines(prifix, count + DecimalUtils.formatDecimal(innerCashierTicketPayment.getAmount())));
                    }
                }
            }
        }

        // 循环打印第三方支付种类结束
        if (lines2.size() > 0) {
            lines.add(printUtil.getDividerLine());
            lines.addAll(lines2);
        }
        
        //税费
        BigDecimal taxFeeRate = null;
        BigDecimal serviceFeeRate = null;
        // Rates are read only when a userOption was passed to the constructor; otherwise both stay
        // null and the section below is skipped.
        if (userOption != null) {
            taxFeeRate = AppStatic.userOption.getTaxFeeRate();
            serviceFeeRate = AppStatic.userOption.getServiceFeeRate();
        }
        // The section prints when either rate is present and non-zero; a zero compared by
        // compareTo counts as absent.
        if ((taxFeeRate != null && taxFeeRate.compareTo(BigDecimal.ZERO) != 0)
                || (serviceFeeRate != null && serviceFeeRate.compareTo(BigDecimal.ZERO) != 0)) {
            lines.add(printUtil.getDividerLine());
            BigDecimal taxAmount = cashierData.getTaxAmount();
            BigDecimal serviceAmount = cashierData.getServiceAmount();
            BigDecimal netAmount = cashierData.getSaleAmount();
            if (taxAmount != null) {
                // Net amount is the sale amount minus tax and minus service, each skipped when
                // null. Example: 100 - 6 - 10 = 84.
                netAmount = netAmount.subtract(taxAmount);
            }
            if (serviceAmount != null) {
                netAmount = netAmount.subtract(serviceAmount);
            }
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.handover_net_amount), DecimalUtils.formatDecimal(netAmount)));
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.service_amount), DecimalUtils.formatDecimal(serviceAmount)));
            lines.addAll(printUtil.buildTwoColumnLines(getResourceString(ResourceIds.StringIds.tax_amount), DecimalUtils.formatDecimal(taxAmount)));
        }
        
        // 预付款详情
        if (prepayPayments.size() > 0) {
            lines.add(printUtil.getDividerLine());
            lines2.clear();
            BigDecimal prepayAmount = BigDecimal.ZERO;
            for (CashierTicketPayment cashierTicketPayment : prepayPayments) {
                prepayAmount = prepayAmount.add(cashierTicketPayment.getAmount());
                String paymentName = cashierTicketPayment.getSdkCustomerPayMethod().getName();
                String count = "";
                int countInt = cashierTicketPayment.getCount();
                if (countInt > 0) {
                    count = "(" + countInt + ") ";
                }
                // Detail rows use getName, not the display name used in the per-method section,
                // with the same optional "(count) " prefix.
                lines2.addAll(printUtil.buildTwoColumnLines(paymentName, count + DecimalUtils.formatDecimal(cashierTicketPayment.getAmount())));
            }
            // Unlike the three blocks below, no ':' is added here between the label and the total.
            // These totals end with "\n" rather than printer.lineFeedStr.
            lines.add(getResourceString(ResourceIds.StringIds.prepay_amount) + DecimalUtils.formatDecimal(prepayAmount) + "\n");
            lines.addAll(lines2);
        }
        
        // 预付卡详情
        if (prepaidPayments.size() > 0) {
            lines.add(printUtil.getDividerLine());
            lines2.clear();
            BigDecimal prepaidAmount = BigDecimal.ZERO;
            for (CashierTicketPayment cashierTicketPayment : prepaidPayments) {
                prepaidAmount = prepaidAmount.add(cashierTicketPayment.getAmount());
                String paymentName = cashierTicketPayment.getSdkCustomerPayMethod().getName();
                String count = "";
                int countInt = cashierTicketPayment.getCount();
                if (countInt > 0) {
                    count = "(" + countInt + ") ";
                }
                lines2.addAll(printUtil.buildTwoColumnLines(paymentName, count + DecimalUtils.formatDecimal(cashierTicketPayment.getAmount())));
            }
            lines.add(getResourceString(ResourceIds.StringIds.pay_type_prepaidcard) + ":" + DecimalUtils.formatDecimal(prepaidAmount) + "\n");
            lines.addAll(lines2);
        }

        // 购买礼券包
        if (buyGiftPackagePayments.size() > 0) {
            // Same pattern as the prepay block: divider, total line for the gift package
            // purchases, then one row per payment method.
            lines.add(printUtil.getDividerLine());
            lines2.clear();
            BigDecimal packageAmount = BigDecimal.ZERO;
            for (CashierTicketPayment cashierTicketPayment : buyGiftPackagePayments) {
                packageAmount = packageAmount.add(cashierTicketPayment.getAmount());
                String paymentName = cashierTicketPayment.getSdkCustomerPayMethod().getName();
                String count = "";
                int countInt = cashierTicketPayment.getCount();
                if (countInt > 0) {
                    count = "(" + countInt + ") ";
                }
                lines2.addAll(printUtil.buildTwoColumnLines(paymentName, count + DecimalUtils.formatDecimal(cashierTicketPayment.getAmount())));
            }
            lines.add(getResourceString(ResourceIds.StringIds.buy_gift_package) + ":" + DecimalUtils.formatDecimal(packageAmount) + "\n");
            lines.addAll(lines2);
        }

        // 客户升级
        if (ticketPaymentList.size() > 0) {
            // Lists the customer upgrade payments under the same label used for the upgrade line
            // in the business totals.
            lines.add(printUtil.getDividerLine());
            lines2.clear();
            BigDecimal upgradeAmount = BigDecimal.ZERO;
            for (CashierTicketPayment cashierTicketPayment : ticketPaymentList) {
                upgradeAmount = upgradeAmount.add(cashierTicketPayment.getAmount());
                String paymentName = cashierTicketPayment.getSdkCustomerPayMethod().getName();
                String count = "";
                int countInt = cashierTicketPayment.getCount();
                if (countInt > 0) {
                    count = "(" + countInt + ") ";
                }
                lines2.addAll(printUtil.buildTwoColumnLines(paymentName, count + DecimalUtils.formatDecimal(cashierTicketPayment.getAmount())));
            }
            lines.add(getResourceString(ResourceIds.StringIds.customer_pay_upgrade) + ":" + DecimalUtils.formatDecimal(upgradeAmount) + "\n");
            lines.addAll(lines2);
        }
        return lines;
    }

    // ==================== 内部辅助方法 ====================

    /**
     * 完整交班票据。
     */
    public synchronized ArrayList<String> buildReceipt(BasePrinter2 printer) {
        // Printer and PrintUtil are replaced on each call; every builder reads them. synchronized
        // keeps two builds on one instance from mixing these fields and widths.
        this.printer = printer;
        this.printUtil = new PrintUtil(printer);
        
        // 促销列宽
        if(maxLineLen==32) {
            this.promotionTypeWidth = 12;
            this.qtyWidth = 6;
        } else {
            this.promotionTypeWidth = 14;
            this.qtyWidth = 8;
        }
        
        ArrayList<String> lines = new ArrayList<>();
        // Body first, then promotions, then coupons. The promotion widths above must be set before
        // buildPromotionLines runs.
        lines.addAll(buildBodyLines(cashierData));
        lines.addAll(buildPromotionLines(cashierData.getPromotionSummaries()));
        lines.addAll(buildCouponLines());
        return lines;
    }

    /**
     * 次卡优惠汇总说明, 无数据时返回 null。
     */
    private String buildPassProductLine() {
        // Null data returns null, which the caller treats as no extra label. Otherwise the
        // localized format gets the total quantity first and the total amount second.
        PromotionPassProductData data = cashierData.getPromotionPassProductData();
        if (data != null) {
            String totalAmount = DecimalUtils.formatDecimal(data.totalAmount);
            String totalQty = DecimalUtils.formatDecimal(data.totalQty);
            return ManagerApp.getInstance().getString(ResourceIds.StringIds.handover_pass_product, totalQty, totalAmount);
        } else {
            return null;
        }
    }

    /**
     * 基于 maxLineLen 计算列宽。
     */
    private void calculateColumnWidths() {
        // 空余宽度按 7:3 分配
        String title = getResourceString(ResourceIds.StringIds.coupon_name)
                + getResourceString(ResourceIds.StringIds.qty)
                + getResourceString(ResourceIds.StringIds.discount_money);
        // len is the space left after the three header labels. couponQtyStart is 70% of it,
        // truncated, plus the width of the quantity and discount labels. Example: maxLineLen 32
        // with labels 12 wide gives len 20, then 14 + 8 = 22, so the discount width is 10. A
        // negative len is truncated toward zero, so -5 gives -3.
        int len = maxLineLen - TextUtil.visualLength(title, printer);
        couponQtyStart = (len * 7 / 10);
        couponQtyStart = couponQtyStart + TextUtil.visualLength(getResourceString(ResourceIds.StringIds.qty)
                + getResourceString(ResourceIds.StringIds.discount_money), printer);
        couponDiscountWidth = (maxLineLen - couponQtyStart);
    }

    /**
     * "xxx | N张 | ¥12.33" 行格式化。
     */
    private String formatCouponRow(String couponName, String qty, String discount) {
        // Passes the two widths computed by calculateColumnWidths, so that method must have run
        // first, as buildCouponLines does before its first row.
        return printUtil.formatThreeColumns(couponName, qty, discount, couponQtyStart, couponDiscountWidth);
    }
}
