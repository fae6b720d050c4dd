/*
 * Stores a conversion quantity for each product and unit pair in the productUnitExchange table.
 * createTable sets up the schema and the defaults for its flag columns. queryProductUnitExchanges
 * reads the rows matching a caller-supplied selection into SyncProductUnitExchange objects, with
 * rows flagged isBase first. The exchange quantity is stored as DECIMAL, read back as text and
 * converted to a BigDecimal through DecimalUtils.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @Description 商品单位换算
 */
public class ProductUnitExchangeDao {
    /**
     * 实例对象
     */
    private static ProductUnitExchangeDao instance = null;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private ProductUnitExchangeDao() {
        super();
    }

    /**
     * 获取商品单位换算dao实例
     *
     * @return the instance
     */
    public static synchronized ProductUnitExchangeDao getInstance() {
        if (null == instance) {
            instance = new ProductUnitExchangeDao();
        }

        return instance;
    }

    /**
     * 创建商品单位换算表
     *
     * @return the boolean
     */
    public boolean createTable() {
        // exchangeQuantity is NOT NULL. When an insert omits them, isBase and isRequest default to
        // 0, enable to 1 and isStockTaking to NULL. UNIQUE(productUid, productUnitUid) allows one
        // conversion per unit of a product.
        String productUnit = "CREATE TABLE IF NOT EXISTS productUnitExchange (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,productUid INTEGER,productUnitUid INTEGER,exchangeQuantity DECIMAL(18,8) NOT NULL,isBase INT(2) DEFAULT 0,isRequest INT(2) DEFAULT 0,enable INT(2) DEFAULT 1,isStockTaking TINYINT(2) DEFAULT NULL,UNIQUE(productUid, productUnitUid));";
        String sql = productUnit;

        database = DatabaseHelper.getDatabase();
        database.execSQL(sql);

        return true;
    }

    /**
     * 根据条件和值查询商品单位换算信息
     *
     * @param searchKeywords 查询条件
     * @param values         条件值
     * @return the list
     */
    public ArrayList<SyncProductUnitExchange> queryProductUnitExchanges(String searchKeywords, String[] values) {
        ArrayList<SyncProductUnitExchange> productUnitExchanges = new ArrayList<>();

        AppLog.log("GGG database = " + database + ", tbname = productUnitExchange, searchKeywords = " + searchKeywords + ", values = " + values);

        Cursor cursor = database.query(
                "productUnitExchange",
                null,
                searchKeywords,
                values,
                null,
                null,
                "isBase DESC"
        );

        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int _userId = cursor.getInt(1);
                    long _productUid = cursor.getLong(2);
                    long _productUnitUid = cursor.getLong(3);
                    // The decimal column is read as a string, not as a double, before it is
                    // converted to BigDecimal.
                    BigDecimal _exchangeQuantity = DecimalUtils.toBigDecimal(cursor.getString(4));
                    int _isBase = cursor.getInt(5);
                    int _isRequest = cursor.getInt(6);
                    int _enable = cursor.getInt(7);


                    SyncProductUnitExchange productUnitExchange = new SyncProductUnitExchange();
                    productUnitExchange.setUserId(_userId);
                    productUnitExchange.setProductUid(_productUid);
                    productUnitExchange.setProductUnitUid(_productUnitUid);
                    productUnitExchange.setExchangeQuantity(_exchangeQuantity);
                    productUnitExchange.setIsBase(_isBase);
                    productUnitExchange.setIsRequest(_isRequest);
                    productUnitExchange.setEnable(_enable);

                    // isStockTaking defaults to NULL, so it is set only when a value is stored;
                    // otherwise the object keeps whatever default SyncProductUnitExchange gives
                    // it.
                    if (!cursor.isNull(8)) {
                        int isStocking = cursor.getInt(8);
                        productUnitExchange.setIsStockTaking(isStocking);
                    }

                    productUnitExchanges.add(productUnitExchange);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productUnitExchanges;
    }
}
