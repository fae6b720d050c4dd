/*
 * Robolectric tests of DatabaseHelper and the app's SQLite database: opening it at start-up,
 * creating and upgrading tables on login, corrected index and default definitions, wiping on a new
 * login, column and rebuild helpers, and exporting a table to a text file. Most tests start from
 * TestDb.fresh and run DatabaseHelper's static functions against the database it returns. DAOs are
 * singletons reached through getInstance, so the test that must look like a new process clears
 * their instance fields first. AppSettings.company is global and decides which tables survive a
 * wipe, so it is saved per test instance and restored after each test.
 */
package cn.valririo.www.database

import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.app.AppSettings
import cn.valririo.www.manager.StoragePaths
import cn.valririo.www.order.ProductStockOccupation
import cn.valririo.www.vo.SdkCategory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    /**
     * Read when the test instance is built; JUnit builds a new instance for every test, so this is
     * the value from before that test ran.
     */
    private val company = AppSettings.company

    /**
     * Puts the company back after every test, since loginWipesTables switches it and later tests
     * would otherwise run under another company.
     */
    @After
    fun restore() {
        AppSettings.company = company
    }

    /** Start-up opens ValririoNew.db; the login's upgrade creates every table without a failed CREATE. */
    @Test
    fun startUpOpensDatabaseAndUpgradeCreatesEveryTable() {
        // preInit is the start-up step that opens the database; getDatabase then returns that open
        // handle.
        QueueApp.instance.preInit()
        val db = DatabaseHelper.getDatabase()
        assertTrue(db.isOpen)
        assertEquals("ValririoNew.db", File(db.androidDatabase.path).name)

        TestDb.fresh() // throws when any CREATE statement fails
        // Running the upgrade again over tables that already exist must not fail, as happens on a
        // second login.
        DatabaseHelper.upgradeDatabase() // second login on existing tables
        val names = TestDb.tableNames(db)
        // More than 280 tables must exist, and the list below pins single names, some in mixed
        // case such as pendingOrder.
        assertTrue("tables: ${names.size}", names.size > 280)
        for (t in listOf("product", "category", "ticket", "ticketitem", "queuenumberrecord", "broadcastvoice",
                "pendingOrder", "tablestatus", "takeoutorder", "customer", "productStockOccupation", "productPackage",
                "stockTakingTemplate", "ProductAreaRule", "hangOrder", "guider", "handover", "dataTrack")) {
            assertTrue("missing table $t", t in names)
        }
        // After the upgrade the database must report version 58.
        assertEquals(58, db.androidDatabase.version)
    }

    /**
     * A restart after an earlier login opens the database but runs no upgrade: DAOs made in the new
     * process (singletons reset here) must still read the stored rows.
     */
    @Test
    fun restartReadsTablesWithoutUpgrade() {
        TestDb.fresh()
        NotifyFlagTable.getInstance().saveAll(listOf(cn.valririo.www.vo.notification.NotifyFlag().apply { messageType = 3; lastId = 42L }))
        for (dao in listOf(NotifyFlagTable::class.java, NotificationTable::class.java, NotifyRecordTable::class.java,
                PetTypeTable::class.java, PromotionCouponDao::class.java)) {
            // Each DAO keeps its singleton in a static field named instance. Setting it to null
            // through reflection makes the next getInstance build a new object, as a new process
            // would.
            dao.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // This start-up runs no upgrade, so the new DAOs must read tables that already exist.
        QueueApp.instance.preInit()
        assertTrue(PromotionCouponDao.getInstance().query(null, null).isEmpty())
        // The row saved before the reset, type 3 with lastId 42, must be read back through the new
        // singleton.
        assertEquals(42L, NotifyFlagTable.getInstance().queryByTypes(intArrayOf(3)).single().lastId)
    }

    /** Two tables once shared an index name, so the second index was never made; DEFAULT NUL stored 'NUL'. */
    @Test
    fun schemaSlipsAreMended() {
        val db = TestDb.fresh()
        // Lists the index names of one table from sqlite_master.
        fun indexesOf(table: String) = TestDb.column(db, "SELECT name FROM sqlite_master WHERE type='index' AND tbl_name=?", table)
        // Each table must own its index. product has categoryUidIdx, productcustomerprice has
        // another name ending in CategoryUidIdx, and the two product_check tables are split the
        // same way.
        assertTrue(indexesOf("product").contains("categoryUidIdx"))
        assertTrue(indexesOf("productcustomerprice").any { it.endsWith("CategoryUidIdx") })
        assertTrue(indexesOf("product_check").contains("productCheckUidIdx"))
        assertTrue(indexesOf("product_check_zero_log").any { it.endsWith("UidIdx") })

        // The insert leaves sellPricePercent out, so the column default decides what is stored,
        // and it must read back as null.
        db.execSQL("INSERT INTO categorypointrule(userId,categoryUid,ruleType) VALUES(1,2,1)")
        assertEquals(listOf("null"), TestDb.column(db, "SELECT sellPricePercent FROM categorypointrule"))
    }

    /** A new login wipes the account's rows; userprinter survives for the "elc" build. */
    @Test
    fun loginWipesTables() {
        val db = TestDb.fresh()
        // A category row and a raw userprinter row give the wipe one table that must empty and one
        // that may keep its rows.
        CategoryDao.getInstance().saveCategory(SdkCategory(7L).apply { name = "Drinks" })
        db.execSQL("INSERT INTO userprinter(uid,name) VALUES(5,'p')")

        // Under this company setting the wipe and upgrade empty category but keep the single
        // userprinter row.
        AppSettings.company = "elc"
        DatabaseHelper.dropAllTables()
        DatabaseHelper.upgradeDatabase()
        assertTrue(CategoryDao.getInstance().queryCategories(null, null).isEmpty())
        assertEquals(1, UserPrinterDao.getInstance().queryPrinters(null, null).size)

        // Under this setting dropAllTables removes the tables outright, userprinter and
        // queuenumberrecord included, and only the upgrade brings them back, empty.
        AppSettings.company = "Valririo"
        DatabaseHelper.dropAllTables()
        assertFalse(DatabaseHelper.tableExists("userprinter"))
        assertFalse(DatabaseHelper.tableExists("queuenumberrecord"))
        DatabaseHelper.upgradeDatabase()
        assertTrue(UserPrinterDao.getInstance().queryPrinters(null, null).isEmpty())
    }

    /** Column helpers, and rebuilding an old-layout table keeps its rows under the new layout. */
    @Test
    fun schemaHelpers() {
        val db = TestDb.fresh()
        assertTrue(DatabaseHelper.tableExists("ticket"))
        assertFalse(DatabaseHelper.tableExists("nosuchtable"))
        assertTrue(DatabaseHelper.hasColumn("ticket", "sn"))
        assertFalse(DatabaseHelper.hasColumn("ticket", "extraFlag"))
        // addColumnIfMissing returns true only when it adds the column; a column already present
        // or a missing table gives false.
        assertTrue(DatabaseHelper.addColumnIfMissing("ticket", "extraFlag", "INTEGER", "3"))
        assertFalse(DatabaseHelper.addColumnIfMissing("ticket", "extraFlag", "INTEGER", "3"))
        assertFalse(DatabaseHelper.addColumnIfMissing("nosuchtable", "x", "INTEGER", "0"))
        assertTrue(DatabaseHelper.hasColumn("ticket", "extraFlag"))

        // an older productStockOccupation without occupiedQuantity
        db.execSQL("DROP TABLE productStockOccupation")
        // This older layout lacks occupiedQuantity, and rebuildTable must carry its row (userId 3,
        // product 44) into the current layout.
        db.execSQL("CREATE TABLE productStockOccupation (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),productUid INTEGER)")
        db.execSQL("INSERT INTO productStockOccupation(userId,productUid) VALUES(3,44)")
        DatabaseHelper.rebuildTable(ProductStockOccupationTable)
        val rows = ProductStockOccupationTable.queryWhere("productUid=?", arrayOf("44"))
        assertEquals(1, rows.size)
        // Writing 2.5 and reading it back shows the rebuilt table now has occupiedQuantity.
        ProductStockOccupationTable.update(ProductStockOccupation(3, 44L, BigDecimal("2.5")))
        assertEquals(0, BigDecimal("2.5").compareTo(ProductStockOccupationTable.queryWhere("productUid=?", arrayOf("44"))[0].occupiedQuantity))
        // No productStockOccupation_backup table may be left after the rebuild.
        assertFalse(DatabaseHelper.tableExists("productStockOccupation_backup"))

        // the same through DbTable.migrateTable on a batch table without defectiveQuantity
        db.execSQL("DROP TABLE productBatch")
        db.execSQL("CREATE TABLE productBatch (id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19) NOT NULL,userId INT(10),productUid BIGINT(19) NOT NULL," +
                "stockFlowItemId INT(10),supplierUid BIGINT(19),stock DECIMAL(10,3),batchNo VARCHAR(32) NOT NULL,productionDate CHAR(19)," +
                "expiryDate CHAR(19),remarks TEXT,datetime CHAR(19) NOT NULL,currentStock DECIMAL(10,3),addType INT(2) NOT NULL DEFAULT '1',enabled INT(2) NOT NULL DEFAULT '1')")
        db.execSQL("INSERT INTO productBatch(uid,productUid,stock,batchNo,datetime) VALUES(9,44,'5','B1','2024-01-01 00:00:00')")
        // migrateTable must add defectiveQuantity and keep batch B1, which is read back through
        // the DAO.
        ProductBatchDao.getInstance().migrateTable()
        assertTrue(DatabaseHelper.hasColumn("productBatch", "defectiveQuantity"))
        assertEquals("B1", ProductBatchDao.getInstance().queryBatches("productUid=?", arrayOf("44"))[0].batchNo)
    }

    /** Remote diagnostics export a table page by page (200 rows a page) to EXPORT_DIR/<table>.txt. */
    @Test
    fun exportTableWritesEveryRow() {
        val db = TestDb.fresh()
        StoragePaths.init(RuntimeEnvironment.getApplication())
        // A file left by an earlier run would add stale lines to the read below, so it is deleted
        // first.
        File(StoragePaths.EXPORT_DIR, "category.txt").delete()
        // An empty table exports nothing and returns false.
        assertFalse(DatabaseHelper.exportTable("category"))
        db.beginTransaction()
        // 201 rows are inserted in one transaction, one more than a 200-row page, so the export
        // has to fetch a second page holding only c201.
        for (i in 1..201) db.execSQL("INSERT INTO category(uid,name,enable) VALUES(?,?,1)", arrayOf<Any>(i, "c$i"))
        db.setTransactionSuccessful(); db.endTransaction()
        // Deleted again so that only the next export's output is read.
        File(StoragePaths.EXPORT_DIR, "category.txt").delete()

        assertTrue(DatabaseHelper.exportTable("category"))
        val lines = File(StoragePaths.EXPORT_DIR, "category.txt").readLines()
        // 202 lines: one header line naming the columns plus one line per row.
        assertEquals(202, lines.size)
        assertTrue(lines[0].contains("uid") && lines[0].contains("name"))
        assertTrue(lines.last().contains("c201"))
        // Exporting a missing table returns false, so takeIf gives null.
        assertNull(File(StoragePaths.EXPORT_DIR, "nosuchtable.txt").takeIf { DatabaseHelper.exportTable("nosuchtable") })
    }
}
