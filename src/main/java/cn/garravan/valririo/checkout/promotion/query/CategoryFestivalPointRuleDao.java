/*
 * Reads all customer category festival point rules and turns each row into a
 * CategoryFestivalPointRule holding a category, a date window and a multiple, in cursor order. The
 * cursor is closed after the loop, and a null cursor gives an empty list.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CategoryFestivalPointRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分类节日积分规则 DAO
 */
public class CategoryFestivalPointRuleDao extends CursorMapper {

    public List<CategoryFestivalPointRule> queryCategoryFestivalPointRules() {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select * from customercategoryfestivalpointrule", null);

        List<CategoryFestivalPointRule> list = new ArrayList();

        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("categoryFestivalPointRule", cursor);

        while (cursor.moveToNext()) {
            CategoryFestivalPointRule po = new CategoryFestivalPointRule();
            // Category uid falls back to 0L, while the two dates and the multiple fall back to
            // null.
            po.setCategoryUid(getLongOrDefault(columnIndexes, cursor, "categoryUid", 0L));
            po.setBeginDate(getDate(columnIndexes, cursor, "beginDate", null));
            po.setEndDate(getDate(columnIndexes, cursor, "endDate", null));
            po.setMultiple(getBigDecimal(columnIndexes, cursor, "multiple", null));

            list.add(po);
        }

        cursor.close();

        return list;
    }

}
