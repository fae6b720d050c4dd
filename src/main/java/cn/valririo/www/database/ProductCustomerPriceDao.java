/*
 * Creates the productcustomerprice table with its indexes, and looks up one customer-specific
 * price for a product, category and customer triple. queryCustomerPrice reads every matching row
 * into SyncProductCustomerPrice objects, then judges only the first. A salable row with a price
 * wins; otherwise FeatureFlags.isSalableRequired decides whether a non-salable row with a price is
 * still returned. The single instance is built under a lock and shares one handle that createTable
 * refreshes.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductCustomerPriceDao {
    private static ProductCustomerPriceDao dao;
    private SQLiteDatabase database;

    private ProductCustomerPriceDao() {
        database = DatabaseHelper.getDatabase();

    }

    public static synchronized ProductCustomerPriceDao getInstance() {
        if (dao == null) {
            dao = new ProductCustomerPriceDao();
        }
        return dao;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per uid. The three indexes each cover one of the columns that
        // queryCustomerPrice filters on.
        database.execSQL(""
                + "CREATE TABLE IF NOT EXISTS productcustomerprice "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid BIGINT(19) NOT NULL,"
                + "userId INT(10) NOT NULL,"
                + "productUid BIGINT(19) NOT NULL,"
                + "customerUserId INT(10) DEFAULT NULL,"
                + "categoryUid BIGINT(19) NOT NULL,"
                + "price DECIMAL(13,5),"
                + "customerUid INTEGER,"
                + "salable INT,"
                + "minQuantity DECIMAL,"
                + "baseQuantity DECIMAL,"
                + "UNIQUE(uid)"
                + ");");

        database.execSQL("CREATE INDEX IF NOT EXISTS `productUidIdx` ON `productcustomerprice` (`productUid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `productCustomerPriceCategoryUidIdx` ON `productcustomerprice` (`categoryUid`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `customerUidIdx` ON `productcustomerprice` (`customerUid`);");

        return true;

    }

    public SyncProductCustomerPrice queryCustomerPrice(long productUid, long categoryUid, long customerUid) {
        // The ids are turned into strings for the selection placeholders, in the order productUid,
        // categoryUid, customerUid.
        String[] args = new String[]{"" + productUid, "" + categoryUid, "" + customerUid};
        ArrayList<SyncProductCustomerPrice> prices = new ArrayList<>();
        Cursor cursor = database.query(
                "productcustomerprice",
                null,
                "productUid=? AND categoryUid=? AND customerUid=?",
                args,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Columns are read by position, 0 to 10, in the order createTable declares
                    // them, so the schema and these indexes must change together.
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUidShow = cursor.getLong(3);
                    int customerUserId = cursor.getInt(4);
                    long categoryUidShow = cursor.getLong(5);
                    String priceStr = cursor.getString(6);
                    long customerUidShow = cursor.getLong(7);
                    int salable = cursor.getInt(8);
                    String minQuantityStr = cursor.getString(9);
                    String baseQuantityStr = cursor.getString(10);

                    SyncProductCustomerPrice syncProductCustomerPrice = new SyncProductCustomerPrice();
                    syncProductCustomerPrice.setId(id);
                    syncProductCustomerPrice.setUid(uid);
                    syncProductCustomerPrice.setUserId(userId);
                    syncProductCustomerPrice.setProductUid(productUidShow);
                    syncProductCustomerPrice.setCustomerUserId(customerUserId);
                    syncProductCustomerPrice.setCategoryUid(categoryUidShow);
                    // A NULL price stays null, which the checks below treat as no price; a NULL
                    // minQuantity or baseQuantity defaults to one.
                    syncProductCustomerPrice.setPrice(priceStr == null ? null : DecimalUtils.toBigDecimal(priceStr));
                    syncProductCustomerPrice.setCustomerUid(customerUidShow);
                    syncProductCustomerPrice.setSalable(salable);
                    syncProductCustomerPrice.setMinQuantity(minQuantityStr == null ? BigDecimal.ONE : DecimalUtils.toBigDecimal(minQuantityStr));
                    syncProductCustomerPrice.setBaseQuantity(baseQuantityStr == null ? BigDecimal.ONE : DecimalUtils.toBigDecimal(baseQuantityStr));
                    prices.add(syncProductCustomerPrice);

                    cursor.moveToNext();
                }

            }

            cursor.close();
        }

        // Only the first row is considered, and the query has no ORDER BY. With several matches,
        // which row counts depends on the order SQLite returns.
        if (ListUtils.isNotEmpty(prices)) {
            SyncProductCustomerPrice price = prices.get(0);
            if (price.getSalable() == 1 && price.getPrice() != null) {
                return price;
            }
        }

        // Reached when there is no row, or when the first row is not both salable and priced. With
        // the flag on, the same test has already failed above, so null follows. With the flag off,
        // any non-null price is returned. Example: a row with salable 0 and price 9.5 gives null
        // with the flag on, and the row itself with the flag off.
        if (ListUtils.isNotEmpty(prices)) {
            SyncProductCustomerPrice price = prices.get(0);

            if (FeatureFlags.isSalableRequired()) {
                if (price.getSalable() == 1 && price.getPrice() != null) {
                    return price;
                }
            } else {
                if (price.getPrice() != null) {
                    return price;
                }
            }
        }


        // Null means no usable customer price: no matching row, no price, or a row that is not
        // salable while the flag requires it.
        return null;
    }
}
