/*
 * Creates and reads the shoppingcardrule table, which holds per-user rule rows with a name, a
 * duration in days, an enable flag and an optional payLimit. query turns each matching row into a
 * SyncShoppingCardRule and converts the payLimit text through DecimalUtils.parseDecimal. The
 * singleton holds a DatabaseHelper handle that createTable refreshes.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShoppingCardRuleDao {

    private static ShoppingCardRuleDao instance;
    private SQLiteDatabase database;

    public static synchronized ShoppingCardRuleDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardRuleDao();
        }
        return instance;
    }

    private ShoppingCardRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // enable defaults to 1 when an insert omits it. UNIQUE(uid) keeps one row per uid across
        // all user ids.
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingcardrule (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name CHAR(64)," +
                "durationInDays INTEGER," +
                "enable INT(2) DEFAULT '1'," +
                "payLimit DECIMAL(10,2)," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    /**
     * A null searchKeywords selects every row. The result is empty, not null, when the cursor is
     * null or has no rows.
     */
    public ArrayList<SyncShoppingCardRule> query(String searchKeywords, String[] values) {
        //查询
        ArrayList<SyncShoppingCardRule> list = new ArrayList<SyncShoppingCardRule>();
        String tbname = "shoppingcardrule";
        AppLog.debug("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords + ", values = " + values);
        android.database.Cursor c = database.query(tbname, null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Unlike the neighbouring tables, userId comes before uid here, so index 1 is
                    // userId and index 2 is uid. These indices must track the CREATE TABLE order.
                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    String name = c.getString(3);
                    int durationInDays = c.getInt(4);
                    int enable = c.getInt(5);

                    SyncShoppingCardRule shoppingCardRule = new SyncShoppingCardRule();
                    shoppingCardRule.setUserId(userId);
                    shoppingCardRule.setUid(uid);
                    shoppingCardRule.setName(name);
                    shoppingCardRule.setDurationInDays(durationInDays);
                    shoppingCardRule.setEnable(enable);
                    // payLimit is nullable in the schema, so it is parsed only when present;
                    // otherwise this method never sets it on the entity.
                    if (!c.isNull(6)) {
                        BigDecimal payLimit = DecimalUtils.parseDecimal(c.getString(6));
                        shoppingCardRule.setPayLimit(payLimit);
                    }

                    list.add(shoppingCardRule);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return list;
    }

}
