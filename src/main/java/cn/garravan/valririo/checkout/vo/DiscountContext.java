/*
 * Carries every input of one discount calculation: userId and rootUserId, the basket, the
 * customer, the coupons and cards offered, the rules the caller expects to match, pass products,
 * pay methods, limits, fee rates, the calculation date and a set of switches. Collections and
 * nested objects start as empty instances, so readers can use them without null checks.
 * choosePaymethods, the enum settings and the BigDecimal settings start null. The isOpen methods
 * turn the entire* settings into flags, each with its own threshold.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次优惠计算的输入：商家、购物篮、会员、凭证（券/卡）、指定规则、支付方式与各种开关
 */
public class DiscountContext implements Serializable {
    private Integer userId;
    private Integer rootUserId;
    /**
     * Starts as an empty Basket rather than null.
     */
    private Basket basket = new Basket();
    /**
     * Defaults to a new Customer whose uid is 0, the value Customer's own comment gives for a
     * non-member.
     */
    private Customer customer = new Customer();
    /**
     * DiscountConfiguration reads the coupons and shopping cards from here. Replacing it with the
     * setter changes what those methods see.
     */
    private DiscountCredential discountCredential = new DiscountCredential();
    private ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();
    private List<ExpectedCustomerPassProduct> expectedCustomerPassProducts = new ArrayList<>();
    private PropertyBag propertyBag = new PropertyBag();
    private List<Paymethod> paymethods = new ArrayList<>();
    /**
     * Starts null, unlike paymethods, which starts as an empty list. Readers must tell "nothing
     * chosen" apart from an empty choice.
     */
    private List<Paymethod> choosePaymethods;
    private String balanceWipeLimitPayMethods;
    private List<PromotionLimit> promotionLimits = new ArrayList<>();
    private BigDecimal taxFeeRate;
    private BigDecimal serviceFeeRate;
    /**
     * Defaults to the moment the context was created, not the moment a calculation runs. Set it
     * explicitly when a fixed date is needed.
     */
    private Date discountDate = new Date();
    /**
     * Defaults to SALE. salesMode, mode, mergeOrSplitType and roundingType start null.
     */
    private SalesType salesType = SalesType.SALE;
    private SalesMode salesMode;
    private String mode;
    private BasketItemDiscountMergeType mergeOrSplitType;
    private RoundingType roundingType;
    /**
     * Read as a percentage by isOpenEntireDiscount, where 100 means no whole-order discount.
     */
    private BigDecimal entireDiscount;
    private BigDecimal entirePrice;
    private BigDecimal entireDeductAmount;
    private boolean stopCalculate;
    private boolean onlyPassProduct;
    /**
     * This switch and passProductShallAutoMatch default to true, and the other boolean switches
     * default to false. Their getters are named getApplyPassProduct and
     * getPassProductShallAutoMatch rather than using the is prefix.
     */
    private boolean applyPassProduct = true;
    private boolean passProductShallAutoMatch = true;
    /**
     * Defaults to 0.
     */
    private int passProductCalMethod;
    private boolean applyCustomerPoint;
    private boolean applyPointExchangeMoney;
    private boolean applyPointExchangeProductAndMoneyRule;
    private boolean rewardRandomCoupon;
    /**
     * A HashMap, so iterating the items does not follow insertion order.
     */
    private Map<String, BigDecimal> additionalRatePriceItems = new HashMap<>();

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRootUserId() {
        return rootUserId;
    }

    public void setRootUserId(Integer rootUserId) {
        this.rootUserId = rootUserId;
    }

    public Basket getBasket() {
        return basket;
    }

    public void setBasket(Basket basket) {
        this.basket = basket;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DiscountCredential getDiscountCredential() {
        return discountCredential;
    }

    public void setDiscountCredential(DiscountCredential discountCredential) {
        this.discountCredential = discountCredential;
    }

    public ExpectedMatchingRule getExpectedRule() {
        return expectedRule;
    }

    public void setExpectedRule(ExpectedMatchingRule expectedRule) {
        this.expectedRule = expectedRule;
    }

    public List<ExpectedCustomerPassProduct> getExpectedCustomerPassProducts() {
        return expectedCustomerPassProducts;
    }

    public void setExpectedCustomerPassProducts(List<ExpectedCustomerPassProduct> expectedCustomerPassProducts) {
        this.expectedCustomerPassProducts = expectedCustomerPassProducts;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }

    public List<Paymethod> getPaymethods() {
        return paymethods;
    }

    public void setPaymethods(List<Paymethod> paymethods) {
        this.paymethods = paymethods;
    }

    public List<Paymethod> getChoosePaymethods() {
        return choosePaymethods;
    }

    public void setChoosePaymethods(List<Paymethod> choosePaymethods) {
        this.choosePaymethods = choosePaymethods;
    }

    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }

    public List<PromotionLimit> getPromotionLimits() {
        return promotionLimits;
    }

