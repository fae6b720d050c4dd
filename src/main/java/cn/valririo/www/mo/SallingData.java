/*
 * Serializable holder of a sale in progress, with public mutable fields. The two product lists
 * start empty and amount starts at zero, while discountResult, results and loginMember stay null
 * until assigned.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.valririo.www.vo.SdkCustomer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class SallingData implements Serializable {

    private static final long serialVersionUID = -1707676622788465873L;

    public ArrayList<Product> salingPlus = new ArrayList<>();
    public ArrayList<Product> resultPlus = new ArrayList<>();
    public DiscountBasket discountResult;
    public ArrayList<BasketItem> results;
    public SdkCustomer loginMember;
    public BigDecimal amount = BigDecimal.ZERO;

}
