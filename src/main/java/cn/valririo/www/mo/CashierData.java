/*
 * Accumulates a cashier shift's sales, refunds, deletions, fees and per-pay-method payments, and
 * persists them as JSON in the handover table. The constructor builds one zeroed entry per pay
 * method in AppStatic.payMethods through updatePayments and rebuild. saveReceiptData then adds or
 * subtracts each checked-out ticket, routes its payments through findPayment and ends by calling
 * saveCashierData. Both saveCashierData variants serialise AppStatic.cashierData with GsonUtil and
 * update a handover row through DatabaseHelper, so that static and, for the no-argument form,
 * AppStatic.sdkHandover must be set before any totals reach the database.
 */
package cn.valririo.www.mo;

import android.content.ContentValues;
import android.text.TextUtils;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The totals of one cashier shift, printed on the handover slip and kept as JSON in the
 * handover row (handover.cashierData).
 */
public class CashierData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null for the shift created before anyone logs in, which the constructor allows.
     */
    private SdkCashier loginCashier;
    private String loginDatetime;
    private String logoutDatetime;
    private boolean blindHandover;
    private BigDecimal realCash;
    /**
     * Totals start at zero, so the first addition needs no null check; saveReceiptData still wraps
     * each total in orZero, so a total that is null counts as zero instead of throwing.
     */
    private BigDecimal saleAmount = BigDecimal.ZERO;
    private BigDecimal backAmount = BigDecimal.ZERO;
    /**
     * Ticket count: a sale adds one and a reversed sale takes one off, while refunds leave it
     * unchanged.
     */
    private int oddNum;
    private int netOddNum;
    /**
     * Only grows: every reversed ticket adds one, whether it is a refund or not.
     */
    private int delOddNum;
    /**
     * Grows by the reversed ticket's total as passed in, not negated, so it sums what was taken
     * off the shift.
     */
    private BigDecimal delSaleAmount = BigDecimal.ZERO;
    private BigDecimal chargeAmount = BigDecimal.ZERO;
    private BigDecimal chargeCashAmount = BigDecimal.ZERO;
    private BigDecimal chargeUnionAmount = BigDecimal.ZERO;
    private BigDecimal chargeAlipayAmount = BigDecimal.ZERO;
    private BigDecimal chargeWxPayAmount = BigDecimal.ZERO;
    private BigDecimal revolvingAmount = BigDecimal.ZERO;
    private BigDecimal giftAmount = BigDecimal.ZERO;
    private BigDecimal onlinePayAmount = BigDecimal.ZERO;
    private BigDecimal buyPassProductCashAmount = BigDecimal.ZERO;
    private BigDecimal creditAmount = BigDecimal.ZERO;
    private BigDecimal customerReturnAmount = BigDecimal.ZERO;
    private BigDecimal incomeExpenseAmount = BigDecimal.ZERO;
    private BigDecimal taxAmount = BigDecimal.ZERO;
    private BigDecimal serviceAmount = BigDecimal.ZERO;
    private BigDecimal takeOutOrderAmount = BigDecimal.ZERO;
    private BigDecimal thirdPartyPaymentAmount = BigDecimal.ZERO;
    /**
     * Holds one entry per pay method after rebuild; findPayment searches only this list, so
     * saveReceiptData never changes the other payment lists.
     */
    private List<CashierTicketPayment> cashierTicketPayments = new ArrayList<>();
    private List<CashierTicketPayment> rechargePayments = new ArrayList<>();
    private List<CashierTicketPayment> prepayPayments = new ArrayList<>();
    private List<CashierTicketPayment> prepaidCardPayments = new ArrayList<>();
    private List<CashierTicketPayment> buyGiftPackagePayments = new ArrayList<>();
    private List<CashierTicketPayment> customerUpgradePayments = new ArrayList<>();
    private List<CashierTicketPayment> buyPassProductPayments = new ArrayList<>();
    private List<PromotionSummary> promotionSummaries = new ArrayList<>();
    /**
     * Null until the first ticket that has pass products; saveReceiptData then creates it with
     * zero totals.
     */
    private PromotionPassProductData promotionPassProductData;

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    /**
     * The end of the shift; while the shift is still open (no logout recorded), now.
     */
    public String getLogoutDatetime() {
        // Computed on every call, so two calls on an open shift can return different times.
        return logoutDatetime != null ? logoutDatetime : DateUtil.getCurrentDateTime();
    }

    public boolean isBlindHandover() {
        return blindHandover;
    }

    public BigDecimal getRealCash() {
        return realCash;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public int getOddNum() {
        return oddNum;
    }

    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public int getNetOddNum() {
        return netOddNum;
    }

    public int getDelOddNum() {
        return delOddNum;
    }

    public BigDecimal getDelSaleAmount() {
        return delSaleAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public void setChargeCashAmount(BigDecimal chargeCashAmount) {
        this.chargeCashAmount = chargeCashAmount;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public void setChargeUnionAmount(BigDecimal chargeUnionAmount) {
        this.chargeUnionAmount = chargeUnionAmount;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public void setChargeAlipayAmount(BigDecimal chargeAlipayAmount) {
        this.chargeAlipayAmount = chargeAlipayAmount;
    }

    public BigDecimal getChargeWxPayAmount() {
        return chargeWxPayAmount;
    }

    public void setChargeWxPayAmount(BigDecimal chargeWxPayAmount) {
        this.chargeWxPayAmount = chargeWxPayAmount;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public void setBuyPassProductCashAmount(BigDecimal buyPassProductCashAmount) {
        this.buyPassProductCashAmount = buyPassProductCashAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public BigDecimal getCustomerReturnAmount() {
        return customerReturnAmount;
    }

    public BigDecimal getIncomeExpenseAmount() {
        return incomeExpenseAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getServiceAmount() {
        return serviceAmount;
    }

    public BigDecimal getTakeOutOrderAmount() {
        return takeOutOrderAmount;
    }

    public BigDecimal getThirdPartyPaymentAmount() {
        return thirdPartyPaymentAmount;
    }

    public List<CashierTicketPayment> getCashierTicketPayments() {
        return cashierTicketPayments;
    }

    public List<CashierTicketPayment> getRechargePayments() {
        return rechargePayments;
    }

    public List<CashierTicketPayment> getPrepayPayments() {
        return prepayPayments;
    }

    public List<CashierTicketPayment> getPrepaidCardPayments() {
        return prepaidCardPayments;
    }

    public List<CashierTicketPayment> getBuyGiftPackagePayments() {
        return buyGiftPackagePayments;
    }

    public List<CashierTicketPayment> getCustomerUpgradePayments() {
        return customerUpgradePayments;
    }

    public List<CashierTicketPayment> getBuyPassProductPayments() {
        return buyPassProductPayments;
    }

    public List<PromotionSummary> getPromotionSummaries() {
        return promotionSummaries;
    }

    public PromotionPassProductData getPromotionPassProductData() {
        return promotionPassProductData;
    }

    /**
     * A new shift for the cashier (null before anyone logs in), with one zero entry per pay
     * method in every payment list.
     */
    public CashierData(SdkCashier loginCashier) {
        // Field initialisers have already given every list an empty ArrayList before this body
        // runs, so updatePayments rebuilds from empty lists; with AppStatic.payMethods null they
        // stay empty.
        this.loginCashier = loginCashier;
        updatePayments();
    }

    /**
     * Rebuilds the payment lists from AppStatic.payMethods after the pay methods changed. Entries
     * of pay methods still present keep their amount and count.
     */
    public void updatePayments() {
        // Unless AppStatic.payMethods is null, each list is replaced by a new list object, so a
        // list obtained earlier through a getter no longer sees later changes.
        cashierTicketPayments = rebuild(cashierTicketPayments);
        rechargePayments = rebuild(rechargePayments);
        prepayPayments = rebuild(prepayPayments);
        prepaidCardPayments = rebuild(prepaidCardPayments);
        buyGiftPackagePayments = rebuild(buyGiftPackagePayments);
        customerUpgradePayments = rebuild(customerUpgradePayments);
        buyPassProductPayments = rebuild(buyPassProductPayments);
    }

    /**
     * Builds the new list in AppStatic.payMethods order: for each pay method a zero entry, or the
     * old entry that indexOf finds equal to it. Old entries whose pay method is no longer listed
     * are dropped.
     */
    private static List<CashierTicketPayment> rebuild(List<CashierTicketPayment> old) {
        List<CashierTicketPayment> result = new ArrayList<>();
        // With no pay methods there is nothing to build from, so the old list is kept, or an empty
        // one when there was none.
        if (AppStatic.payMethods == null) {
            return old == null ? result : old;
        }
        for (SdkCustomerPayMethod payMethod : AppStatic.payMethods) {
            CashierTicketPayment payment = new CashierTicketPayment();
            payment.setSdkCustomerPayMethod(payMethod);
            payment.setAmount(BigDecimal.ZERO);
            if (old != null) {
                // indexOf compares through CashierTicketPayment.equals; a hit replaces the fresh
                // zero entry with the stored one, so its totals carry over.
                int index = old.indexOf(payment);
                if (index > -1) {
                    payment = old.get(index);
                    // The reused entry is pointed at the pay method object as now loaded, while
                    // its amount and count stay as they were.
                    payment.setSdkCustomerPayMethod(payMethod);
                }
            }
            // Skips an entry equal to one already added, so a pay method listed twice yields a
            // single entry.
            if (!result.contains(payment)) {
                result.add(payment);
            }
        }
        return result;
    }

    /**
     * Lets every total accept null as zero on either side of an addition.
     */
    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /**
     * Adds a checked-out ticket to the shift, or takes it off again when reverse is set (a
     * reversed ticket also counts as deleted). A refund ticket goes to the refund amount. The
     * payments add to the entry of their pay method; tax, service fee, take-out orders (those with
     * a web order number) and pass product totals are added as well. The shift is saved afterwards.
     */
    public void saveReceiptData(boolean reverse, boolean refund, BigDecimal totalAmount, List<SdkTicketPayment> payments,
                                String webOrderNo, BigDecimal taxFee, BigDecimal serviceFee,
                                List<PromotionPassProductData> passProducts, long ticketUid) {
        // sign is -1 when reversing, so the same additions below take the ticket off again; count
        // mirrors this for the ticket counts.
        BigDecimal sign = reverse ? BigDecimal.ONE.negate() : BigDecimal.ONE;
        BigDecimal amount = orZero(totalAmount).multiply(sign);
        int count = reverse ? -1 : 1;

        if (refund) {
            // A refund total is taken as its absolute value, so a refund passed as -30 or as 30
            // adds 30 to backAmount, and reversing that refund subtracts 30.
            backAmount = orZero(backAmount).add(orZero(totalAmount).abs().multiply(sign));
        } else {
            // Example: a sale of 50 raises saleAmount by 50 and oddNum by 1, and reversing the
            // same ticket lowers them by 50 and 1.
            saleAmount = orZero(saleAmount).add(amount);
            oddNum += count;
        }
        // Also runs for refunds, so reversing a refund passed as -30 adds one to delOddNum and -30
        // to delSaleAmount.
        if (reverse) {
            delOddNum++;
            delSaleAmount = orZero(delSaleAmount).add(orZero(totalAmount));
        }

        // Payments are matched by pay method code; a payment whose code is null or unknown is
        // skipped and shows up in no per-method total.
        if (payments != null) {
            for (SdkTicketPayment payment : payments) {
                CashierTicketPayment entry = findPayment(payment.getPayMethodCode());
                if (entry != null) {
                    // Payment amounts take the sign but not the absolute value, so a refund paid
                    // back as -30 cash lowers the cash entry by 30 while its count still rises by
                    // one.
                    entry.setAmount(orZero(entry.getAmount()).add(orZero(payment.getAmount()).multiply(sign)));
                    entry.setCount(entry.getCount() + count);
                }
            }
        }

        // Tax and service fees follow the sign only, and a null fee adds nothing.
        taxAmount = orZero(taxAmount).add(orZero(taxFee).multiply(sign));
        serviceAmount = orZero(serviceAmount).add(orZero(serviceFee).multiply(sign));
        // A ticket counts as take-out when it carries a web order number; it adds the signed
        // total, which for a refund keeps the refund's own sign.
        if (!TextUtils.isEmpty(webOrderNo)) {
            takeOutOrderAmount = orZero(takeOutOrderAmount).add(amount);
        }

        // A null or empty list leaves promotionPassProductData as it was, including null.
        if (passProducts != null && !passProducts.isEmpty()) {
            if (promotionPassProductData == null) {
                promotionPassProductData = new PromotionPassProductData();
                promotionPassProductData.totalQty = BigDecimal.ZERO;
                promotionPassProductData.totalAmount = BigDecimal.ZERO;
            }
            for (PromotionPassProductData data : passProducts) {
                // Each pass product's quantity and amount are added with the sign, e.g. two
                // entries with quantities 1 and 2 raise totalQty by 3, and reversing the ticket
                // lowers it by 3.
                promotionPassProductData.totalQty = orZero(promotionPassProductData.totalQty).add(orZero(data.totalQty).multiply(sign));
                promotionPassProductData.totalAmount = orZero(promotionPassProductData.totalAmount).add(orZero(data.totalAmount).multiply(sign));
            }
        }

        // Saves the shift held in AppStatic.cashierData, not necessarily this instance, so the
        // changes reach the database only when this object is that shift.
        saveCashierData();
    }

    /**
     * The entry of the pay method with this code; a pay method known to AppStatic.payMethods but
     * not yet listed gets a new entry. Null when the code is unknown.
     */
    private CashierTicketPayment findPayment(Integer code) {
        // A payment without a code cannot be matched to any entry.
        if (code == null) {
            return null;
        }
        // Searches cashierTicketPayments only, and the first entry whose pay method code equals
        // code is returned.
        for (CashierTicketPayment payment : cashierTicketPayments) {
            if (payment.getSdkCustomerPayMethod() != null && code.equals(payment.getSdkCustomerPayMethod().getCode())) {
                return payment;
            }
        }
        // A pay method missing from the list, e.g. one loaded after the last rebuild, gets a zero
        // entry appended here so its payment is still recorded.
        if (AppStatic.payMethods != null) {
            for (SdkCustomerPayMethod payMethod : AppStatic.payMethods) {
                if (code.equals(payMethod.getCode())) {
                    CashierTicketPayment payment = new CashierTicketPayment();
                    payment.setSdkCustomerPayMethod(payMethod);
                    payment.setAmount(BigDecimal.ZERO);
                    cashierTicketPayments.add(payment);
                    return payment;
                }
            }
        }
        return null;
    }

    /**
     * Saves AppStatic.cashierData into the current handover row (AppStatic.sdkHandover).
     */
    public static void saveCashierData() {
        // Without a current shift or handover row there is nowhere to write, so the call does
        // nothing.
        if (AppStatic.cashierData == null || AppStatic.sdkHandover == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cashierData", GsonUtil.getGson().toJson(AppStatic.cashierData));
        // Only the cashierData column of the row whose id is the current handover's id changes;
        // the row's other columns keep their values.
        DatabaseHelper.getDatabase().update("handover", values, "id=?", new String[]{String.valueOf(AppStatic.sdkHandover.getId())});
    }

    /**
     * Saves AppStatic.cashierData into handover row id with the row's upload status (1 when the
     * sign-in already reached the server, 0 when it is still to be uploaded).
     */
    public static void saveCashierData(long id, int status) {
        // Unlike the no-argument form, this needs no AppStatic.sdkHandover, because the caller
        // passes the row id.
        if (AppStatic.cashierData == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cashierData", GsonUtil.getGson().toJson(AppStatic.cashierData));
        values.put("status", status);
        DatabaseHelper.getDatabase().update("handover", values, "id=?", new String[]{String.valueOf(id)});
    }
}
