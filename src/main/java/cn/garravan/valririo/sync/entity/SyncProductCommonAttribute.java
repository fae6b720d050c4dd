/*
 * Holds one product's common attribute record as mutable fields that are set and read through
 * plain getter and setter pairs, with no computation or checks between them beyond whatever the
 * Entity superclass brings.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * 商品常用属性
 */
public class SyncProductCommonAttribute extends Entity {

    /**
     * Integer rather than int, so an id that was never set reads as null instead of 0, and
     * unboxing it into an int in that case throws a NullPointerException.
     */
    private Integer id;             // ID
    /**
     * Primitive int, so it reads 0 until set and can never be null, unlike most of the flag and
     * type fields below.
     */
    private int userId;             // 所属用户
    /**
     * Primitive long, so an unset value cannot be told apart from a product uid of 0.
     */
    private long productUid;        // 所属商品
    private Integer commissionType; // 提成方式
    /**
     * BigDecimal values are compared with compareTo rather than equals, since equals also compares
     * scale: 1.0 and 1 give equals false but compareTo 0.
     */
    private BigDecimal commissionValue; // 提成
    private BigDecimal rewardPoint; // 商品赠送积分
    /**
     * Stored as an Integer code rather than a boolean, so any int or null is accepted, and this
     * class gives no meaning to particular values.
     */
    private Integer isTiming;       // 是否是计时商品
    private Integer minutesForSalePrice; // 计时商品售价对应的分钟数
    private Integer atLeastMinutes; // 计时商品最少计时分钟数
    private String pluCode;         // Plu编码
    private Integer canAppointed;
    private Integer enableBatch;    // 商品是否启用批次
    private Integer stockDeductionType; // 库存扣减方式
    /**
     * A BigDecimal, unlike the Integer type fields beside it, so the same compareTo rule as for
     * commissionValue applies when testing its value.
     */
    private BigDecimal rewardPointType; // 积分奖励方式
    private Long brandUid;          // 品牌UID
    private String stockPosition;   // 库区位置
    /**
     * Short wrapper, so the setter takes a Short: a call such as setDiscardPriceType(1) does not
     * compile and needs (short) 1, because int constants are not narrowed in method calls.
     */
    private Short discardPriceType;
    private Long preparationTime;   // 准备时间
    private Integer enableSN;       // 是否启用SN
    private Integer isBarcodeScale; // 是否条码秤商品
    private BigDecimal atLeastAmount;
    /**
     * Primitive int, unlike the other timing fields minutesForSalePrice and atLeastMinutes, so it
     * reads 0 rather than null when unset and cannot record that no value was given.
     */
    private int minutesForFree;     // 免费分钟数
    /**
     * Nothing here ties weight to weightUnit, so changing one leaves the other as it was.
     */
    private BigDecimal weight;      // 重量
    private Integer weightUnit;     // 重量单位
    private Integer isNewly;        // 是否新品
    private Integer enableTraceabilityCode; // 是否启用可追溯码
    private Integer isPacking;
    private Integer ifNeedMake;     // 是否需制作

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Integer getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(Integer commissionType) {
        this.commissionType = commissionType;
    }

    /**
     * Returns the stored reference, and since BigDecimal is immutable, callers cannot change this
     * object's value through it.
     */
    public BigDecimal getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(BigDecimal commissionValue) {
        this.commissionValue = commissionValue;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public Integer getIsTiming() {
        return isTiming;
    }

    public void setIsTiming(Integer isTiming) {
        this.isTiming = isTiming;
    }

    public Integer getMinutesForSalePrice() {
        return minutesForSalePrice;
    }

    public void setMinutesForSalePrice(Integer minutesForSalePrice) {
        this.minutesForSalePrice = minutesForSalePrice;
    }

    public Integer getAtLeastMinutes() {
        return atLeastMinutes;
    }

    public void setAtLeastMinutes(Integer atLeastMinutes) {
        this.atLeastMinutes = atLeastMinutes;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public Integer getCanAppointed() {
        return canAppointed;
    }

    public void setCanAppointed(Integer canAppointed) {
        this.canAppointed = canAppointed;
    }

    public Integer getEnableBatch() {
        return enableBatch;
    }

    public void setEnableBatch(Integer enableBatch) {
        this.enableBatch = enableBatch;
    }

    public Integer getStockDeductionType() {
        return stockDeductionType;
    }

    public void setStockDeductionType(Integer stockDeductionType) {
        this.stockDeductionType = stockDeductionType;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public Short getDiscardPriceType() {
        return discardPriceType;
    }

    public void setDiscardPriceType(Short discardPriceType) {
        this.discardPriceType = discardPriceType;
    }

    public Long getPreparationTime() {
        return preparationTime;
    }

    public void setPreparationTime(Long preparationTime) {
        this.preparationTime = preparationTime;
    }

    public Integer getEnableSN() {
        return enableSN;
    }

    public void setEnableSN(Integer enableSN) {
        this.enableSN = enableSN;
    }

    public Integer getIsBarcodeScale() {
        return isBarcodeScale;
    }

    public void setIsBarcodeScale(Integer isBarcodeScale) {
        this.isBarcodeScale = isBarcodeScale;
    }

    public BigDecimal getAtLeastAmount() {
        return atLeastAmount;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }

    public int getMinutesForFree() {
        return minutesForFree;
    }

    public void setMinutesForFree(int minutesForFree) {
        this.minutesForFree = minutesForFree;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public Integer getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public Integer getIsNewly() {
        return isNewly;
    }

    public void setIsNewly(Integer isNewly) {
        this.isNewly = isNewly;
    }

    public Integer getEnableTraceabilityCode() {
        return enableTraceabilityCode;
    }

    public void setEnableTraceabilityCode(Integer enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    public Integer getIsPacking() {
        return isPacking;
    }

    public void setIsPacking(Integer isPacking) {
        this.isPacking = isPacking;
    }

    public Integer getIfNeedMake() {
        return ifNeedMake;
    }

    /**
     * Like every setter here, stores the value as given, including null.
     */
    public void setIfNeedMake(Integer ifNeedMake) {
        this.ifNeedMake = ifNeedMake;
    }
}
