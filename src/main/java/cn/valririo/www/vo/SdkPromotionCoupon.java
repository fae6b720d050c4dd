/*
 * Carries one promotion coupon's settings, sale figures and per-code state as a Serializable bean,
 * mostly plain getters and setters with no validation. Identity rests on uid alone: equals and
 * hashCode read only that field, so coupons match in sets and maps by id whatever their other
 * fields hold. Code-origin details sit in the nested SimpleCodeInfo, which is itself Serializable
 * so that a whole coupon can be serialized.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionCoupon implements Serializable {
    /**
     * Fixed so that a coupon serialized earlier still reads back after compatible changes to the
     * class; altering it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4810098114421117043L;

    /**
     * Sole input to equals and hashCode, so calling setUid on a coupon already held in a
     * hash-based set or used as a map key leaves it filed under its old hash.
     */
    private long uid;

    //类型
    private Integer couponType;

    //code长度
    private int codeLength;

    //名称
    private String name;

    //描述
    private String description;

    //可用数量
    private int avaliableQuantity;

    //模板
    private String couponTemplate;
    //购物小票优惠券是否需要关联顾客
    private int printingRequireCustomer;
    //购物小票优惠券是否需要满足最低交易额
    private int printingRequireAmount;
    //满足交易额
    private BigDecimal requiredAmount;
    //生效状态
    private int enable;
    //生效时间
    private String startDate;
    /**
     * Dates and times in this class are kept as raw strings, so nothing here parses them or checks
     * that an end comes after its start.
     */
    private String endDate;
    //制作生效时间
    private String avaliableBeginTime;
    private String avaliableEndTime;

    //是否可以立即使用
    private int canUseJustInTime;
    //可否打印
    private int printable = 1;

    //提醒类方案  提醒金额时的方案
    private int usageLimitAmountType = 0;
    //提醒的提醒金额
    private BigDecimal usageLimitAmount;

    //多二维码支持  条码
    private String promotionCouponCode;
    //多二维码支持  条码ID
    private long promotionCouponCodeId;
    //多二维码支持  条码使用状态
    private int promotionCouponCodeState;

    //券售卖金额
    private BigDecimal sellingPrice;
    //客户可见
    private int clientSalable;
    //单价
    private BigDecimal curPrice;

    /**
     * Null until set; its class is declared Serializable below, which serializing a coupon with
     * this field filled requires, since a non-serializable object here would throw
     * NotSerializableException.
     */
    private SimpleCodeInfo simpleCodeInfo;

    //售卖出的券有效期开始时间
    private String makeStartDate;

    //售卖出的券有效期结束时间
    private String makeEndDate;

    /**
     * A primitive id, so it reads 0 rather than null until set.
     */
    private long printingProductSelectionRuleUid;

    /**
     * 售卖优惠券时同一用户支付同一笔金额已经售卖的该优惠券数量
     */
    private int countAmountInUse = 0;
    /**
     * 优惠券售卖计入会计科目的值
     */
    private BigDecimal couponIncomeValue;
    // 优惠券售卖相关会计科目
    private String couponIncomeCustomPaymethod;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAvaliableQuantity() {
        return avaliableQuantity;
    }

    /**
     * Only this setter changes the value; nothing in the class decrements it or checks it against
     * codeLength or anything else.
     */
    public void setAvaliableQuantity(int avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public int getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    public void setPrintingRequireCustomer(int printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    public int getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public void setPrintingRequireAmount(int printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public void setAvaliableBeginTime(String avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public String getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public void setAvaliableEndTime(String avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public int getCanUseJustInTime() {
        return canUseJustInTime;
    }

    public void setCanUseJustInTime(int canUseJustInTime) {
        this.canUseJustInTime = canUseJustInTime;
    }

    /**
     * Returns 1 on a new instance because of the field initializer, unlike the other int flags,
     * which start at 0.
     */
    public int getPrintable() {
        return printable;
    }

    public void setPrintable(int printable) {
        this.printable = printable;
    }

    public int getUsageLimitAmountType() {
        return usageLimitAmountType;
    }

    public void setUsageLimitAmountType(int usageLimitAmountType) {
        this.usageLimitAmountType = usageLimitAmountType;
    }

    public BigDecimal getUsageLimitAmount() {
        return usageLimitAmount;
    }

    public void setUsageLimitAmount(BigDecimal usageLimitAmount) {
        this.usageLimitAmount = usageLimitAmount;
    }

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.promotionCouponCode = promotionCouponCode;
    }

    public long getPromotionCouponCodeId() {
        return promotionCouponCodeId;
    }

    public void setPromotionCouponCodeId(long promotionCouponCodeId) {
        this.promotionCouponCodeId = promotionCouponCodeId;
    }

    public int getPromotionCouponCodeState() {
        return promotionCouponCodeState;
    }

    public void setPromotionCouponCodeState(int promotionCouponCodeState) {
        this.promotionCouponCodeState = promotionCouponCodeState;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    /**
     * sellingPrice and curPrice are separate fields, and nothing here derives one from the other.
     */
    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public int getClientSalable() {
        return clientSalable;
    }

    public void setClientSalable(int clientSalable) {
        this.clientSalable = clientSalable;
    }

    public BigDecimal getCurPrice() {
        return curPrice;
    }

    public void setCurPrice(BigDecimal curPrice) {
        this.curPrice = curPrice;
    }

    public SimpleCodeInfo getSimpleCodeInfo() {
        return simpleCodeInfo;
    }

    public void setSimpleCodeInfo(SimpleCodeInfo simpleCodeInfo) {
        this.simpleCodeInfo = simpleCodeInfo;
    }

    public int getCountAmountInUse() {
        return countAmountInUse;
    }

    /**
     * Starts at 0 from the field initializer, and the setter overwrites rather than adds, so any
     * counting happens in the caller.
     */
    public void setCountAmountInUse(int countAmountInUse) {
        this.countAmountInUse = countAmountInUse;
    }

    public BigDecimal getCouponIncomeValue() {
        return couponIncomeValue;
    }

    public void setCouponIncomeValue(BigDecimal couponIncomeValue) {
        this.couponIncomeValue = couponIncomeValue;
    }

    public String getCouponIncomeCustomPaymethod() {
        return couponIncomeCustomPaymethod;
    }

    public void setCouponIncomeCustomPaymethod(String couponIncomeCustomPaymethod) {
        this.couponIncomeCustomPaymethod = couponIncomeCustomPaymethod;
    }

    public String getMakeStartDate() {
        return makeStartDate;
    }

    public void setMakeStartDate(String makeStartDate) {
        this.makeStartDate = makeStartDate;
    }

    public String getMakeEndDate() {
        return makeEndDate;
    }

    public void setMakeEndDate(String makeEndDate) {
        this.makeEndDate = makeEndDate;
    }

    public long getPrintingProductSelectionRuleUid() {
        return printingProductSelectionRuleUid;
    }

    public void setPrintingProductSelectionRuleUid(long printingProductSelectionRuleUid) {
        this.printingProductSelectionRuleUid = printingProductSelectionRuleUid;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact class SdkPromotionCoupon rather than a subclass, and rejects null
        // before the cast below can run.
        if (o == null || o.getClass() != SdkPromotionCoupon.class) {
            return false;
        }
        // Once the class test has passed, the same object is equal without reading any field.
        if (o == this) {
            return true;
        }
        // Equal whenever the uids match, so two coupons with uid 42 but different names or dates
        // compare equal.
        return this.uid == ((SdkPromotionCoupon) o).uid;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of uid into the low 32 by XOR, the same result Long.hashCode
        // gives, so equal uids always hash alike. For uid 4294967297 (2^32 + 1), the shift yields
        // 1, the XOR gives 4294967296, and the int cast keeps the low bits, 0.
        return (int) (uid ^ (uid >>> 32));
    }

    /**
     * A static accessor for the class's serialization version constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Records who created a code and where it came from; all three fields are boxed, so null means
     * the value was never set.
     */
    public static class SimpleCodeInfo implements Serializable {
        /**
         * Its own version id, independent of the outer class's.
         */
        private static final long serialVersionUID = 2449800490868967491L;

        /**
         * A named value for sourceType; setSourceType still accepts any Integer, null included.
         */
        public static final int SOURCE_TYPE_DOUYIN = 6003;

        private Long createdByCustomerUid;
        private Integer sourceType;
        private String sourceInfo;

        public Long getCreatedByCustomerUid() {
            return createdByCustomerUid;
        }

        public void setCreatedByCustomerUid(Long createdByCustomerUid) {
            this.createdByCustomerUid = createdByCustomerUid;
        }

        public Integer getSourceType() {
            return sourceType;
        }

        public void setSourceType(Integer sourceType) {
            this.sourceType = sourceType;
        }

        public String getSourceInfo() {
            return sourceInfo;
        }

        public void setSourceInfo(String sourceInfo) {
            this.sourceInfo = sourceInfo;
        }

    }
}
