/*
 * Holds one payment line of a ticket: method name and code, a text name, the amount, local and
 * external order numbers, and the coupon results attached to it. Type checks such as isCoupon and
 * isWxOrAliPay compare payMethodCode with constants on SdkCustomerPayMethod. sameType and equals
 * match against another method or payment by code first and by name second. The two coupon lists
 * feed three derived views: a summed discount, a list of SdkDiscountDetail records and a
 * CashCouponPaySummary. Both lists are transient, so after Java deserialization they are null and
 * those views see no coupons.
 */
package cn.valririo.www.vo;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.util.ListUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkTicketPayment implements Serializable, Cloneable {
    /**
     * Fixed so that serialized instances stay readable across builds. Changing it makes previously
     * serialized payments fail to deserialize.
     */
    private static final long serialVersionUID = -5279648437785749973L;
    /**
     * 实际支付方式名称
     */
    private String payMethod;

    /**
     * 实际支付金额
     */
    private BigDecimal amount;

    /**
     * 实际支付方式编码
     */
    private Integer payMethodCode;

    /**
     * 这个编码不是原来的那个支付方式code，而是一个纯文本的名字
     */
    private String name;

    /**
     * 实际支付的代金券金额
     */
    private BigDecimal couponFee;

    /**
     * 本地交易单号
     */
    private String localOrderNo;

    /**
     * 外部交易单号
     */
    private String externalOrderNo;

    /**
     * 现金券支付时候的支付详情，现金券ID、名称、面额、是否用完
     */
    transient private List<VoucherInfo> voucherInfos;

    /**
     * 赠送，服务，现金券支付的信息
     */
    private transient List<ConsumeCouponResponseDTO> consumeCoupons;

    public SdkTicketPayment() {
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public List<VoucherInfo> getVoucherInfos() {
        return voucherInfos;
    }

    public void setVoucherInfos(List<VoucherInfo> voucherInfos) {
        this.voucherInfos = voucherInfos;
    }

    public List<ConsumeCouponResponseDTO> getConsumeCoupons() {
        return consumeCoupons;
    }

    public void setConsumeCoupons(List<ConsumeCouponResponseDTO> consumeCoupons) {
        this.consumeCoupons = consumeCoupons;
    }

    /**
     * Compares codes when both are set, otherwise compares payMethod with the other's name, and
     * gives false when either pair has a null. For example, codes 3 and 3 give true even if the
     * names differ, while codes 3 and 4 give false without the names being checked. A null
     * argument throws NullPointerException.
     */
    public boolean sameType(SdkCustomerPayMethod payMethod) {
        if (payMethodCode != null && payMethod.getCode() != null) {
            return payMethodCode.equals(payMethod.getCode());
        } else if (this.payMethod != null && payMethod.getName() != null) {
            return this.payMethod.equals(payMethod.getName());
        } else {
            return false;
        }
    }

    /**
     * True only when name is set and begins with a fixed prefix; a null name gives false rather
     * than throwing.
     */
    public boolean isGeneralOpenPay() {
        if (name != null) {
            return name.startsWith("pospalopenpay");
        }

        return false;
    }

    /**
     * Same null handling as isGeneralOpenPay, but it tests a fixed suffix of name.
     */
    public boolean isGeneralFacePay() {
        if (name != null) {
            return name.endsWith("facepay");
        }

        return false;
    }

    /**
     * “微信”和“支付宝”支付方式
     */
    public boolean isWxOrAliPay() {
        // Unboxes payMethodCode, so it throws NullPointerException while the code is null. The
        // same holds for isOldOnlinePay, isNeedDeductWxCouponFee and isCoupon.
        return payMethodCode.intValue() == SdkCustomerPayMethod.CODE_WXPAY
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_WXPAY_SCAN
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ALIPAY
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ALIPAY_SCAN
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ALIPAY_BRUSH_FACE
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_MINI_APP;
    }


    /**
     * Covers the six codes of isWxOrAliPay plus the two ESHOP codes, so every code that passes
     * isWxOrAliPay also passes here.
     */
    public boolean isOldOnlinePay() {
        return payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ALIPAY
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_WXPAY
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ALIPAY_SCAN
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ALIPAY_BRUSH_FACE
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_WXPAY_SCAN
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ESHOP_WEIXIN
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ESHOP_ALIPAY
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_MINI_APP
                ;
    }

    /**
     * 付款是否需要扣减微信券
     */
    public boolean isNeedDeductWxCouponFee() {
        // The code check runs first. AppSettings.deductWxCouponFee is then read on every call, so
        // changing that setting changes the answer for existing payments; with it off, the result
        // is false for any non-null code.
        return (payMethodCode.intValue() == SdkCustomerPayMethod.CODE_WXPAY ||
                payMethodCode.intValue() == SdkCustomerPayMethod.CODE_WXPAY_SCAN ||
                payMethodCode.intValue() == SdkCustomerPayMethod.CODE_ESHOP_WEIXIN
        ) && AppSettings.deductWxCouponFee;
    }

    /**
     * Depends on the code alone; the voucher and consume-coupon lists play no part.
     */
    public boolean isCoupon() {
        return payMethodCode.intValue() == SdkCustomerPayMethod.CODE_COUPON
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_COUPON_MEITUAN
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_COUPON_COCO
                || payMethodCode.intValue() == SdkCustomerPayMethod.CODE_COUPON_MEITUAN_COCO;
    }

    /**
     * Builds a throwaway SdkCustomerPayMethod that holds only this payment's code and defers to
     * its isAbcJiaxingScan. Any other field of that temporary object stays at its default.
     */
    public boolean isAbcJiaxingScan() {
        SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
        payMethod.setCode(payMethodCode);
        return payMethod.isAbcJiaxingScan();
    }

    /**
     * 获取当前支付方式的赠送/服务/现金券优惠的总优惠金额
     */
    public BigDecimal getPaymentDiscountAmount() {
        // Starts at zero, so a payment without coupons gives 0, not null. Example: one consume
        // result with prepared discounts 5 and 2.5, plus another with 1, sums to 8.5. A null
        // discountAmount makes BigDecimal.add throw.
        BigDecimal paymentDiscountAmount = BigDecimal.ZERO;

        if (ListUtils.isNotEmpty(consumeCoupons)) {
            for (ConsumeCouponResponseDTO consumeCoupon : consumeCoupons) {
                for (PrepareCouponResponseDTO couponResponse : consumeCoupon.getPrepareCouponResponseDTOs()) {
                    paymentDiscountAmount = paymentDiscountAmount.add(couponResponse.getDiscountAmount());
                }
            }
        }

        return paymentDiscountAmount;
    }

    public List<SdkDiscountDetail> getDiscountDetails() {
        List<SdkDiscountDetail> discountDetails = null;

        // Returns null when consumeCoupons is null but an empty list when it is empty, so callers
        // must handle both cases. Otherwise it makes one SdkDiscountDetail per prepared coupon, in
        // list order, copying the type, discount type, amount and info.
        if (consumeCoupons != null) {
            discountDetails = new ArrayList<>(4);
            for (ConsumeCouponResponseDTO consumeCoupon : consumeCoupons) {
                for (PrepareCouponResponseDTO couponResponse : consumeCoupon.getPrepareCouponResponseDTOs()) {
                    SdkDiscountDetail discountDetail = new SdkDiscountDetail();
                    discountDetail.setType(couponResponse.getType());
                    discountDetail.setDiscountType(couponResponse.getDiscountType());
                    discountDetail.setDiscountAmount(couponResponse.getDiscountAmount());
                    discountDetail.setDiscountInfo(couponResponse.getDiscountInfo());
                    discountDetails.add(discountDetail);
                }
            }
        }

        return discountDetails;
    }

    /**
     * Voucher infos take precedence: when they have entries, the consume coupons are ignored even
     * if present. The result is null when neither branch runs.
     */
    public CashCouponPaySummary getCashCouponPaySummary() {
        CashCouponPaySummary cashCouponPaySummary = null;
        if (ListUtils.isNotEmpty(voucherInfos)) {
            List<TicketCashCouponPayItem> ticketCashCouponPayItems = new ArrayList<>();
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal unUseTotalAmount = BigDecimal.ZERO;
            BigDecimal useTotalAmount = BigDecimal.ZERO;

            // Example: vouchers of amount 50 and 30 give a totalAmount of 80. The unused and used
            // totals are summed the same way from each voucher's own figures.
            for (VoucherInfo voucherInfo : voucherInfos) {
                totalAmount = totalAmount.add(voucherInfo.getAmount());
                unUseTotalAmount = unUseTotalAmount.add(voucherInfo.getCashCouponUnUseTotalAmount());
                useTotalAmount = useTotalAmount.add(voucherInfo.getCashCouponUseTotalAmount());
                ticketCashCouponPayItems.add(voucherInfo.getTicketCashCouponPayItem());
            }

            cashCouponPaySummary = new CashCouponPaySummary(
                    totalAmount
                    , unUseTotalAmount
                    , useTotalAmount
                    , ticketCashCouponPayItems);
        } else if (ListUtils.isNotEmpty(consumeCoupons)) {
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal unUseTotalAmount = BigDecimal.ZERO;
            BigDecimal useTotalAmount = BigDecimal.ZERO;
            List<TicketCashCouponPayItem> ticketCashCouponPayItems = new ArrayList<>(4);

            // Each prepared coupon becomes one TicketCashCouponPayItem. Its totalAmount,
            // overFlowAmount and dealValue feed the total, unused and used sums. For example, a
            // coupon with a total of 20, a deal value of 15 and an overflow of 5 adds 20, 5 and
            // 15.
            for (ConsumeCouponResponseDTO consumeCoupon : consumeCoupons) {
                for (PrepareCouponResponseDTO couponResponse : consumeCoupon.getPrepareCouponResponseDTOs()) {
                    TicketCashCouponPayItem cashCouponPayItem = new TicketCashCouponPayItem(
                            couponResponse.getTotalAmount()
                            , couponResponse.getOverFlowAmount()
                            , couponResponse.getDealValue()
                            , couponResponse.getCouponGroupName()
                            , couponResponse.getCouponName()
                            , couponResponse.getCouponCode()
                            , couponResponse.getActualBuyPrice());
                    ticketCashCouponPayItems.add(cashCouponPayItem);

                    totalAmount = totalAmount.add(couponResponse.getTotalAmount());
                    unUseTotalAmount = unUseTotalAmount.add(couponResponse.getOverFlowAmount());
                    useTotalAmount = useTotalAmount.add(couponResponse.getDealValue());
                }
            }

            cashCouponPaySummary = new CashCouponPaySummary(
                    totalAmount
                    , unUseTotalAmount
                    , useTotalAmount
                    , ticketCashCouponPayItems);
        }

        return cashCouponPaySummary;
    }

    @Override
    public String toString() {
        // Prints only the method name, amount and code; order numbers, coupon fee and coupon lists
        // are left out.
        return "SdkTicketPayment [payMethod=" + payMethod + ", amount=" + amount + ", payMethodCode=" + payMethodCode + "]";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same String, BigDecimal
        // and coupon-list references as this object.
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SdkTicketPayment) {
            SdkTicketPayment p = (SdkTicketPayment) obj;
            Integer code = p.payMethodCode;
            if (code != null && code.equals(this.payMethodCode)) {
                return true;
            }

            String payName = p.name;
            if (payName != null && payName.equals(this.name)) {
                return true;
            }
        }
        return false;
    }

    public SdkTicketPayment deepCopy() {
        // Copies only name, payMethod, amount and code into a new instance, so order numbers,
        // couponFee and both coupon lists stay null in the copy. The copied values are immutable
        // Strings, BigDecimal and Integer.
        SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();

        sdkTicketPayment.setName(name);
        sdkTicketPayment.setPayMethod(payMethod);
        sdkTicketPayment.setAmount(amount);
        sdkTicketPayment.setPayMethodCode(payMethodCode);

        return sdkTicketPayment;
    }
}
