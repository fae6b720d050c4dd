/*
 * Loads enabled promotion rules of any type from the local database, with only uid, type, name and
 * use type filled in. The optional time filter is applied the same way as in the other rule
 * queries, and an optional id matches the rule uid directly. The rows are mapped through the
 * inherited CursorMapper helpers.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionRuleDao extends CursorMapper {

    /**
     * Returns rules in whatever order the database yields them, because the query has no order
     * clause. A null datetime or a null id skips that filter.
     */
    public List<PromotionRule> queryPromotionRules(Integer eligibleType, Date datetime, Long id) {
        String sql = "";
        sql += "select pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,";
        sql += "pr.name as promotionRuleName,";
        sql += "pr.type as promotionRuleType ";
        sql += "from promotionrule pr ";
        sql += "where pr.enable = 1 ";

        List<String> args = new ArrayList<>();

        if (datetime != null) {
            // Only the day part of the start is compared with the formatted time, while the end is
            // compared as a full time.
            sql += "and date(pr.startDatetime) <= ? and pr.endDatetime >= ? ";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINA);
            String datetimeStr = sdf.format(datetime);
            args.add(datetimeStr);
            args.add(datetimeStr);
        }

        if (id != null) {
            // Unlike the cash-back and combo queries, this filters on the rule's own uid rather
            // than on its coupon uid.
            sql += "and pr.uid = ? ";
            args.add(id.toString());
        }

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        List<PromotionRule> rules = new ArrayList<>();
        // Returns an empty list when rawQuery gives a null cursor. Otherwise the cursor is closed
        // after every row is mapped.
        if (cursor == null) {
            return rules;
        }
        Map<String, Integer> columnIndexesCache = getColumnIndexes("promotionRule", cursor);
        while (cursor.moveToNext()) {
            PromotionRule promotionRule = new PromotionRule();
            promotionRule.setUid(getLong(columnIndexesCache, cursor, "promotionRuleUid"));
            promotionRule.setType(getString(columnIndexesCache, cursor, "promotionRuleType"));
            promotionRule.setName(getString(columnIndexesCache, cursor, "promotionRuleName"));
            // A null use type becomes 0.
            promotionRule.setUseType(getIntOrDefault(columnIndexesCache, cursor, "promotionRuleUseType", 0));
            rules.add(promotionRule);
        }
        cursor.close();
        return rules;
    }
}
