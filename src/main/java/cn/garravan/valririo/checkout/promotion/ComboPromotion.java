/*
 * Describes a combo deal sold at one combo price, made of selectable ComboOption entries. It plugs
 * into the PromotionRuleSet hierarchy by overriding getMaxQuantity, which turns a nullable coupon
 * usage count into an int cap. The products list and the third-party SKU code have no getters
 * here, so other classes cannot read them through this type.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ComboPromotion extends PromotionRuleSet {
    private long uid;
    private BigDecimal comboPrice;
    private List<ProductItem> products = new ArrayList<>();
    private List<ComboOption> options = new ArrayList<>();
    private String comboName;
    private String thirdPartySkuCode;
    private Integer couponUsageNum;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    public Integer getCouponUsageNum() {
        return couponUsageNum;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.couponUsageNum = couponUsageNum;
    }

    /**
     * A null couponUsageNum means no limit and maps to Integer.MAX_VALUE. Otherwise the count is
     * unboxed, so a value of 3 caps the combo at 3.
     */
    @Override
    public int getMaxQuantity() {
        return couponUsageNum == null ? Integer.MAX_VALUE : couponUsageNum;
    }

    public List<ComboOption> getOptions() {
        return options;
    }

    public void setOptions(List<ComboOption> options) {
        this.options = options;
    }
}
