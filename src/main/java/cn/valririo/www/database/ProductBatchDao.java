/*
 * Manages product batch rows in the productBatch table. Each row records a batch number, dates,
 * and original, current and defective stock for a product. ProductBatchDao inherits tableName and
 * database from DbTable and fills both in its constructor. queryBatches reads matching rows oldest
 * first through readBatch and wraps each one in an SdkProductBatch with a zero quantity.
 * adjustStock then takes such wrappers and writes each batch's current stock plus or minus its
 * quantity inside a single transaction.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductBatchDao extends DbTable {
    private static ProductBatchDao instance = null;

    private ProductBatchDao() {
        // Sets the inherited tableName that every statement in this class uses.
        tableName = "productBatch";
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductBatchDao getInstance() {
        if (instance == null) {
            instance = new ProductBatchDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The dates are stored as CHAR(19) text, so ordering on them compares strings, not parsed
        // dates.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`userId` INT(10)," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`stockFlowItemId` INT(10) NULL DEFAULT '0'," +
                "`supplierUid` BIGINT(19) NULL DEFAULT NULL," +
                "`stock` DECIMAL(10,3)," +
                "`batchNo` VARCHAR(32) NOT NULL," +
                "`productionDate` CHAR(19) NULL DEFAULT NULL," +
                "`expiryDate` CHAR(19) NULL DEFAULT NULL," +
                "`remarks` TEXT NULL DEFAULT NULL," +
                "`datetime` CHAR(19) NOT NULL," +
                "`currentStock` DECIMAL(10,3) NULL DEFAULT NULL," +
                "`addType` INT(2) NOT NULL DEFAULT '1'," +
                "`enabled` INT(2) NOT NULL DEFAULT '1'," +
                "`defectiveQuantity` DECIMAL(10,3) NULL DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders filled from values. The result is an
     * empty list, never null, when nothing matches.
     */
    public List<SdkProductBatch> queryBatches(String searchKeywords, String[] values) {
        List<SdkProductBatch> batches = new ArrayList<>();
        // datetime ASC puts the earliest batch first in the returned list.
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, "datetime ASC");
        SdkProductBatch sdkProductBatch;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SyncProductBatch syncProductBatch = readBatch(cursor);
                    // Each wrapper starts with a quantity of BigDecimal.ZERO. adjustStock later
                    // uses getQty() as the amount to move.
                    sdkProductBatch = new SdkProductBatch(syncProductBatch, BigDecimal.ZERO);
                    batches.add(sdkProductBatch);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return batches;
    }

    /**
     * Index 0, id, is skipped. Indices 1 to 15 follow the CREATE column order, so adding or
     * reordering columns requires changing these reads as well.
     */
    private static SyncProductBatch readBatch(Cursor cursor) {
        long uid = cursor.getLong(1);
        int userId = cursor.getInt(2);
        long productUid = cursor.getLong(3);
        int stockFlowItemId = cursor.getInt(4);
        long supplierUid = cursor.getLong(5);
        // Decimal columns are read as text and converted by DecimalUtils.toBigDecimal rather than
        // read as doubles.
        String stockStr = cursor.getString(6);
        String batchNo = cursor.getString(7);
        String productionDateStr = cursor.getString(8);
        String expiryDateStr = cursor.getString(9);
        String remarks = cursor.getString(10);
        String datetimeStr = cursor.getString(11);
        String currentStockStr = cursor.getString(12);
        int addType = cursor.getInt(13);
        int enabled = cursor.getInt(14);
        String defectiveQuantityStr = cursor.getString(15);

        SyncProductBatch batch = new SyncProductBatch();
        batch.setUid(uid);
        batch.setUserId(userId);
        batch.setProductUid(productUid);
        batch.setStockFlowItemId(stockFlowItemId);
        batch.setSupplierUid(supplierUid);
        batch.setStock(DecimalUtils.toBigDecimal(stockStr));
        batch.setBatchNo(batchNo);
        // Blank date strings become null instead of reaching DateUtil.parseDateTime. expiryDate
        // and datetime use the same guard.
        batch.setProductionDate(TextUtil.isBlank(productionDateStr) ? null : DateUtil.parseDateTime(productionDateStr));
        batch.setExpiryDate(TextUtil.isBlank(expiryDateStr) ? null : DateUtil.parseDateTime(expiryDateStr));
        batch.setRemarks(remarks);
        batch.setDatetime(TextUtil.isBlank(datetimeStr) ? null : DateUtil.parseDateTime(datetimeStr));
        batch.setCurrentStock(DecimalUtils.toBigDecimal(currentStockStr));
        batch.setAddType(addType);
        batch.setEnabled(enabled);
        batch.setDefectiveQuantity(DecimalUtils.toBigDecimal(defectiveQuantityStr));

        return batch;
    }

    /**
     * Does nothing when ListUtils.isNotEmpty rejects the list. The new value is computed from the
     * currentStock held in memory on each batch, not re-read from the row. For example, a batch
     * held with 10 and a qty of 3 is written as 7 when isOutStock is true, or 13 when it is false.
     */
    public void adjustStock(List<SdkProductBatch> productBatches, boolean isOutStock) {
        if (ListUtils.isNotEmpty(productBatches)) {
            try {
                // All updates share one transaction, so every batch changes or none does.
                database.beginTransaction();
                for (SdkProductBatch sdkProductBatch : productBatches) {
                    ContentValues cv = new ContentValues();
                    BigDecimal curStock = sdkProductBatch.getProductBatch().getCurrentStock();
                    BigDecimal result = isOutStock ? curStock.subtract(sdkProductBatch.getQty()) : curStock.add(sdkProductBatch.getQty());
                    cv.put("currentStock", DecimalUtils.formatDecimal(result));
                    // uid is unique in this table, so each update touches at most one row.
                    database.update(tableName, cv, "uid=?", new String[]{sdkProductBatch.getProductBatch().getUid() + ""});
                }
                database.setTransactionSuccessful();
            } finally {
                // Runs even if an update throws. Without the success flag set, endTransaction
                // rolls the earlier updates back.
                database.endTransaction();
            }
        }
    }
}
