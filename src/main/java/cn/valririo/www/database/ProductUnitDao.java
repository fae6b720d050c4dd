/*
 * Stores product units in the productUnit table, with one row per uid: a name, an enable flag and
 * an orderIndex used for sorting. queryProductUnits is the single reader; getByUid and query both
 * delegate to it. Its rows come back sorted by orderIndex ascending. The table must already have
 * been created on the shared database before any query.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * @Description 商品单位
 */
public class ProductUnitDao {
    /**
     * 实例对象
     */
    private static ProductUnitDao instance = null;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private ProductUnitDao() {
        super();
    }

    /**
     * 获取商品单位dao实例
     *
     * @return the instance
     */
    public static synchronized ProductUnitDao getInstance() {
        if (null == instance) {
            instance = new ProductUnitDao();
        }

        return instance;
    }

    /**
     * 创建商品单位表
     *
     * @return the boolean
     */
    public boolean createTable() {
        // UNIQUE(uid) keeps one row per unit uid, so getByUid can match at most one row.
        String productUnit = "CREATE TABLE IF NOT EXISTS productUnit (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name VARCHAR(32),enable INTEGER,orderIndex INTEGER,UNIQUE(uid));";
        String sql = productUnit;

        database = DatabaseHelper.getDatabase();
        database.execSQL(sql);

        return true;
    }

    /**
     * 根据条件和值查询商品单位信息
     *
     * @param searchKeywords 查询条件
     * @param values         条件值
     * @return the list
     */
    public ArrayList<SyncProductUnit> queryProductUnits(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnit> productUnits = new ArrayList<>();

        AppLog.log("GGG database = " + database + ", tbname = productUnit, searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = database.query(
                "productUnit",
                null,
                searchKeywords,
                values,
                null,
                null,
                "orderIndex ASC"
        );

        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int _userId = cursor.getInt(1);
                    long _uid = cursor.getLong(2);
                    String _name = cursor.getString(3);
                    // The values come from getInt and are boxed, so these Integer fields are never
                    // null here.
                    Integer _enable = cursor.getInt(cursor.getColumnIndex("enable"));
                    Integer _orderIndex = cursor.getInt(cursor.getColumnIndex("orderIndex"));


                    SyncProductUnit productUnit = new SyncProductUnit();
                    productUnit.setUserId(_userId);
                    productUnit.setUid(_uid);
                    productUnit.setName(_name);
                    productUnit.setEnable(_enable);
                    productUnit.setOrderIndex(_orderIndex);

                    productUnits.add(productUnit);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productUnits;
    }

    /**
     * Returns the unit with that uid, or null when there is none.
     */
    public SyncProductUnit getByUid(long uid) {
        ArrayList<SyncProductUnit> result = queryProductUnits("uid=?",
                new String[]{"" + uid});
        if (ListUtils.isNotEmpty(result)) {
            return result.get(0);
        }

        return null;
    }

    /**
     * Same result as queryProductUnits, including the orderIndex ascending sort.
     */
    public ArrayList<SyncProductUnit> query(String searchKeywords, String[] values) {
        return queryProductUnits(searchKeywords, values);
    }
}
