/*
 * One surcharge on a basket item, holding its unit price, its money for the item quantity and the
 * discounted copies of both. The numeric fields start at zero, so they never read as null unless
 * set so. initDiscounted must run once the item quantity is known before money and discounted
 * values are meaningful. getMatchKey lets equal surcharges be recognised.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.DiscountMath;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 单品上的加价项（口味、加料、套餐加价、附加费等），单价 price
 */
public class AdditionalPriceItem implements Serializable, Cloneable {
    private String key;
    private long packageUid;
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal money = BigDecimal.ZERO;
    private boolean enjoyDiscount;
    private BigDecimal discountedPrice = BigDecimal.ZERO;
    private BigDecimal discountedMoney = BigDecimal.ZERO;
    private cn.garravan.valririo.checkout.promotion.PackagePartRule partRule;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public boolean isEnjoyDiscount() {
        return enjoyDiscount;
    }

    public void setEnjoyDiscount(boolean enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }

    public BigDecimal getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(BigDecimal discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public BigDecimal getDiscountedMoney() {
        return discountedMoney;
    }

    public void setDiscountedMoney(BigDecimal discountedMoney) {
        this.discountedMoney = discountedMoney;
    }

    public cn.garravan.valririo.checkout.promotion.PackagePartRule getPartRule() {
        return partRule;
    }

    public void setPartRule(cn.garravan.valririo.checkout.promotion.PackagePartRule partRule) {
        this.partRule = partRule;
    }

    /**
     * Money is the unit price times the item quantity; the discounted values restart from the
     * originals.
     */
    public void initDiscounted(BigDecimal quantity) {
        // With price 3.5 and quantity 2, money is 7.00 under the thread's money rounding. The
        // discounted price and money start as 3.5 and 7.00.
        this.money = DiscountMath.roundMoney(price.multiply(quantity));
        this.discountedPrice = price;
        this.discountedMoney = money;
    }

    public String getMatchKey() {
        // Price goes through format, so 2.50 and 2.5 give the same key. Money and discounted
        // values are left out, so surcharges match before and after discounting.
        return key + ":" + packageUid + ":" + DiscountMath.format(price) + ":" + enjoyDiscount;
    }

    @Override
    public AdditionalPriceItem clone() {
        try {
            // The copy is shallow: it shares partRule and the immutable BigDecimal values. The
            // class implements Cloneable, so the catch is never reached.
            return (AdditionalPriceItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
