/*
 * Keeps a discount basket together with the context read from it at construction, plus a digit
 * encoder built from a fixed digit string; no behaviour is defined here.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.util.DigitEncoder;
import cn.garravan.valririo.checkout.vo.DiscountContext;

class DiscountResultHolder {
	private DiscountBasket discountResult;
	private DiscountContext discountContext;
	private DigitEncoder digitEncoder = new DigitEncoder("0123456789");

	public DiscountResultHolder(DiscountBasket discountResult) {
		this.discountResult = discountResult;
		this.discountContext = discountResult.getDiscountContext();
	}
}
