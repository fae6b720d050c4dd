/*
 * Creates and reads the shoppingcardproductselectionruleitem table. Each row names an entity by
 * entityType and entityKey with an includeType, and is grouped under a rule through
 * productSelectionRuleUid. ShoppingCardProductSelectionRuleDao calls query once per rule with
 * productSelectionRuleUid=? to attach these rows to that rule. As in the neighbouring DAOs, a
 * singleton holds the DatabaseHelper handle and createTable refreshes it.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 次卡商品选择规则明细
 */
public class ShoppingCardProductSelectionRuleItemDao {
    private static ShoppingCardProductSelectionRuleItemDao instance;
    private SQLiteDatabase database;

    public static synchronized ShoppingCardProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardProductSelectionRuleItemDao();
        }
        return instance;
    }

    private ShoppingCardProductSelectionRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // entityType is declared NOT NULL, so a row without it is rejected. UNIQUE(uid, userId)
        // allows the same uid under different user ids.
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingcardproductselectionruleitem (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "productSelectionRuleUid INTEGER," +
                "entityType varchar(32) NOT NULL," +
                "entityKey INTEGER," +
                "includeType SMALLINT(2)," +
                "UNIQUE(uid, userId)" +
                ");");
        return true;
    }

    /**
     * Returns an empty list when nothing matches. No ORDER BY is given, so rows come back in
     * whatever order SQLite yields them.
     */
    public ArrayList<SdkShoppingCardProductSelectionRuleItem> query(String whereClause, String[] whereArgs) {
        //查询
        ArrayList<SdkShoppingCardProductSelectionRuleItem> list = new ArrayList<>();
        Cursor c = database.query("shoppingcardproductselectionruleitem", null, whereClause, whereArgs, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Positions 1 to 6 follow the schema after the id column. entityType is read
                    // as a string and the other columns as numbers.
                    long uid = c.getLong(1);
                    int userId = c.getInt(2);
                    long productSelectionRuleUid = c.getLong(3);
                    String entityType = c.getString(4);
                    long entityKey = c.getLong(5);
                    int includeType = c.getInt(6);

                    SdkShoppingCardProductSelectionRuleItem shoppingCardProductSelectionRuleItem = new SdkShoppingCardProductSelectionRuleItem();
                    shoppingCardProductSelectionRuleItem.setUid(uid);
                    shoppingCardProductSelectionRuleItem.setUserId(userId);
                    shoppingCardProductSelectionRuleItem.setProductSelectionRuleUid(productSelectionRuleUid);
                    shoppingCardProductSelectionRuleItem.setEntityType(entityType);
                    shoppingCardProductSelectionRuleItem.setEntityKey(entityKey);
                    shoppingCardProductSelectionRuleItem.setIncludeType(includeType);

                    list.add(shoppingCardProductSelectionRuleItem);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return list;
    }
}