    public void setPromotionLimits(List<PromotionLimit> promotionLimits) {
        this.promotionLimits = promotionLimits;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public Date getDiscountDate() {
        return discountDate;
    }

    public void setDiscountDate(Date discountDate) {
        this.discountDate = discountDate;
    }

    public SalesType getSalesType() {
        return salesType;
    }

    public void setSalesType(SalesType salesType) {
        this.salesType = salesType;
    }

    public SalesMode getSalesMode() {
        return salesMode;
    }

    public void setSalesMode(SalesMode salesMode) {
        this.salesMode = salesMode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public BasketItemDiscountMergeType getMergeOrSplitType() {
        return mergeOrSplitType;
    }

    public void setMergeOrSplitType(BasketItemDiscountMergeType mergeOrSplitType) {
        this.mergeOrSplitType = mergeOrSplitType;
    }

    public RoundingType getRoundingType() {
        return roundingType;
    }

    public void setRoundingType(RoundingType roundingType) {
        this.roundingType = roundingType;
    }

    public BigDecimal getEntireDiscount() {
        return entireDiscount;
    }

    public void setEntireDiscount(BigDecimal entireDiscount) {
        this.entireDiscount = entireDiscount;
    }

    public BigDecimal getEntirePrice() {
        return entirePrice;
    }

    public void setEntirePrice(BigDecimal entirePrice) {
        this.entirePrice = entirePrice;
    }

    public BigDecimal getEntireDeductAmount() {
        return entireDeductAmount;
    }

    public void setEntireDeductAmount(BigDecimal entireDeductAmount) {
        this.entireDeductAmount = entireDeductAmount;
    }

    public boolean isStopCalculate() {
        return stopCalculate;
    }

    public void setStopCalculate(boolean stopCalculate) {
        this.stopCalculate = stopCalculate;
    }

    public boolean isOnlyPassProduct() {
        return onlyPassProduct;
    }

    public void setOnlyPassProduct(boolean onlyPassProduct) {
        this.onlyPassProduct = onlyPassProduct;
    }

    public void setApplyPassProduct(boolean applyPassProduct) {
        this.applyPassProduct = applyPassProduct;
    }

    public void setPassProductShallAutoMatch(boolean passProductShallAutoMatch) {
        this.passProductShallAutoMatch = passProductShallAutoMatch;
    }

    public int getPassProductCalMethod() {
        return passProductCalMethod;
    }

    public void setPassProductCalMethod(int passProductCalMethod) {
        this.passProductCalMethod = passProductCalMethod;
    }

    public boolean isApplyCustomerPoint() {
        return applyCustomerPoint;
    }

    public void setApplyCustomerPoint(boolean applyCustomerPoint) {
        this.applyCustomerPoint = applyCustomerPoint;
    }

    public boolean isApplyPointExchangeMoney() {
        return applyPointExchangeMoney;
    }

    public void setApplyPointExchangeMoney(boolean applyPointExchangeMoney) {
        this.applyPointExchangeMoney = applyPointExchangeMoney;
    }

    public boolean isApplyPointExchangeProductAndMoneyRule() {
        return applyPointExchangeProductAndMoneyRule;
    }

    public void setApplyPointExchangeProductAndMoneyRule(boolean applyPointExchangeProductAndMoneyRule) {
        this.applyPointExchangeProductAndMoneyRule = applyPointExchangeProductAndMoneyRule;
    }

    public boolean isRewardRandomCoupon() {
        return rewardRandomCoupon;
    }

    public void setRewardRandomCoupon(boolean rewardRandomCoupon) {
        this.rewardRandomCoupon = rewardRandomCoupon;
    }

    /**
     * Stores the given map itself. Later calls to setAdditionalRatePriceItem write into that
     * caller's map.
     */
    public void setAdditionalRatePriceItems(Map<String, BigDecimal> additionalRatePriceItems) {
        this.additionalRatePriceItems = additionalRatePriceItems;
    }

    public boolean getApplyPassProduct() {
        return applyPassProduct;
    }

    public boolean getPassProductShallAutoMatch() {
        return passProductShallAutoMatch;
    }

    /**
     * Whole-order discount rate (percent) other than 100.
     */
    public boolean isOpenEntireDiscount() {
        // Compares with compareTo, so 100.00 counts as 100 and returns false. A value of 90
        // returns true, and a null value returns false.
        return entireDiscount != null && entireDiscount.compareTo(new BigDecimal(100)) != 0;
    }

    /**
     * Whole-order price set by hand.
     */
    public boolean isOpenEntirePrice() {
        // Any non-null value counts, including zero.
        return entirePrice != null;
    }

    /**
     * Whole-order amount to deduct, when positive.
     */
    public boolean isOpenEntireDeductAmount() {
        // Zero, negative and null amounts all return false. For example, 0 gives false and 5 gives
        // true.
        return entireDeductAmount != null && entireDeductAmount.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Registers a rate-based additional price (e.g. "surcharge") for the order.
     */
    public void setAdditionalRatePriceItem(String key, BigDecimal amount) {
        // Putting a key that is already present replaces its earlier amount. Nothing is summed.
        additionalRatePriceItems.put(key, amount);
    }

    public Map<String, BigDecimal> getAdditionalRatePriceItems() {
        return additionalRatePriceItems;
    }

}
