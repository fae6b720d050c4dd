/*
 * Links one promotion rule id to one customer category id as a separate record with its own uid,
 * so a rule that covers several categories needs one record per category.
 */
package cn.garravan.valririo.checkout.promotion;

/**
 * 会员分组表
 *
 */
public class PromotionCustomerCategory {
	
	private long uid;
	private long promotionRuleUid;
	private long customerCategoryUid;

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getCustomerCategoryUid() {
		return customerCategoryUid;
	}

	public void setCustomerCategoryUid(long customerCategoryUid) {
		this.customerCategoryUid = customerCategoryUid;
	}

	public long getPromotionRuleUid() {
		return promotionRuleUid;
	}

	public void setPromotionRuleUid(long promotionRuleUid) {
		this.promotionRuleUid = promotionRuleUid;
	}
}
