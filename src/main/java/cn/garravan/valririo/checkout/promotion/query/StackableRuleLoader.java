/*
 * Reads every stackable promotion rule together with the promotion rule uids it groups. The join
 * pairs each rule with its items on matching user id and rule uid, giving one row per item. Rows
 * are folded by rule uid into PromotionRuleInfo objects in first-seen order. No filter or ordering
 * is applied, so the result order follows the database's row order.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.PromotionRuleInfo;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StackableRuleLoader extends CursorMapper {
	public List<PromotionRuleInfo> loadStackableRules(Integer salesType) {
		StringBuilder querySqlBuilder = new StringBuilder();
		querySqlBuilder.append("select r.uid,r.name,ri.promotionRuleUid ");
		// Being an inner join, it does not return a rule that has no items.
		querySqlBuilder.append("from promotionstackablerule r join promotionstackableruleitem ri ");
		querySqlBuilder.append("on r.userId = ri.userId and r.uid = ri.stackableRuleUid ");

		String querySql = querySqlBuilder.toString();
		Cursor cursor = DatabaseHolder.getDatabase().rawQuery(querySql, new String[0]);

		List<PromotionRuleInfo> stackableRules = new ArrayList<PromotionRuleInfo>();

		if (cursor == null) {
			return stackableRules;
		}

		Map<Long, PromotionRuleInfo> ruleMap = new HashMap<Long, PromotionRuleInfo>();
		Map<String, Integer> indexDict = getColumnIndexes("promotionStackableRule", cursor);

		// The name comes from a rule's first row; each row adds its promotion rule uid, so
		// duplicate item rows add the same uid twice.
		while (cursor.moveToNext()) {
			long uid = getLong(indexDict, cursor, "uid");
			PromotionRuleInfo stackableRule = ruleMap.get(uid);

			if (stackableRule == null) {
				stackableRule = new PromotionRuleInfo();
				stackableRule.setUid(uid);
				stackableRule.setName(getString(indexDict, cursor, "name"));

				ruleMap.put(uid, stackableRule);
				stackableRules.add(stackableRule);
			}

			stackableRule.getPromotionRuleUids().add(getLong(indexDict, cursor, "promotionRuleUid"));
		}

		cursor.close();

		return stackableRules;
	}
}
