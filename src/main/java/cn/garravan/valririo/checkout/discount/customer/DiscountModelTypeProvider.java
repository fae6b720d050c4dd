package cn.garravan.valririo.checkout.discount.customer;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * Supplies the {@link DiscountModelType} of a discount rule.
 */
public interface DiscountModelTypeProvider {
    /**
     * Both rules tag every DiscountModel they create with this type.
     */
    DiscountModelType getDiscountModelType();
}
