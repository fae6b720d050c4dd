/*
 * Holds a cashier-chosen pass product by uid together with the basket items and rule items
 * expected to match it. Both lists start empty, and the getters hand out the live lists, so
 * callers add to them in place.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银员指定使用的次卡
 */
public class ExpectedCustomerPassProduct implements Serializable {
    private long customerPassProductUid;
    private List<ExpectedMatchingBasketItem> basketItems = new ArrayList<>();
    private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<>();

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public List<ExpectedMatchingBasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<ExpectedMatchingBasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setExpectedRuleItems(List<ExpectedMatchingRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }

    /**
     * The uid arrives boxed and is unboxed into a primitive field, so a null argument throws
     * NullPointerException.
     */
    public ExpectedCustomerPassProduct(Long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

}
