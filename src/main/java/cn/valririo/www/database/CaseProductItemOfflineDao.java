/*
 * Reads and deletes offline unpack records in the caseProductItemForOffline table. Each row is
 * keyed by unPackUid and carries a rule uid, the item product uid, the least item stock needed, a
 * create time and operator fields. createTable builds the table and points the shared instance at
 * the current DatabaseHelper database. query returns at most 50 matching rows as
 * SdkCaseProductRequest objects, and deleteByItem calls query to check that a match exists before
 * deleting.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.mo.SdkCaseProductRequest;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 离线拆包Dao
 */
public class CaseProductItemOfflineDao {
    /**
     * Built on the first getInstance call and reused after that.
     */
    private static CaseProductItemOfflineDao mInstance;
    private SQLiteDatabase database;

    public static CaseProductItemOfflineDao getInstance() {
        if (mInstance == null) {
            mInstance = new CaseProductItemOfflineDao();
        }
        return mInstance;
    }

    private CaseProductItemOfflineDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 建表语句
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(unPackUid) allows one row per unpack record; operateUid defaults to NULL when an
        // insert leaves it out.
        String sql = "CREATE TABLE IF NOT EXISTS caseProductItemForOffline(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "unPackUid INTEGER," +
                "caseProductItemRuleUId INTEGER," +
                "caseItemProductUid INTEGER," +
                "atLeastNeedCaseItemProductStock decimal(10,5)," +
                "createTime TEXT," +
                "operateType VARCHAR(64)," +
                "operateUid INTEGER DEFAULT NULL," +
                "UNIQUE(unPackUid)" +
                ");";
        database.execSQL(sql);
        return false;
    }

    /**
     * 根据条件删除数据
     */
    public synchronized void deleteByItem(SdkCaseProductRequest sdkCaseProductRequest) {
        // Deletes every row with this caseItemProductUid, not just the request's own unPackUid;
        // the query beforehand only checks that at least one such row exists.
        List<SdkCaseProductRequest> list = query("caseItemProductUid=?",
                new String[]{sdkCaseProductRequest.getCaseItemProductUid() + ""});
        if (list.size() == 0) return;
        database.delete("caseProductItemForOffline", "caseItemProductUid=?",
                new String[]{sdkCaseProductRequest.getCaseItemProductUid() + ""});
    }

    /**
     * 查询表数据
     */
    public synchronized List<SdkCaseProductRequest> query(String whereClause, String[] whereArgs){
        List<SdkCaseProductRequest> list = new ArrayList();
        // The final "50" is the LIMIT argument, so with 80 matching rows only the first 50 in the
        // database's order are returned.
        Cursor cursor = database.query("caseProductItemForOffline", null, whereClause, whereArgs, null, null, null,"50");
        if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // This table has no userId column, so unPackUid sits at index 1 right after
                    // id, and operateUid ends up at index 7.
                    long unPackUid = cursor.getLong(1);
                    long caseProductItemRuleUId = cursor.getLong(2);
                    long caseItemProductUid = cursor.getLong(3);
                    BigDecimal atLeastNeedCaseItemProductStock = new BigDecimal(cursor.getString(4));
                    String createTime = cursor.getString(5);
                    String operateType = cursor.getString(6);
                    long operateUid = cursor.getLong(7);

                    SdkCaseProductRequest sdkCaseProductRequest = new SdkCaseProductRequest();
                    sdkCaseProductRequest.setUnPackUid(unPackUid);
                    sdkCaseProductRequest.setCaseProductItemRuleUId(caseProductItemRuleUId);
                    sdkCaseProductRequest.setCaseItemProductUid(caseItemProductUid);
                    sdkCaseProductRequest.setAtLeastNeedCaseItemProductStock(atLeastNeedCaseItemProductStock);
                    sdkCaseProductRequest.setCreateTime(createTime);
                    sdkCaseProductRequest.setOperateType(operateType);
                    sdkCaseProductRequest.setOperateUid(operateUid);

                    list.add(sdkCaseProductRequest);
                    cursor.moveToNext();
                }
            cursor.close();
        }
        return list;
    }
}
