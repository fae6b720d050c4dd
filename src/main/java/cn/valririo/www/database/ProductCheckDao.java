/*
 * Defines the product_check table, which holds product rows tied to a stock-taking plan and a
 * participant, along with the column lists used to read them back. The class is a lazily built
 * singleton working through the inherited tableName and database fields. Its constructor also
 * prepares two LEFT JOIN fragments, one against batch stock items and one against product batches.
 * The joined projections assume product_check is aliased pc. Every projection exposes the row id
 * as _id, the column name Android's CursorAdapter requires, plus a derived oldStock value.
 */
package cn.valririo.www.database;

public class ProductCheckDao extends DbTable {
    private static ProductCheckDao instance;
    /**
     * This projection uses no joins. The stored stock snapshot is renamed oldStock so callers read
     * the same column name as in the joined variants.
     */
    public static final String[] PROJECTION = new String[]{"planUid", "participantUid", "uid", "barcode", "name", "updateStock", "remarks", "productUnitUid", "productUnitName", "id _id", "attribute1", "attribute2", "stock AS oldStock", "attribute4"};
    /**
     * Needs sst, ex and pu joined. realStock converts to base units only when a unit is set. With
     * productUnitUid 0 or NULL and updateStock 5, realStock stays 5. With a unit whose
     * exchangeQuantity is 12 and updateStock 3, realStock becomes 36.
     */
    public static final String[] PROJECTION_WITH_UNIT = new String[]{"planUid", "participantUid", "pc.uid", "barcode", "pc.name", "updateStock", "remarks",
            "pc.productUnitUid", "pc.productUnitName", "pc.id AS _id", "attribute1", "attribute2",
            "sst.newStock AS oldStock", "(CASE WHEN (pc.productUnitUid IS NULL OR pc.productUnitUid = 0) THEN updateStock ELSE (updateStock * ex.exchangeQuantity) END) AS realStock", "pu.name AS baseUnitName"};
    /**
     * When a batch item exists (productBatchNo not NULL), the counted amount and its unit come
     * from that item; otherwise they come from pc. oldStock prefers pb.currentStock. A missing
     * exchange quantity counts as 1, so takingStock 2 with no ex row gives realStock 2.
     */
    public static final String[] PROJECTION_WITH_BATCH = new String[]{"planUid", "pc.participantUid", "pc.uid", "barcode", "pc.name",
            "(CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) AS updateStock",
            "pc.remarks", "(CASE WHEN productBatchNo IS NOT NULL THEN takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid",
            "(CASE WHEN productBatchNo IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName",
            "pc.id AS _id", "attribute1", "attribute2", "(CASE WHEN pb.currentStock IS NOT NULL THEN pb.currentStock ELSE pc.stock END) AS oldStock",
            "((CASE WHEN productBatchNo IS NOT NULL THEN takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock",
            "pu2.name AS baseUnitName", "bsi.productBatchNo AS batchNo", "attribute5"};
    /**
     * Here oldStock comes from bsi.newStock, falling back to item.newStock. The unit name falls
     * back to pc.productUnitName whenever pu.name is NULL, not only when there is no batch item.
     */
    public static final String[] PROJECTION_WITH_BATCH_ITEM = new String[]{"planUid", "pc.participantUid", "pc.uid", "barcode", "pc.name",
            "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) AS updateStock",
            "pc.remarks", "(CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStockUnitUid ELSE pc.productUnitUid END) AS productUnitUid",
            "(CASE WHEN pu.name IS NOT NULL THEN pu.name ELSE pc.productUnitName END) AS productUnitName",
            "pc.id AS _id", "attribute1", "attribute2", "(CASE WHEN bsi.newStock IS NOT NULL THEN bsi.newStock ELSE item.newStock END) AS oldStock",
            "((CASE WHEN bsi.productBatchNo IS NOT NULL THEN bsi.takingStock ELSE pc.updateStock END) * (CASE WHEN ex.exchangeQuantity IS NULL THEN 1 ELSE ex.exchangeQuantity END)) AS realStock",
            "pu2.name AS baseUnitName", "bsi.productBatchNo AS batchNo", "attribute5"};
    CategoryDao categoryDao;
    private String batchJoinSql;
    private String batchPriceJoinSql;

    private ProductCheckDao() {
        tableName = "product_check";
        categoryDao = CategoryDao.getInstance();
        // Batch items are matched on product, plan and participant together, so a product with
        // several batch items yields one result row per batch. batchPriceJoinSql refers to the bsi
        // alias, so it must be appended after this join.
        batchJoinSql = " LEFT JOIN StockTakingPlanProductBatchStockItem bsi ON (pc.uid=bsi.productUid AND pc.planUid=bsi.stockTakingPlanUid AND pc.participantUid=bsi.participantUid) ";
        batchPriceJoinSql = " LEFT JOIN productBatch pb ON (pc.uid=pb.productUid AND bsi.productBatchNo=pb.batchNo) ";
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductCheckDao getInstance() {
        if (instance == null) {
            instance = new ProductCheckDao();
        }

        return instance;
    }


    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // SQLite treats NULLs as distinct in a UNIQUE constraint, so rows with a NULL planUid or
        // participantUid never clash with each other under the four-column key. The uid index
        // serves lookups and joins on pc.uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS product_check (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "barcode TEXT," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "stock decimal(10,5)," +
                "maxStock decimal(10,5)," +
                "minStock decimal(10,5)," +
                "pinyin TEXT," +
                "sellPrice2 decimal(10,5)," +
                "customerPrice TEXT," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "attribute1 TEXT," +
                "attribute2 TEXT," +
                "attribute3 TEXT," +
                "attribute4 TEXT," +
                "isPoint INTEGER," +
                "isCustomerDiscount INTEGER," +
                "enable INTEGER," +
                "description TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "isGift INTEGER," +
                "uid INTEGER," +
                "categoryUid INTEGER," +
                "supplierUid INTEGER," +
                "syncUid INTEGER," +
                "updateStock TEXT," +
                "remarks TEXT," +
                "iscaseproduct INTEGER," +
                "productUnitUid INTEGER," +
                "productUnitName TEXT," +
                "planUid BIGINT(19) DEFAULT NULL," +
                "participantUid BIGINT(19) DEFAULT NULL," +
                "attribute5 TEXT," +
                "attribute6 TEXT," +
                "attribute7 TEXT," +
                "attribute8 TEXT," +
                "attribute9 TEXT," +
                "attribute10 TEXT," +
                "adjustType TINYINT DEFAULT 0," +
                "stockReset TINYINT DEFAULT 0," +
                "UNIQUE(syncUid, uid, planUid, participantUid));"
        );

        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckUidIdx` ON `product_check` (`uid`);");
        return false;
    }
}
