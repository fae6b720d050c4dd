/*
 * Loads one product selection rule with its items and turns it into a ProductSelection of included
 * and excepted product, category, tag and brand uids. findSelectionRule reads the joined rows into
 * a PromotionScope, using readSelectionHeader for the rule's own columns and readSelectionItem for
 * each item. buildSelection then converts the scope into the selection.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.PromotionScope;
import cn.garravan.valririo.checkout.promotion.PromotionScopeItem;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.Map;

public class ProductSelectionRuleQuery extends CursorMapper {
  public ProductSelection findSelectionRule(Long id) {
    PromotionScope s = new PromotionScope();
    // A null or 0 id skips the database and builds the selection from the untouched scope.
    if (id == null || id == 0L) {
      return buildSelection(s);
    }
    String sql =
        "select r.uid, r.isIncludeAll, ri.uid as iuid, ri.entityType, ri.entityKey, ri.includeType, ri.`group` ";
    // The left join returns the rule even when it has no items, as one row whose item columns are
    // null.
    sql = sql + "from PromotionProductSelectionRule r left join PromotionProductSelectionRuleItem ri on r.uid = ri.productSelectionRuleUid ";
    sql = sql + "where r.uid = ? ";

    Cursor cursor = DatabaseHolder
        .getDatabase().rawQuery(sql, new String[] {Long.toString(id)});

    if (cursor == null) {
      return buildSelection(s);
    }
    Map<String, Integer> cm = getColumnIndexes("selectionRule", cursor);
    // Each row repeats the rule columns, so the header is offered on every row but copied only
    // once, and each row may carry one item.
    while (cursor.moveToNext()) {
      readSelectionHeader(s, cursor, cm);
      readSelectionItem(s, cursor, cm);
    }
    cursor.close();

    return buildSelection(s);
  }

  private ProductSelection buildSelection(PromotionScope scope) {
    ProductSelection selection = new ProductSelection();
    // A scope without a positive uid yields an enabled selection that includes everything.
    if (scope.getUid() <= 0) {
      selection.setEnabled(true);
      selection.setIncludeAll(true);
      return selection;
    }
    for (PromotionScopeItem item : scope.getItems()) {
      String t = item.getEntityType();
      if ("product".equals(t)) {
        // includeType 1 adds the entity key to the include list; any other value adds it to the
        // except list. Entity types other than the four handled here are ignored.
        if (item.getIncludeType() == 1) {
          selection.getIncludeProductUids().add(Long.valueOf(item.getEntityKey()));
        } else {
          selection.getExceptProductUids().add(Long.valueOf(item.getEntityKey()));
        }
      } else if ("category".equals(t)) {
        if (item.getIncludeType() == 1) {
          selection.getIncludeCategoryUids().add(Long.valueOf(item.getEntityKey()));
        } else {
          selection.getExceptCategoryUids().add(Long.valueOf(item.getEntityKey()));
        }
      } else if ("productTag".equals(t)) {
        if (item.getIncludeType() == 1) {
          selection.getIncludeTagUids().add(Long.valueOf(item.getEntityKey()));
        } else {
          selection.getExceptTagUids().add(Long.valueOf(item.getEntityKey()));
        }
      } else if ("productBrand".equals(t)) {
        if (item.getIncludeType() == 1) {
          selection.getIncludeBrandUids().add(Long.valueOf(item.getEntityKey()));
        } else {
          selection.getExceptBrandUids().add(Long.valueOf(item.getEntityKey()));
        }
      }
    }
    selection.setUid(scope.getUid());
    selection.setIncludeAll(scope.isIncludeAll());
    selection.setExcludeAll(scope.hasGroupedItem());

    return selection;
  }

  private void readSelectionHeader(PromotionScope s, Cursor cursor, Map<String, Integer> cm) {
    // The uid is still 0 only before the first row is read, so later rows leave the header alone.
    if (s.getUid() == 0L) {
      s.setUid(getLong(cm, cursor, "uid"));
      s.setIsIncludeAll(getIntOrDefault(cm, cursor, "isIncludeAll", null));
    }
  }

  private void readSelectionItem(PromotionScope s, Cursor cursor, Map<String, Integer> cm) {
    // A null item uid marks the left-join row of a rule with no items, and that row adds nothing.
    Long id = getLongOrDefault(cm, cursor, "iuid", null);
    if (id != null) {
      PromotionScopeItem item = new PromotionScopeItem();
      item.setUid(id);
      item.setEntityKey(getLong(cm, cursor, "entityKey"));
      item.setEntityType(getString(cm, cursor, "entityType"));
      item.setIncludeType(getInt(cm, cursor, "includeType"));
      item.setGroup(getIntOrDefault(cm, cursor, "group", null));
      s.getItems().add(item);
    }
  }
}
