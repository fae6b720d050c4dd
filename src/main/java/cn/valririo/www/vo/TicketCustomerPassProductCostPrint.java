/*
 * Pairs a CustomerPassProduct2 with two counts, useTimes and availableTimes, all three changeable
 * through setters.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;

public class TicketCustomerPassProductCostPrint {
    private CustomerPassProduct2 passProduct;

    private int useTimes;

    private int availableTimes;

    /**
     * Stores the product reference as given and both counts unchecked, so negative or inconsistent
     * counts are kept exactly as passed.
     */
    public TicketCustomerPassProductCostPrint(CustomerPassProduct2 passProduct, int useTimes, int availableTimes) {
        this.passProduct = passProduct;
        this.useTimes = useTimes;
        this.availableTimes = availableTimes;
    }

    public CustomerPassProduct2 getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(CustomerPassProduct2 passProduct) {
        this.passProduct = passProduct;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }
}
