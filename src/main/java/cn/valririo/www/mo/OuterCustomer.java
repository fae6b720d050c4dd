/*
 * Holds a single boolean with a getter and a setter; it defaults to false, so member prices apply
 * unless it is set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class OuterCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    /** True when member prices must not be applied for this outside customer. */
    private boolean disableCustomerPrice;

    public boolean getDisableCustomerPrice() {
        return disableCustomerPrice;
    }

    public void setDisableCustomerPrice(boolean disableCustomerPrice) {
        this.disableCustomerPrice = disableCustomerPrice;
    }
}
