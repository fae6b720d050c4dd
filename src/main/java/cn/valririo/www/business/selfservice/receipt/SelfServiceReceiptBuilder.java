/*
 * Has only a static method, which reads the checkout cart's self-service fields and puts them into
 * a new HangReceipt.
 */
package cn.valririo.www.business.selfservice.receipt;

import cn.valririo.www.cart.CheckoutCart;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the hang receipt of a checked-out self-service order from its cart: the order's uid and
 * number, the cart's products (a copy), member, tables and remark, stamped now.
 */
public class SelfServiceReceiptBuilder {

    private SelfServiceReceiptBuilder() {
    }

    public static HangReceipt build(CheckoutCart cart) {
        // A cart whose order uid is 0 gets the current time in milliseconds instead, so two such
        // builds in the same millisecond get the same uid.
        long uid = cart.selfServiceOrderUid != 0 ? cart.selfServiceOrderUid : System.currentTimeMillis();
        // Without a self-service order the mark number is null.
        String markNo = cart.selfServiceOrder == null ? null : cart.selfServiceOrder.getOrderNo();
        // A new list: later adds or removes on the cart do not change the receipt, though both
        // share the same Product objects.
        List<Product> products = new ArrayList<>(cart.productList);
        HangReceipt receipt = new HangReceipt(uid, DateUtil.getDateTimeStr(), markNo, products,
                cart.loginMember, cart.sdkRestaurantTables);
        receipt.setRemark(cart.remark);
        return receipt;
    }
}
