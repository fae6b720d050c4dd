/*
 * Loads every row linking a promotion rule to a customer category from the local database and maps
 * each row to a PromotionCustomerCategory. When the query yields no cursor, the result is an empty
 * list.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.PromotionCustomerCategory;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerCategoryQuery extends CursorMapper {
  /**
   * 查找所有促销规则与客户分类的关联
   *
   * @return 促销规则与客户分类的关联
   */
  public List<PromotionCustomerCategory> findCustomerCategories() {
    Cursor cursor = DatabaseHolder
        .getDatabase()
        .rawQuery("select * from promotionrulecustomercategory", null);
    List<PromotionCustomerCategory> list = new ArrayList<>();
    if (cursor == null) {
      return list;
    }
    // Column positions are resolved once from the cursor and reused for every row. The rule uid
    // comes from the ruleUid column.
    Map<String, Integer> cm = getColumnIndexes("promotionRuleCustomerCategory", cursor);
    while (cursor.moveToNext()) {
      PromotionCustomerCategory cc = new PromotionCustomerCategory();
      cc.setCustomerCategoryUid(getLong(cm, cursor, "customerCategoryUid"));
      cc.setUid(getLong(cm, cursor, "uid"));
      cc.setPromotionRuleUid(getLong(cm, cursor, "ruleUid"));
      list.add(cc);
    }
    cursor.close();
    return list;
  }
}
