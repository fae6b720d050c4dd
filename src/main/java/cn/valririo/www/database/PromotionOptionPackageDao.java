/*
 * Creates the promotionoptionpackage table and reads its rows back as SyncPromotionOptionPackage
 * objects. As in the other tables here, the singleton keeps one database handle that createTable
 * refreshes. query relies on the column order declared in createTable, reading uid at position 1
 * through packageOrder at position 5. It converts optionQuantity through DecimalUtils and parses
 * packageOrder from text.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Table: promotionoptionpackage
 */
public class PromotionOptionPackageDao {
    private SQLiteDatabase database;
    private static PromotionOptionPackageDao instance;

    private PromotionOptionPackageDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy singleton; the first call builds the instance and every later call returns
     * it.
     */
    public synchronized static PromotionOptionPackageDao getInstance() {
        if (instance == null) {
            instance = new PromotionOptionPackageDao();
        }
        return instance;
    }

    /**
     * Re-reads the handle and creates the table only if absent; UNIQUE(uid) allows one row per
     * uid. This table gets no index. Returns true in every case.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotionoptionpackage (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid INTEGER," +  // id 服务端id
                "userId INTEGER," +  // id 服务端id
                "optionQuantity DECIMAL(10,5)," +
                "packageName VARCHAR(64)," +
                "packageOrder INTEGER," +
                "UNIQUE(uid));";
        database.execSQL(createSql);
        return true;
    }

    /**
     * Runs a query over all columns with the caller's selection and bind arguments, a null
     * selection meaning every row, and maps each row to a new object in cursor order. A null
     * cursor or an empty result yields an empty list, never null.
     */
    public ArrayList<SyncPromotionOptionPackage> query(String searchKeywords, String[] values){
        ArrayList<SyncPromotionOptionPackage> products = new ArrayList<>();
        AppLog.log("GGG database = " + database + ", tbname = promotionoptionpackage, searchKeywords = " + searchKeywords + ", values = " + values);
        // A null column list returns every column in table order, which the fixed indices below
        // depend on.
        Cursor cursor = database.query("promotionoptionpackage", null, searchKeywords, values, null, null, null);
        if(cursor == null)
            return products;
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Index 0 is the local id and is skipped.
                long uid = cursor.getLong(1);
                int userId = cursor.getInt(2);
                String optionQuantity = cursor.getString(3);
                String packageName = cursor.getString(4);
                // packageOrder is read as text even though the column is INTEGER, e.g. a stored 3
                // comes back as "3".
                String packageOrder = cursor.getString(5);
                SyncPromotionOptionPackage sp = new SyncPromotionOptionPackage();

                sp.setUid(uid);
                sp.setUserId(userId);
                sp.setOptionQuantity(DecimalUtils.stringToBigDecimal(optionQuantity));
                sp.setPackageName(packageName);
                // A NULL or empty packageOrder leaves the field unset. Any other text goes through
                // Integer.parseInt, so a non-numeric value would throw NumberFormatException out
                // of query.
                if (!TextUtils.isEmpty(packageOrder))
                    sp.setPackageOrder(Integer.parseInt(packageOrder));

                products.add(sp);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return products;
    }

}
