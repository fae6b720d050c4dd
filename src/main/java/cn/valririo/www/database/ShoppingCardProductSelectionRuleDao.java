/*
 * Creates and reads the shoppingcardproductselectionrule table and assembles each rule with its
 * detail rows. query maps every matching row and, for each one, calls
 * ShoppingCardProductSelectionRuleItemDao.query with the rule's uid as productSelectionRuleUid.
 * One call therefore runs one extra query per rule found. The pair (uid, userId) is unique, so the
 * same uid may recur under different user ids.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 次卡商品选择规则
 */
public class ShoppingCardProductSelectionRuleDao {
    private static ShoppingCardProductSelectionRuleDao instance;
    private SQLiteDatabase database;

    public static synchronized ShoppingCardProductSelectionRuleDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardProductSelectionRuleDao();
        }
        return instance;
    }

    private ShoppingCardProductSelectionRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingcardproductselectionrule (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "shoppingCardRuleUid INTEGER," +
                "isIncludeAll SMALLINT(2)," +
                "UNIQUE(uid, userId)" +
                ");");
        return true;
    }

    /**
     * whereClause and whereArgs go straight into the SELECT, and the list is empty when nothing
     * matches. Each rule carries whatever item list the nested query returns, which may be empty.
     */
    public ArrayList<SdkShoppingCardProductSelectionRule> query(String whereClause, String[] whereArgs) {
        //查询
        ArrayList<SdkShoppingCardProductSelectionRule> list = new ArrayList<>();
        Cursor c = database.query("shoppingcardproductselectionrule", null, whereClause, whereArgs, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Index 0 is the id, so positions 1 to 4 mirror the schema order: uid, userId,
                    // shoppingCardRuleUid, isIncludeAll.
                    long uid = c.getLong(1);
                    int userId = c.getInt(2);
                    long shoppingCardRuleUid = c.getLong(3);
                    int isIncludeAll = c.getInt(4);

                    SdkShoppingCardProductSelectionRule shoppingCardProductSelectionRule = new SdkShoppingCardProductSelectionRule();
                    shoppingCardProductSelectionRule.setUid(uid);
                    shoppingCardProductSelectionRule.setUserId(userId);
                    shoppingCardProductSelectionRule.setShoppingCardRuleUid(shoppingCardRuleUid);
                    shoppingCardProductSelectionRule.setIsIncludeAll(isIncludeAll);

                    // Items are matched only by the rule uid, not by user id. The outer cursor
                    // stays open while this nested query runs.
                    List<SdkShoppingCardProductSelectionRuleItem> items = ShoppingCardProductSelectionRuleItemDao.getInstance().query("productSelectionRuleUid=?", new String[]{uid + ""});
                    shoppingCardProductSelectionRule.setItems(items);

                    list.add(shoppingCardProductSelectionRule);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return list;
    }
}
