/*
 * Describes one selectable option inside a combo: a uid, a quantity that starts at zero, the
 * products it covers and the package products chosen for it. Both clone() and copy() produce a
 * shallow copy through Object.clone, so the copy holds the same two list objects as the source.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ComboOption implements Cloneable {
    private long uid;
    private BigDecimal optionQuantity = BigDecimal.ZERO;
    private List<ProductItem> products = new ArrayList<>();
    private List<OptionPackageProduct> selections = new ArrayList<>();

    @Override
    public Object clone() {
        return copy();
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getOptionQuantity() {
        return optionQuantity;
    }

    public void setOptionQuantity(BigDecimal optionQuantity) {
        this.optionQuantity = optionQuantity;
    }

    public List<ProductItem> getProducts() {
        return products;
    }

    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }

    public List<OptionPackageProduct> getSelections() {
        return selections;
    }

    public void setSelections(List<OptionPackageProduct> selections) {
        this.selections = selections;
    }

    /**
     * Object.clone copies fields one by one, so a change to either list shows in both objects. The
     * class implements Cloneable, so the catch branch is not reached and the result is not null.
     */
    public ComboOption copy() {
        ComboOption item = null;
        try {
            item = (ComboOption) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }
}
