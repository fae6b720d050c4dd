/*
 * Defines the product_flow table through the DbTable base, which supplies the tableName and
 * database fields this class fills in; the single instance is built under a lock.
 */
package cn.valririo.www.database;

public class ProductFlowDao extends DbTable {
    private static ProductFlowDao productFlowDao;

    private ProductFlowDao() {
        // Must be set before createTable runs, because its DDL concatenates tableName into the
        // statement.
        this.tableName = "product_flow";
        this.database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductFlowDao getInstance() {
        if (productFlowDao == null) {
            productFlowDao = new ProductFlowDao();
        }

        return productFlowDao;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(flowItemUid) allows at most one row per flow item. The method returns false even
        // after execSQL completes.
        database.execSQL(""
                + "CREATE TABLE IF NOT EXISTS " + tableName + " "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "supplierUid INTEGER,"
                + "qty decimal(10,5),"
                + "buyPrice decimal(10,5),"
                + "flowItemUid INTEGER,"
                + "productUnitName TEXT,"
                + "productUnitUid INTEGER,"
                + "UNIQUE(flowItemUid)"
                + ");");

        return false;
    }
}
