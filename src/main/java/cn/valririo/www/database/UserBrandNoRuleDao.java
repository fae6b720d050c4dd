/*
 * Keeps the store's numbering rules in the userBrandNoRule table and reads them into
 * SyncUserBrandNoRule objects. createTable must run before queryList. The two ruleType helpers are
 * thin filters over queryList that pick the first active rule of type 1 or type 2.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserBrandNoRuleDao {

    private static UserBrandNoRuleDao instance;

    private SQLiteDatabase database;

    private UserBrandNoRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static UserBrandNoRuleDao getInstance() {
        if (instance == null) {
            instance = new UserBrandNoRuleDao();
        }

        return instance;
    }

    /**
     * IF NOT EXISTS lets this run repeatedly. The declared order fixes the positions queryList
     * reads, with id at 0 and userId at 1.
     */
    public boolean createTable() {
        StringBuilder createTable = new StringBuilder();
        createTable.append("CREATE TABLE IF NOT EXISTS ");
        createTable.append("userBrandNoRule");
        createTable.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        createTable.append(",userId INTEGER");
        createTable.append(",uid INTEGER");
        createTable.append(",ruleType INTEGER");
        createTable.append(",prefixStatus INTEGER");
        createTable.append(",prefix VARCHAR(50)");  //前缀
        createTable.append(",meituanPrefix VARCHAR(50)");
        createTable.append(",elemePrefix VARCHAR(50)");
        createTable.append(",startBrandNo VARCHAR(50)");
        createTable.append(",endBrandNo VARCHAR(50)");
        createTable.append(",status INTEGER");
        // Each rule uid occurs at most once.
        createTable.append(",UNIQUE(uid));");

        database = DatabaseHelper.getDatabase();
        database.execSQL(createTable.toString());

        return true;
    }

    /**
     * Reads all matching rows using the caller's WHERE clause and arguments. The list is empty,
     * never null, when no row matches or the cursor is null, and the cursor is closed whenever one
     * was returned.
     */
    public ArrayList<SyncUserBrandNoRule> queryList(String selection, String[] selectionArgs) {
        ArrayList<SyncUserBrandNoRule> brandNoRuleList = new ArrayList<>();
        Cursor cursor = database.query("userBrandNoRule", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                SyncUserBrandNoRule brandNoRule;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Reading starts at position 2, so id and userId are not carried into the
                    // entity.
                    long uid = cursor.getLong(2);
                    int ruleType = cursor.getInt(3);
                    int prefixStatus = cursor.getInt(4);
                    String prefix = cursor.getString(5);
                    String meituanPrefix = cursor.getString(6);
                    String elemePrefix = cursor.getString(7);
                    String startBrandNo = cursor.getString(8);
                    String endBrandNo = cursor.getString(9);
                    int status = cursor.getInt(10);

                    brandNoRule = new SyncUserBrandNoRule();
                    brandNoRule.setUid(uid);
                    brandNoRule.setRuleType(ruleType);
                    brandNoRule.setPrefixStatus(prefixStatus);
                    brandNoRule.setPrefix(prefix);
                    brandNoRule.setMeituanPrefix(meituanPrefix);
                    brandNoRule.setElemePrefix(elemePrefix);
                    brandNoRule.setStartBrandNo(startBrandNo);
                    brandNoRule.setEndBrandNo(endBrandNo);
                    brandNoRule.setStatus(status);

                    brandNoRuleList.add(brandNoRule);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return brandNoRuleList;
    }

    /**
     * Returns the first row with ruleType 1 and status 1, or null if there is none. With no ORDER
     * BY, "first" means whichever row SQLite returns first.
     */
    public SyncUserBrandNoRule queryFirstRuleType1() {
        // Only ruleType is bound as an argument; status = 1 is fixed in the clause itself.
        ArrayList<SyncUserBrandNoRule> brandNoRuleList = queryList("ruleType = ? and status = 1", new String[]{"1"});
        if (ListUtils.isNotEmpty(brandNoRuleList)) {
            return brandNoRuleList.get(0);
        }

        return null;
    }

    /**
     * Same as queryFirstRuleType1, but for ruleType 2.
     */
    public SyncUserBrandNoRule queryFirstRuleType2() {
        ArrayList<SyncUserBrandNoRule> brandNoRuleList = queryList("ruleType = ? and status = 1", new String[]{"2"});
        if (ListUtils.isNotEmpty(brandNoRuleList)) {
            return brandNoRuleList.get(0);
        }

        return null;
    }
}
