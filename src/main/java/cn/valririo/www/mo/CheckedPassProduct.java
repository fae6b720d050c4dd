/*
 * Holds a customer's pass product as chosen in the cart, with a usability flag and a use count;
 * all three are plain fields, and nothing here computes or checks them.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import java.io.Serializable;

/**
 * A customer pass product chosen in the cart; canUse 1 when it may still be used.
 */
public class CheckedPassProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private CustomerPassProduct2 passProduct;
    private int canUse;
    /**
     * A use count as supplied by the caller; nothing here changes it when the pass product is
     * used.
     */
    private int useTimesFromCountStartTime;

    public CustomerPassProduct2 getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(CustomerPassProduct2 passProduct) {
        this.passProduct = passProduct;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public int getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(int useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
