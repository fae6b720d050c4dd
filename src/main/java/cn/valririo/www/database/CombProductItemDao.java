/*
 * Declares the combproductitem table, which pairs a combination product uid with a component
 * product uid and a cost stock amount, and reads those rows back as SdkCombProductItem objects
 * through a lazily created singleton. createTable has to run first so the table exists and the
 * database handle is refreshed. query then maps each row by column position.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkCombProductItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CombProductItemDao {
    private static CombProductItemDao instance;
    private SQLiteDatabase database;

    private CombProductItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static CombProductItemDao getInstance() {
        if (instance == null) {
            instance = new CombProductItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sbSql = new StringBuilder();
        // The UNIQUE pair (combProductUid, combItemProductUid) allows one row per component per
        // combination product, while uid by itself is not constrained.
        sbSql.append("CREATE TABLE IF NOT EXISTS combproductitem (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("uid INTEGER,")
                .append("combProductUid INTEGER UNSIGNED NOT NULL,")
                .append("combItemProductUid INTEGER UNSIGNED NOT NULL,")
                .append("combItemCostStock decimal(13,5),")
                .append("createdDatetime TEXT,")
                .append("updatedDatetime TEXT,")
                .append("UNIQUE(combProductUid,combItemProductUid)")
                .append(");");
        database.execSQL(sbSql.toString());
        return false;
    }


    /**
     * Rows are returned in the order the database yields them, in a LinkedList, and no match gives
     * an empty list; combItemCostStock is read as text and converted with
     * DecimalUtils.stringToDecimal.
     */
    public List<SdkCombProductItem> query(String condition, String[] args) {
        List<SdkCombProductItem> ret = new LinkedList<>();

        Cursor cursor = database.query("combproductitem", null, condition, args, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Indexes 1 to 7 match the createTable columns after the skipped id and are
                    // passed to the constructor in that same order.
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long combProductUid = cursor.getLong(3);
                    long combItemProductUid = cursor.getLong(4);
                    BigDecimal combItemCostStock = DecimalUtils.stringToDecimal(cursor.getString(5));
                    String createdDatetime = cursor.getString(6);
                    String updatedDatetime = cursor.getString(7);
                    SdkCombProductItem sdkCombProductItem = new SdkCombProductItem(userId, uid, combProductUid, combItemProductUid, combItemCostStock, createdDatetime, updatedDatetime);
                    ret.add(sdkCombProductItem);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return ret;
    }
}
