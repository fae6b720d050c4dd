/*
 * Lists the settlement rule selections as DiscountInfo objects, highest priority first, each
 * naming a discount and the promotion rule it refers to. Returns an empty list when the cursor is
 * null, and closes the cursor after the last row.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.DiscountInfo;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 结算规则选择 DAO
 */
public class SettlementRuleSelectDao extends CursorMapper {

    public List<DiscountInfo> querySettlementRules() {
        // The descending priority order fixes the order of the returned list; the empty argument
        // array binds nothing.
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select s.* from settlementruleselect as s order by s.priority desc", new String[]{});

        List<DiscountInfo> list = new ArrayList<DiscountInfo>();

        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("settlementRuleSelect", cursor);

        while (cursor.moveToNext()) {
            DiscountInfo po = new DiscountInfo();

            po.setUid(getLong(columnIndexes, cursor, "uid"));
            // priority passes null as its fallback, while uid and promotionRuleUid are read with
            // getLong.
            po.setPriority(getIntOrDefault(columnIndexes, cursor, "priority", null));
            po.setDiscountName(getString(columnIndexes, cursor, "discountName"));
            po.setDiscountType(getString(columnIndexes, cursor, "discountType"));
            po.setPromotionRuleName(getString(columnIndexes, cursor, "promotionRuleName"));
            po.setPromotionRuleUid(getLong(columnIndexes, cursor, "promotionRuleUid"));

            list.add(po);
        }

        cursor.close();

        return list;
    }
}
