/*
 * Creates the productPrice table of last purchase prices per user, product and supplier, plus an
 * index on userId and productUid, using the database handle and table name inherited from DbTable.
 */
package cn.valririo.www.database;

public class ProductPriceTable extends DbTable
{
    private static ProductPriceTable instance;

    /**
     * Public, so callers can build further instances besides the one getInstance shares.
     */
    public ProductPriceTable() {
        database = DatabaseHelper.getDatabase();
        tableName = "productPrice";
    }

    public static synchronized ProductPriceTable getInstance() {
        if (instance == null) {
            instance = new ProductPriceTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "`userId` INT(10) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`lastBuyPrice` DECIMAL(10,3) NULL DEFAULT NULL,"
                + "`supplierUid` BIGINT(19) NOT NULL DEFAULT '0',"
                + "`supplierName` VARCHAR(255) NOT NULL DEFAULT '未知供应商');";
        database.execSQL(sql);

        // With tableName "productPrice" the index is named productPrice_index; it runs after the
        // table statement because an index needs its table to exist.
        String indexSql = "CREATE INDEX IF NOT EXISTS `" + tableName + "_index` on `" + tableName + "` (`userId`, `productUid`);";
        database.execSQL(indexSql);

        return true;
    }
}
