/*
 * Holds one product line with a uid, a quantity, an option-package uid and an extra charge.
 * getAdditionMoney never returns null, and copy() makes a shallow clone through Object.clone. The
 * BigDecimal fields are shared by reference, which is harmless because BigDecimal values cannot
 * change.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

public class ProductItem implements Cloneable {
    private long productUid;
    private BigDecimal productQuantity;
    private long promotionOptionPackageUid;
    private BigDecimal additionMoney;

    @Override
    public Object clone() {
        return copy();
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionOptionPackageUid(long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }

    /**
     * A null charge is replaced with BigDecimal.ZERO and stored, so callers can add the result
     * without a null check.
     */
    public BigDecimal getAdditionMoney() {
        if (additionMoney == null)
            additionMoney = BigDecimal.ZERO;
        return additionMoney;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }

    /**
     * The class implements Cloneable, so super.clone() does not throw here and the result is not
     * null.
     */
    public ProductItem copy() {
        ProductItem p = null;
        try {
            p = (ProductItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return p;
    }
}
