/*
 * Loads the enabled point exchange rules for one gift type and fills each rule with its exchange
 * items. loadPointExchangeRules reads the rule rows. attachExchangeItems then runs a second query
 * with an IN list of the loaded rule uids and adds each item to its rule through a uid-keyed map.
 * The list returned is the same list the items were attached to.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeRuleItem;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户积分兑换规则 DAO
 */
public class CustomerPointExchangeRuleDao extends CursorMapper {

    /**
     * giftType must be non-null, because loadPointExchangeRules calls toString() on it.
     */
    public List<CustomerPointExchangeRule> queryPointExchangeRules(Integer status, Integer giftType) {
        List<CustomerPointExchangeRule> list = loadPointExchangeRules(status, giftType);

        attachExchangeItems(list);

        return list;
    }

    private void attachExchangeItems(List<CustomerPointExchangeRule> list) {
        // An empty list must return here: with no uids the loop adds no placeholder, and the
        // delete below would then remove the opening parenthesis, leaving an unparseable IN
        // clause.
        if (list.size() <= 0) {
            return;
        }

        // Keying by uid collapses duplicate rules; if two rules share a uid, the later one wins
        // and only it receives items.
        Map<Long, CustomerPointExchangeRule> rulesMap = new HashMap<Long, CustomerPointExchangeRule>();

        for (CustomerPointExchangeRule customerPointExchangeRule : list) {
            rulesMap.put(customerPointExchangeRule.getUid(), customerPointExchangeRule);
        }

        StringBuffer sql = new StringBuffer();

        sql.append("select * from customerpointexchangeruleitem ");

        List<String> args = new ArrayList<String>();

        sql.append("where customerPointExchangeRuleUid in (");

        // Adds one placeholder and one argument per distinct uid, in key-set order; for example,
        // uids 5 and 9 give "in (?,?," with args "5" and "9".
        for (Long ruleUid : rulesMap.keySet()) {
            sql.append("?,");
            args.add(ruleUid.toString());
        }

        // Drops the trailing comma so the clause closes as "in (?,?) ".
        sql.delete(sql.length() - 1, sql.length());

        sql.append(") ");

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql.toString(), args.toArray(new String[args.size()]));

        if (cursor == null) {
            return;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("customerPointExchangeRuleItem", cursor);

        while (cursor.moveToNext()) {
            CustomerPointExchangeRule po = rulesMap.get(getLong(columnIndexes, cursor, "customerPointExchangeRuleUid"));

            if (po != null) {
                CustomerPointExchangeRuleItem po2 = new CustomerPointExchangeRuleItem();

                po2.setUid(getLong(columnIndexes, cursor, "uid"));
                // Each item carries its own gift quantity, amount to exchange and points to
                // exchange, read with the same null fallback as the rule's fields.
                po2.setGiftQuantity(getBigDecimal(columnIndexes, cursor, "giftQuantity", null));
                po2.setAmountToExchange(getBigDecimal(columnIndexes, cursor, "amountToExchange", null));
                po2.setPointToExchange(getBigDecimal(columnIndexes, cursor, "pointToExchange", null));

                po.getItems().add(po2);
            }
        }

        cursor.close();
    }

    private List<CustomerPointExchangeRule> loadPointExchangeRules(Integer status, Integer giftType) {
        List<String> args = new ArrayList<String>();

        args.add(giftType.toString());

        // Only rows with enable = 1 and the bound gift type are returned; the enable condition is
        // fixed in the SQL.
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select * from customerpointexchangerule where enable = 1 and giftType = ?", args.toArray(new String[args.size()]));

        List<CustomerPointExchangeRule> list = new ArrayList<CustomerPointExchangeRule>();

        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("customerPointExchangeRule", cursor);

        while (cursor.moveToNext()) {
            CustomerPointExchangeRule po = new CustomerPointExchangeRule();
            po.setUid(getLong(columnIndexes, cursor, "uid"));
            po.setGiftUserId(getInt(columnIndexes, cursor, "giftUserId"));
            po.setGiftUid(getLong(columnIndexes, cursor, "giftUid"));
            po.setGiftQuantity(getBigDecimal(columnIndexes, cursor, "giftQuantity", null));
            po.setAmountToExchange(getBigDecimal(columnIndexes, cursor, "amountToExchange", null));
            po.setPointToExchange(getBigDecimal(columnIndexes, cursor, "pointToExchange", null));
            po.setMaxQuantity(getIntOrDefault(columnIndexes, cursor, "maxQuantity", null));
            po.setExchangedQuantity(getIntOrDefault(columnIndexes, cursor, "exchangedQuantity", null));
            po.setExchangePersonLimit(getIntOrDefault(columnIndexes, cursor, "exchangePersonLimit", null));

            list.add(po);
        }

        cursor.close();

        return list;
    }
}
