/*
 * Loads shopping card rules together with the promotion rule linked to each through a left join,
 * optionally limited to one card rule uid. Each row becomes a ShoppingCardRule whose nested
 * PromotionRule is filled in place from the aliased promotion columns. The cursor is closed after
 * mapping, and a null cursor yields an empty list.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.ShoppingCardRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 购物卡规则 DAO
 */
public class ShoppingCardRuleDao extends CursorMapper {

    public List<ShoppingCardRule> queryShoppingCardRules(Integer status, Date datetime, Long productUid) {

        String sql = "";

        sql += "select sr.* ";
        // Promotion columns get a promotionRule prefix so they do not collide with the card rule's
        // own uid and name columns.
        sql += ",pr.uid as promotionRuleUid,pr.useType as promotionRuleUseType,pr.name as promotionRuleName,pr.type as promotionRuleType ";
        // The left join keeps cards that have no promotion rule, with null promotion columns; a
        // card linked to several promotion rules appears once per rule.
        sql += "from shoppingcardrule sr left join promotionrule pr on sr.uid = pr.shoppingCardRuleUid ";

        List<String> args = new ArrayList<String>();

        if (productUid != null) {
            // A non-null productUid is compared with sr.uid, the card rule's own uid.
            sql += "where sr.uid = ? ";
            args.add(productUid.toString());
        }

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));

        List<ShoppingCardRule> list = new ArrayList<ShoppingCardRule>();

        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("shoppingCardRule", cursor);

        while (cursor.moveToNext()) {
            ShoppingCardRule shoppingCardRule = new ShoppingCardRule();

            shoppingCardRule.setUid(getLong(columnIndexes, cursor, "uid"));
            shoppingCardRule.setName(getString(columnIndexes, cursor, "name"));
            shoppingCardRule.setDurationInDays(getIntOrDefault(columnIndexes, cursor, "durationInDays", null));
            shoppingCardRule.setEnable(getInt(columnIndexes, cursor, "enable"));
            shoppingCardRule.setPayLimit(getBigDecimal(columnIndexes, cursor, "payLimit", null));

            PromotionRule promotionRule = shoppingCardRule.getPromotionRule();
            // Promotion uid and use type pass 0 as the fallback for cards with no linked promotion
            // rule.
            promotionRule.setUid(getLongOrDefault(columnIndexes, cursor, "promotionRuleUid", 0L));
            promotionRule.setType(getString(columnIndexes, cursor, "promotionRuleType"));
            promotionRule.setName(getString(columnIndexes, cursor, "promotionRuleName"));
            promotionRule.setUseType(getIntOrDefault(columnIndexes, cursor, "promotionRuleUseType", 0));

            list.add(shoppingCardRule);
        }

        cursor.close();

        return list;
    }

}
