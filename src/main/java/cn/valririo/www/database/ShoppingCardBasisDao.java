/*
 * Creates and reads the shoppingcardbasis table, which links a shopping card rule (by rule user id
 * and rule uid) to a category uid. The singleton keeps a handle from DatabaseHelper. createTable
 * refreshes that handle and must run before query, which maps each matching row into a
 * SyncShoppingCardBasis. UNIQUE(uid) lets each uid appear in at most one row.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ShoppingCardBasisDao {

    private static ShoppingCardBasisDao instance;
    private SQLiteDatabase database;

    public static synchronized ShoppingCardBasisDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardBasisDao();
        }
        return instance;
    }

    private ShoppingCardBasisDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        //建表
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingcardbasis (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "shoppingCardRuleUserId INTEGER," +
                "shoppingCardRuleUid INTEGER," +
                "categoryUid INTEGER," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    /**
     * searchKeywords and values become the WHERE clause and its ? arguments, so a null clause
     * returns every row. A null cursor or a cursor with no rows yields an empty list, never null.
     */
    public ArrayList<SyncShoppingCardBasis> query(String searchKeywords, String[] values) {
        //查询
        ArrayList<SyncShoppingCardBasis> list = new ArrayList<SyncShoppingCardBasis>();
        String tbname = "shoppingcardbasis";
        AppLog.debug("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords + ", values = " + values);
        android.database.Cursor c = database.query(tbname, null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Columns are read by position from the SELECT * result. Index 0 is the
                    // autoincrement id and is skipped, so 1 to 4 follow the CREATE TABLE order:
                    // uid, shoppingCardRuleUserId, shoppingCardRuleUid, categoryUid. Reordering
                    // the schema would shift these positions.
                    long uid = c.getLong(1);
                    int shoppingCardRuleUserId = c.getInt(2);
                    long shoppingCardRuleUid = c.getLong(3);
                    long categoryUid = c.getLong(4);

                    SyncShoppingCardBasis syncShoppingCardBasis = new SyncShoppingCardBasis();
                    syncShoppingCardBasis.setUid(uid);
                    syncShoppingCardBasis.setShoppingCardRuleUserId(shoppingCardRuleUserId);
                    syncShoppingCardBasis.setShoppingCardRuleUid(shoppingCardRuleUid);
                    syncShoppingCardBasis.setCategoryUid(categoryUid);

                    list.add(syncShoppingCardBasis);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return list;
    }

}
