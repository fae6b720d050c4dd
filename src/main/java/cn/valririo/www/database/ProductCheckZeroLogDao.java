/*
 * Defines product_check_zero_log, a table with the same product columns, plan keys and unique key
 * as product_check but without stockReset. The class is a lazily built singleton working through
 * the inherited tableName and database fields. The constructor sets tableName before anything else
 * reads it.
 */
package cn.valririo.www.database;

public class ProductCheckZeroLogDao extends DbTable{
    private static ProductCheckZeroLogDao instance;
    CategoryDao categoryDao;

    private ProductCheckZeroLogDao() {
        tableName = "product_check_zero_log";
        categoryDao = CategoryDao.getInstance();
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductCheckZeroLogDao getInstance() {
        if (instance == null) {
            instance = new ProductCheckZeroLogDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // Both statements below build their SQL from tableName, so the constructor must already
        // have set it. The index gets its own name because SQLite index names share one namespace
        // across the whole database.
        database = DatabaseHelper.getDatabase();

        // The four-column UNIQUE key lets a product appear once per sync, plan and participant.
        // Because NULLs are distinct in it, rows lacking planUid or participantUid can repeat.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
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
                "UNIQUE(syncUid, uid, planUid, participantUid));"
        );

        database.execSQL("CREATE INDEX IF NOT EXISTS `productCheckZeroLogUidIdx` ON `" + tableName + "` (`uid`);");
        return false;
    }
}
