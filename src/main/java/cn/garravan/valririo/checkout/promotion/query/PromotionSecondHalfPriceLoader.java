/*
 * Loads enabled second-item-half-price promotions from the local database. queryPromotions builds
 * SQL joining each promotion rule to its discount groups and, by left join, to the groups'
 * products, with optional time and coupon filters. runQuery folds the one-row-per-product result
 * into one SecondItemDiscountRule per group, filling group and rule fields from the group's first
 * row and adding a ProductRef for each row.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.ProductRef;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.SecondItemDiscountRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionSecondHalfPriceLoader extends CursorMapper {
	/**
	 * 第二件半价
	 */
	public List<SecondItemDiscountRule> queryPromotions(Integer salesType, Date checkoutTime, Long couponUid) {
		StringBuilder fromSqlBuilder = new StringBuilder();
		fromSqlBuilder.append("select pspg.promotionRuleUid,pspg.uid as promotionSecondProductHalfPriceGroupUid,pspg.secondProductDiscount,");
		fromSqlBuilder.append("pspg.limitSameProduct,pspg.promotionProductSelectionRuleUid,psp.productUid ");
		fromSqlBuilder
				.append(",pr.cronExpression,pr.excludeDatetime,pr.maxDiscountableQuantity,pr.promotionCouponUid,pr.forCustomer,pr.startDatetime,pr.endDatetime,pr.shoppingCardRuleUid,");
		fromSqlBuilder.append("pr.enjoyCustomerDiscount,pr.useType,pr.name,pr.paymethods,pr.modes,pr.type,pr.userId,pr.customerLimitTimes,pr.usageLimitType,pr.usageLimitTimes ");
		// The inner join drops rules with no group; the left join keeps a group with no products
		// as a single row with a null productUid.
		fromSqlBuilder.append("from promotionrule pr inner join promotionsecondproducthalfpricegroup pspg on pspg.promotionRuleUid = pr.uid ");
		fromSqlBuilder.append("left join promotionsecondproducthalfprice psp on psp.promotionSecondProductHalfPriceGroupUid = pspg.uid ");

		String fromSql = fromSqlBuilder.toString();

		StringBuilder whereSqlBuilder = new StringBuilder(fromSql);
		whereSqlBuilder.append("where pr.type in ('PromotionSecondProductHalfPrice') and pr.`enable` = 1 ");

		List<String> args = new ArrayList<String>();
		// 交易时间有效
		if (checkoutTime != null) {
			// date() cuts the start down to its day string, which compares as a prefix of the full
			// timestamp, so a promotion starting later on the checkout day still matches; the end
			// is compared as a full timestamp string.
			whereSqlBuilder.append("and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ");
			// The same formatted string fills both placeholders, in the order they appear.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
			String time = dateFormat.format(checkoutTime);
			args.add(time);
			args.add(time);
		}

		// 优惠券
		if (couponUid != null) {
			whereSqlBuilder.append("and pr.promotionCouponUid = ? ");
			args.add(couponUid.toString());
		}

		// 排序子句
		whereSqlBuilder.append("order by pr.uid asc");

		String whereSql = whereSqlBuilder.toString();
		return runQuery(whereSql, args);
	}

	/**
	 * Each row is one product of one group. Groups are keyed by uid, so the first row creates the
	 * rule and later rows only add products. A null cursor gives an empty list.
	 */
	private List<SecondItemDiscountRule> runQuery(String querySql, List<String> args) {
		Cursor cursor = DatabaseHolder.getDatabase().rawQuery(querySql, args.toArray(new String[args.size()]));

		List<SecondItemDiscountRule> promotions = new ArrayList<SecondItemDiscountRule>();

		if (cursor == null) {
			return promotions;
		}

		Map<Long, SecondItemDiscountRule> groupMap = new HashMap<Long, SecondItemDiscountRule>();
		// Column positions are looked up once before the loop and reused for every row.
		Map<String, Integer> indexDict = getColumnIndexes("promotionSecondProductHalfPrice", cursor);

		while (cursor.moveToNext()) {
			long groupUid = getLong(indexDict, cursor, "promotionSecondProductHalfPriceGroupUid");
			SecondItemDiscountRule group = groupMap.get(groupUid);

			if (group == null) {
				group = new SecondItemDiscountRule();
				groupMap.put(groupUid, group);
				promotions.add(group);
				group.setUid(groupUid);

				// 优惠限购
				group.setDiscountLimit(getBigDecimal(indexDict, cursor, "maxDiscountableQuantity", null));
				// 限购方式
				group.setLimitSameProduct(getIntOrDefault(indexDict, cursor, "limitSameProduct", null));

				// 优惠折扣
				group.setSecondProductDiscount(getBigDecimal(indexDict, cursor, "secondProductDiscount", null));
				// 商品选择规则
				group.setPromotionProductSelectionRuleUid(getLongOrDefault(indexDict, cursor, "promotionProductSelectionRuleUid", null));

				PromotionRule promotion = group.getPromotionRule();
				promotion.setUid(getLong(indexDict, cursor, "promotionRuleUid"));
				promotion.setUseType(getIntOrDefault(indexDict, cursor, "useType", 0));
				promotion.setForCustomer(getIntOrDefault(indexDict, cursor, "forCustomer", 0));
				promotion.setCronExpression(getString(indexDict, cursor, "cronExpression"));
				promotion.setStartDateTime(getDate(indexDict, cursor, "startDatetime", null));
				promotion.setEndDateTime(getDate(indexDict, cursor, "endDatetime", null));
				promotion.setExcludeDateTime(getString(indexDict, cursor, "excludeDatetime"));
				promotion.setName(getString(indexDict, cursor, "name"));
				promotion.setEnjoyCustomerDiscount(getIntOrDefault(indexDict, cursor, "enjoyCustomerDiscount", 0) == 1);
				promotion.setPaymethods(getString(indexDict, cursor, "paymethods"));
				String modes = getStringOrDefault(indexDict, cursor, "modes", "");
				// An empty modes value gives a list holding one empty string, because String.split
				// returns the whole input when no separator is found.
				promotion.setEligibleTypes(Arrays.asList(modes.split(",")));
				promotion.setType(getString(indexDict, cursor, "type"));
				promotion.setUserId(getLong(indexDict, cursor, "userId"));
				promotion.setCustomerLimitTimes(getInt(indexDict, cursor, "customerLimitTimes"));
				promotion.setUsageLimitType(getInt(indexDict, cursor, "usageLimitType"));
				promotion.setUsageLimitTimes(getInt(indexDict, cursor, "usageLimitTimes"));

				// Coupon and shopping card uids default to 0 when the column is null.
				group.getPromotionCoupon().setUid(getLongOrDefault(indexDict, cursor, "promotionCouponUid", 0L));
				group.getShoppingCardRule().setUid(getLongOrDefault(indexDict, cursor, "shoppingCardRuleUid", 0L));
			}

			Long productUid = getLongOrDefault(indexDict, cursor, "productUid", null);

			// 左连接无商品时 productUid 为 null
			if (productUid != null) {
				ProductRef productRef = new ProductRef();
				productRef.setProductUid(productUid);
				group.getProducts().add(productRef);
			}
		}

		cursor.close();

		return promotions;
	}
}
