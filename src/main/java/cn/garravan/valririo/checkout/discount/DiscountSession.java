/*
 * Bundles one calculation's context and result basket, and creates an ItemDiscountHelper and a
 * ShoppingCardAllocator that both work on that same pair.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.DiscountContext;

public class DiscountSession {

    private DiscountContext context;

    private DiscountBasket result;

    private ItemDiscountHelper itemHelper;

    private ShoppingCardAllocator cardAllocator;

    public DiscountSession(DiscountContext context, DiscountBasket result) {
        this.context = context;
        this.result = result;
        this.itemHelper = new ItemDiscountHelper(context, result);
        this.cardAllocator = new ShoppingCardAllocator(context, result);
    }
}
