/*
 * Holds one item of a combo promotion: a product and its quantity tied by uid to a promotion rule
 * and a combo group, plus an added amount, as mutable fields behind getters and setters.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * 组合促销
 */
public class SyncPromotionCombo extends Entity {

    /**
     * A Long wrapper, so it is null until set, unlike the primitive long uid in
     * SyncPromotionComboGroup, which reads 0.
     */
    private Long uid;
    private int userId;
    private long promotionRuleUid;          // 关联的促销规则
    private long productUid;                // 关联商品
    /**
     * Any int is stored as given, including zero or negatives.
     */
    private int productQuantity;            // 关联商品的数量
    private long promotionComboGroupUid;    // 所属组合促销组
    /**
     * The only nullable reference uid here, while the rule, product and group uids are primitive
     * longs that read 0 when unset.
     */
    private Long promotionOptionPackageUid;
    /**
     * Compared with compareTo rather than equals wherever scale may differ.
     */
    private BigDecimal additionMoney;       // 加价

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public Long getPromotionOptionPackageUid() {
        return promotionOptionPackageUid;
    }

    public void setPromotionOptionPackageUid(Long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }

    public BigDecimal getAdditionMoney() {
        return additionMoney;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }
}
