/*
 * Pairs a customer's pass product with the number of times this checkout uses it. Both values come
 * from the constructor and can be replaced through setters. Nothing here checks useTimes against
 * what the pass still holds.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;

/**
 * 选中的次卡及其可用次数
 */
public class SelectPassProduct implements Serializable {
    private cn.garravan.valririo.checkout.promotion.CustomerPassProduct passProduct;
    private int useTimes;

    public cn.garravan.valririo.checkout.promotion.CustomerPassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(cn.garravan.valririo.checkout.promotion.CustomerPassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public SelectPassProduct(cn.garravan.valririo.checkout.promotion.CustomerPassProduct passProduct, int useTimes) {
        this.passProduct = passProduct;
        this.useTimes = useTimes;
    }

}
