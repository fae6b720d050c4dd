/*
 * Loads every row of the cash coupon rule table and maps each into a CashCouponRule, returning
 * them in cursor order. The column index map is built once from the cursor and shared by every
 * getter call in the loop, and the cursor is closed after the last row.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CashCouponRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 现金券规则 DAO
 */
public class CashCouponRuleDao extends CursorMapper {

    public List<CashCouponRule> queryCashCouponRules(Integer status, Date now, Long productUid) {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select * from cashcouponrule", null);

        List<CashCouponRule> list = new ArrayList();

        // A null cursor yields an empty list rather than null, so callers can iterate without a
        // null check.
        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("cashCouponRule", cursor);

        while (cursor.moveToNext()) {
            CashCouponRule po = new CashCouponRule();
            po.setAvaliableEndTime(getDate(columnIndexes, cursor, "avaliableEndTime", null));
            po.setAvaliableBeginTime(getDate(columnIndexes, cursor, "avaliableBeginTime", null));
            po.setCashAmount(getBigDecimal(columnIndexes, cursor, "cashAmount", null));
            po.setDescription(getString(columnIndexes, cursor, "description"));
            po.setEnable(getInt(columnIndexes, cursor, "enable"));
            po.setEndDatetime(getDate(columnIndexes, cursor, "endDatetime", null));
            po.setStartDatetime(getDate(columnIndexes, cursor, "startDatetime", null));
            // Selection-rule uid and stackable quantity pass null as their fallback argument
            // rather than a number, unlike the later uid, which is read with getLong.
            po.setPromotionProductSelectionRuleUid(getLongOrDefault(columnIndexes, cursor, "promotionProductSelectionRuleUid", null));
            po.setStackableQuantity(getIntOrDefault(columnIndexes, cursor, "stackableQuantity", null));
            po.setUid(getLong(columnIndexes, cursor, "uid"));
            po.setName(getString(columnIndexes, cursor, "Name"));

            list.add(po);
        }

        cursor.close();

        return list;
    }

}
