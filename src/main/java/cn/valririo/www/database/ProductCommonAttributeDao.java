/*
 * Creates the productcommonattribute table and turns its rows into SyncProductCommonAttribute
 * objects. queryList walks the cursor by column position, so its reads depend on the exact column
 * order declared in createTable. It skips some columns and checks nullable ones before reading
 * them. For timed products with no stored minimum amount, it derives one from the product's sell
 * price, looked up through ProductDao. isBatchEnabled reads only the enableBatch column for one
 * product. A single instance, created under a lock, shares one database handle that createTable
 * refreshes from DatabaseHelper.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductCommonAttributeDao {
    /**
     * The handle comes from DatabaseHelper at construction and is replaced each time createTable
     * runs; both query methods use whatever it holds at that moment.
     */
    private SQLiteDatabase database;
    private static ProductCommonAttributeDao dao;

    private ProductCommonAttributeDao() {
        database = DatabaseHelper.getDatabase();

    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ProductCommonAttributeDao getInstance() {
        if (dao == null) {
            dao = new ProductCommonAttributeDao();
        }
        return dao;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // This column order is the contract for queryList's positional reads: id is 0, userId is
        // 1, and so on up to isPacking at 25. A new column must go at the end, or every index
        // after it shifts. UNIQUE(productUid) keeps at most one attribute row per product.
        database.execSQL(""
                + "CREATE TABLE IF NOT EXISTS productcommonattribute "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL,"
                + "productUid BIGINT(19) NOT NULL,"
                + "commissionType INT(2) NULL DEFAULT NULL,"
                + "commissionValue DECIMAL(10,2) NULL DEFAULT NULL,"
                + "rewardPoint DECIMAL(10,2) NULL DEFAULT NULL,"
                + "canAppointed INT(2) NULL DEFAULT NULL,"
                + "isTiming INT(2) NULL DEFAULT NULL,"
                + "minutesForSalePrice INT(10) NULL DEFAULT NULL,"
                + "atLeastMinutes INT(10) NULL DEFAULT NULL,"
                + "enableBatch INT(2) NULL DEFAULT NULL,"
                + "stockDeductionType INT(2) NULL DEFAULT NULL,"
                + "rewardPointType DECIMAL(10,2) NULL DEFAULT NULL,"
                + "brandUid BIGINT(19) NULL DEFAULT NULL,"
                + "pluCode VARCHAR(16) DEFAULT NULL,"
                + "enableSN SMALLINT(2) DEFAULT NULL,"
                + "isBarcodeScale SMALLINT(2) DEFAULT NULL,"
                + "stockPosition VARCHAR(64) DEFAULT NULL,"
                + "atLeastAmount DECIMAL(10,2) DEFAULT NULL,"
                + "minutesForFree INT(10) DEFAULT NULL,"
                + "discardPriceType INT(4) DEFAULT 0,"
                + "weight DECIMAL(10,5) DEFAULT NULL,"
                + "weightUnit SMALLINT(2) DEFAULT NULL,"
                + "isNewly SMALLINT(4) NULL DEFAULT NULL,"
                + "enableTraceabilityCode SMALLINT(2) DEFAULT NULL,"
                + "isPacking SMALLINT(4) DEFAULT NULL,"
                + "UNIQUE(productUid)"
                + ");");

        return true;
    }

    /**
     * Returns one object per matching row, or an empty list when the cursor is null or has no
     * rows. selection and selectionArgs are passed straight to the query, and a null selection
     * matches every row.
     */
    public ArrayList<SyncProductCommonAttribute> queryList(String selection, String[] selectionArgs) {
        ArrayList<SyncProductCommonAttribute> commonAttributes = new ArrayList<>();
        AppLog.debug("GGG database = " + database + ", tbname = productcommonattribute, searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor cursor = database.query(
                "productcommonattribute",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // index starts on the id column (0) and every read pre-increments, so the
                    // first read is userId at 1. Skipped columns still advance index, which keeps
                    // later reads aligned with the schema.
                    int index = 0;
                    int userId = cursor.getInt(++index);
                    long productUid = cursor.getLong(++index);

                    // commissionType、commissionValue 两列不读取
                    index += 2;
                    BigDecimal rewardPoint = null;
                    if (!cursor.isNull(++index)) {
                        rewardPoint = DecimalUtils.toBigDecimal(cursor.getString(index));
                    }
                    // canAppointed 列不读取
                    index++;
                    // isTiming, minutesForSalePrice and atLeastMinutes are read without an isNull
                    // check, unlike the nullable reads around them.
                    int isTiming = cursor.getInt(++index);
                    int minutesForSalePrice = cursor.getInt(++index);
                    int atLeastMinutes = cursor.getInt(++index);
                    Integer enableBatch = null;
                    if (!cursor.isNull(++index)) {
                        enableBatch = cursor.getInt(index);
                    }

                    // stockDeductionType 列不读取
                    index++;
                    BigDecimal rewardPointType = null;
                    if (!cursor.isNull(++index)) {
                        rewardPointType = DecimalUtils.toBigDecimal(cursor.getString(index));
                    }
                    long brandUid = cursor.getLong(++index);
                    String pluCode = cursor.getString(++index);
                    Integer enableSN = null;
                    if (!cursor.isNull(++index)) {
                        enableSN = cursor.getInt(index);
                    }

                    Integer isBarcodeScale = null;
                    if (!cursor.isNull(++index)) {
                        isBarcodeScale = cursor.getInt(index);
                    }

                    String stockPosition = null;
                    if (!cursor.isNull(++index)) {
                        stockPosition = cursor.getString(index);
                    }

                    BigDecimal atLeastAmount = null;
                    if (!cursor.isNull(++index)) {
                        atLeastAmount = DecimalUtils.toBigDecimal(cursor.getString(index));
                    }

                    // 计时商品未设置最低消费时，按最低分钟数与售价折算
                    if (atLeastAmount == null && isTiming == 1) {
                        SdkProduct product = ProductDao.getInstance().findByUid(productUid);
                        if (product != null) {
                            if (minutesForSalePrice != 0) {
                                atLeastAmount = new BigDecimal(atLeastMinutes).multiply(product.getSellPrice().divide(new BigDecimal(minutesForSalePrice), 9, BigDecimal.ROUND_HALF_EVEN));

                            }
                        }
                    }

                    // Any row still without an amount, including timed rows whose product was not
                    // found, gets zero rather than null.
                    if (atLeastAmount == null) {
                        atLeastAmount = BigDecimal.ZERO;
                    }

                    // minutesForFree and discardPriceType both fall back to 0 when their column is
                    // NULL.
                    int minutesForFree = 0;
                    if (!cursor.isNull(++index)) {
                        minutesForFree = cursor.getInt(index);
                    }

                    short discardPriceType = 0;
                    if (!cursor.isNull(++index)) {
                        discardPriceType = cursor.getShort(index);
                    }

                    BigDecimal weight = null;
                    if (!cursor.isNull(++index)) {
                        weight = DecimalUtils.toBigDecimal(cursor.getString(index));
                    }

                    Integer weightUnit = null;
                    if (!cursor.isNull(++index)) {
                        weightUnit = cursor.getInt(index);
                    }

                    // isNewly and enableTraceabilityCode are also read with no null check.
                    int isNewly = cursor.getInt(++index);
                    int enableTraceabilityCode = cursor.getInt(++index);


                    SyncProductCommonAttribute commonAttribute = new SyncProductCommonAttribute();
                    commonAttribute.setUserId(userId);
                    commonAttribute.setProductUid(productUid);
                    commonAttribute.setRewardPoint(rewardPoint);
                    commonAttribute.setIsTiming(isTiming);
                    commonAttribute.setMinutesForSalePrice(minutesForSalePrice);
                    commonAttribute.setAtLeastMinutes(atLeastMinutes);
                    commonAttribute.setEnableBatch(enableBatch);
                    commonAttribute.setRewardPointType(rewardPointType);
                    commonAttribute.setBrandUid(brandUid);
                    commonAttribute.setPluCode(pluCode);
                    commonAttribute.setEnableSN(enableSN);
                    commonAttribute.setStockPosition(stockPosition);
                    commonAttribute.setAtLeastAmount(atLeastAmount);
                    commonAttribute.setMinutesForFree(minutesForFree);
                    commonAttribute.setDiscardPriceType(discardPriceType);
                    commonAttribute.setIsBarcodeScale(isBarcodeScale);
                    commonAttribute.setWeight(weight);
                    commonAttribute.setWeightUnit(weightUnit);
                    commonAttribute.setIsNewly(isNewly);
                    commonAttribute.setEnableTraceabilityCode(enableTraceabilityCode);
                    // isPacking (column 25) is read last and set only when non-null, so a NULL
                    // leaves whatever value the new object starts with.
                    if (!cursor.isNull(++index)) {
                        commonAttribute.setIsPacking(cursor.getInt(index));
                    }
                    commonAttributes.add(commonAttribute);

                    cursor.moveToNext();
                }

            }

            // The cursor is closed whether or not any rows were read; a null cursor is skipped and
            // the empty list is returned.
            cursor.close();
        }
        return commonAttributes;
    }

    /**
     * Reads enableBatch for the first row matching productUid (limit 1, and productUid is unique).
     * Returns true only when the value equals 1; a missing row, a NULL or any other value gives
     * false.
     */
    public boolean isBatchEnabled(long productUid) {
        Cursor cursor = database.query(
                "productcommonattribute",
                new String[]{
                        "enableBatch"
                },
                "productUid=?",
                new String[]{productUid + ""},
                null,
                null,
                null,
                "1");

        Integer enableBatch = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                // Index 0 is enableBatch because the projection names only that column.
                if (!cursor.isNull(0)) {
                    enableBatch = cursor.getInt(0);
                }
            }
            cursor.close();
        }

        return enableBatch != null && enableBatch == 1;
    }
}
