/*
 * Reads the point settings from several tables: the single customer point rule, per-product
 * exchange points, category point rules and amount exchange tiers. Each method runs one unfiltered
 * select, maps rows in cursor order with a column index map built once per cursor, and closes the
 * cursor. List methods return an empty list, and the single-rule method returns null, when the
 * cursor is null.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CategoryDiscountRule;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeAmount;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.CustomerPointRule;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 客户积分规则 DAO
 */
public class CustomerPointRuleDao extends CursorMapper {

    public CustomerPointRule queryCustomerPointRule() {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select * from customerpointrule", null);

        if (cursor == null) {
            return null;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("customerPointRule", cursor);

        // Stays null when the table has no rows; only the first row is ever mapped.
        CustomerPointRule po = null;

        if (cursor.moveToNext()) {
            po = new CustomerPointRule();
            po.setUid(getLong(columnIndexes, cursor, "uid"));
            // The enable and type flags use getInt, while the later optional settings use
            // getIntOrDefault with a null fallback.
            po.setEnablePointReward(getInt(columnIndexes, cursor, "enablePointReward"));
            po.setPointRewardType(getInt(columnIndexes, cursor, "pointRewardType"));
            po.setPointRewardRequiredAmount(getBigDecimal(columnIndexes, cursor, "pointRewardRequiredAmount", null));
            po.setAmountExchangePoint(getBigDecimal(columnIndexes, cursor, "amountExchangePoint", null));
            po.setEnablePointExchange(getInt(columnIndexes, cursor, "enablePointExchange"));
            po.setPointExchangeType(getInt(columnIndexes, cursor, "pointExchangeType"));
            po.setPointExchangeAmount(getBigDecimal(columnIndexes, cursor, "pointExchangeAmount", null));
            po.setAmountToExchange(getBigDecimal(columnIndexes, cursor, "amountToExchange", null));
            po.setPointExchangeOneProduct(getBigDecimal(columnIndexes, cursor, "pointExchangeOneProduct", null));
            po.setBarcodeProductPoint(getInt(columnIndexes, cursor, "barcodeProductPoint"));
            po.setDiscountNoPoint(getIntOrDefault(columnIndexes, cursor, "discountNoPoint", null));
            po.setShortfallExchangeable(getIntOrDefault(columnIndexes, cursor, "shortfallExchangeable", null));
            po.setAmountExchangeMode(getIntOrDefault(columnIndexes, cursor, "amountExchangeMode", null));
            po.setMaxPercentage(getBigDecimal(columnIndexes, cursor, "maxPercentage", null));
            po.setVipPriceNotPoint(getIntOrDefault(columnIndexes, cursor, "vipPriceNotPoint", null));
            po.setMaxExchangePointOnce(getBigDecimal(columnIndexes, cursor, "maxExchangePointOnce", null));
            po.setCalculateRule(getIntOrDefault(columnIndexes, cursor, "calculateRule", null));

            // paymethods is a comma-separated list of integer codes; for example, "1,3" adds 1 and
            // 3 to the rule's payment method list, and null or empty leaves the list untouched.
            String paymethods = getString(columnIndexes, cursor, "paymethods");
            if (paymethods != null && paymethods.length() > 0) {
                String[] list = paymethods.split(",");
                for (String item : list) {
                    // Integer.parseInt throws NumberFormatException for any entry that is not a
                    // plain integer, such as " 3" with a leading space or the empty entry produced
                    // by "1,,3".
                    po.getPaymethods().add(Integer.parseInt(item));
                }
            }
        }

        cursor.close();

        return po;
    }

    /**
     * Maps each row to a product uid and its pointExchangeOneProduct value.
     */
    public List<CustomerPointExchangeProduct> queryPointExchangeProducts(long productUid) {
        String sql = "select * from CustomerPointExchangeProduct ";

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, null);

        List<CustomerPointExchangeProduct> list = new ArrayList<CustomerPointExchangeProduct>();

        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("customerPointExchangeProduct", cursor);

        while (cursor.moveToNext()) {
            CustomerPointExchangeProduct po = new CustomerPointExchangeProduct();
            po.setProductUid(getLong(columnIndexes, cursor, "productUid"));
            po.setPointExchangeOneProduct(getBigDecimal(columnIndexes, cursor, "pointExchangeOneProduct", null));

            list.add(po);
        }

        cursor.close();

        return list;
    }

    /**
     * Rows of the CategoryPointRule table are mapped into CategoryDiscountRule objects carrying
     * category uid, rule type, fixed point value and sell price percent.
     */
    public List<CategoryDiscountRule> queryCategoryPointRules(Integer status) {
        String sql = "select * from CategoryPointRule";

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, null);

        List<CategoryDiscountRule> list = new ArrayList<CategoryDiscountRule>();

        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("categoryPointRule", cursor);

        while (cursor.moveToNext()) {
            CategoryDiscountRule po = new CategoryDiscountRule();

            po.setCategoryUid(getLong(columnIndexes, cursor, "categoryUid"));
            po.setFixedPoint(getBigDecimal(columnIndexes, cursor, "fixedPoint", null));
            po.setRuleType(getInt(columnIndexes, cursor, "ruleType"));
            po.setSellPricePercent(getBigDecimal(columnIndexes, cursor, "sellPricePercent", null));

            list.add(po);
        }

        cursor.close();

        return list;
    }

    public List<CustomerPointExchangeAmount> queryPointExchangeAmounts(Integer status) {
        // Sorting by pointExchangeAmount in descending order puts the largest tier first, so a
        // caller scanning the list meets higher thresholds before lower ones.
        String sql = "select * from CustomerPointExchangeAmount order by pointExchangeAmount desc";

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, null);

        List<CustomerPointExchangeAmount> list = new ArrayList<CustomerPointExchangeAmount>();

        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("customerPointExchangeAmount", cursor);

        // One CustomerPointExchangeAmount per row, keeping the descending order of the query.
        while (cursor.moveToNext()) {
            CustomerPointExchangeAmount po = new CustomerPointExchangeAmount();
            po.setUid(getLong(columnIndexes, cursor, "uid"));
            po.setAmountToExchange(getBigDecimal(columnIndexes, cursor, "amountToExchange", null));
            po.setPointExchangeAmount(getBigDecimal(columnIndexes, cursor, "pointExchangeAmount", null));
            // amountExchangeMode and maxPercentage are also read onto the global rule; here each
            // tier carries its own values.
            po.setAmountExchangeMode(getIntOrDefault(columnIndexes, cursor, "amountExchangeMode", null));
            po.setMaxPercentage(getBigDecimal(columnIndexes, cursor, "maxPercentage", null));

            list.add(po);
        }

        cursor.close();

        return list;
    }
}
