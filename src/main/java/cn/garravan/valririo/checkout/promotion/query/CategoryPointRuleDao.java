/*
 * Looks up the point rule of one customer category and maps at most the first matching row into a
 * CategoryPointRule. Returns null when the cursor is null or no row matches.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CategoryPointRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.Map;

/**
 * 分类积分规则 DAO
 */
public class CategoryPointRuleDao extends CursorMapper {

    public CategoryPointRule queryCategoryPointRule(long categoryUid) {
        String sql = "select * from customercategorypointrule where categoryUid = ?";
        // The uid is bound as a string argument rather than concatenated into the SQL; for
        // example, 42 is passed as "42".
        String[] args = new String[]{String.valueOf(categoryUid)};

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args);

        if (cursor == null) {
            return null;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("categoryPointRule", cursor);

        CategoryPointRule po = null;

        // Only the first row is read, so any further rows for the same category are ignored.
        if (cursor.moveToNext()) {
            po = new CategoryPointRule();
            po.setBirthdayMultiple(getBigDecimal(columnIndexes, cursor, "birthdayMultiple", null));
            po.setCategoryUid(getLongOrDefault(columnIndexes, cursor, "categoryUid", 0L));
            po.setNomalMultiple(getBigDecimal(columnIndexes, cursor, "nomalMultiple", null));
            po.setDayRange(getIntOrDefault(columnIndexes, cursor, "dayRange", null));
        }

        cursor.close();

        return po;
    }

}
