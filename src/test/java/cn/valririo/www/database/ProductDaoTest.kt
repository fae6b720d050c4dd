/*
 * Robolectric tests for the product-side DAOs: products and categories, per-product sale settings,
 * units, tags, attributes, packages, batches and stock occupation. Each test starts on a fresh
 * database kept in db, so rows can be put in with raw SQL and read back through the DAO under
 * test. Saves are checked as an insert followed by an update of the same uid. Quantities and
 * prices are compared with compareTo, so a stored scale does not matter.
 */
package cn.valririo.www.database

import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.app.AppSettings
import cn.valririo.www.database.productpackage.ProductPackageDao
import cn.valririo.www.order.ProductStockOccupation
import cn.valririo.www.order.ProductStockOccupationDetail
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkSupplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class ProductDaoTest {
    /**
     * Handle returned by TestDb.fresh, renewed before every test and used for raw inserts.
     */
    private lateinit var db: com.tencent.wcdb.database.SQLiteDatabase

    @Before
    fun setUp() {
        db = TestDb.fresh()
    }

    /**
     * Builds a product through the long positional constructor. The price fills several price
     * fields, stock is the starting stock, and category, name and barcode vary per call while
     * everything else is fixed.
     */
    private fun product(uid: Long, category: SdkCategory, name: String, barcode: String, price: String, stock: String) =
        SdkProduct(uid, category, SdkSupplier(0), null, name, barcode, BigDecimal("1"), BigDecimal(price), BigDecimal(stock),
            BigDecimal("100"), BigDecimal.ZERO, "py", BigDecimal(price), BigDecimal(price), null, 0, null, null, null, null,
            1, 1, 0, "", 1, "2024-01-01 10:00:00", "2024-01-01 10:00:00")

    /**
     * compareTo ignores scale, so "4.00" matches a stored 4 and "7.5" matches 7.50.
     */
    private fun dec(expected: String, actual: BigDecimal?) = assertEquals(0, BigDecimal(expected).compareTo(actual))

    /** Products saved (insert then update) are found by uid (joined with category), barcode and category; stock changes. */
    @Test
    fun productsAndCategories() {
        val drinks = SdkCategory(7L).apply { name = "Drinks" }
        CategoryDao.getInstance().saveCategory(drinks)
        // Saving uid 7 again updates the row, leaving one category under its new name.
        CategoryDao.getInstance().saveCategory(SdkCategory(7L).apply { name = "Cold drinks" })
        assertEquals(listOf("Cold drinks"), CategoryDao.getInstance().queryCategories(null, null).map { it.name })

        val dao = ProductDao.getInstance()
        dao.saveProduct(product(101L, drinks, "Cola", "690001", "3.50", "10"))
        dao.saveProduct(product(102L, drinks, "Tea", "690002", "2", "5"))
        // Saving uid 101 again updates the row, so the price becomes 4.00 and no second Cola
        // appears.
        dao.saveProduct(product(101L, drinks, "Cola", "690001", "4.00", "10"))

        // findByUid joins the category, which is where categoryUid 7 comes from.
        val cola = dao.findByUid(101L)
        assertNotNull(cola)
        assertEquals("Cola", cola!!.name)
        dec("4.00", cola.sellPrice)
        assertEquals(7L, cola.categoryUid)
        assertEquals(102L, dao.findByBarcode("690002")!!.uid)
        assertNull(dao.findByBarcode("nothing"))
        // Sale mode 1, false as second argument and category 7 give both products.
        assertEquals(setOf(101L, 102L), dao.queryProductsByCategory(1, false, 7L).map { it.uid }.toSet())

        // updateStock returns 1 when a row changes and -1 for an unknown uid such as 999.
        assertEquals(1, dao.updateStock(101L, BigDecimal("7.5")))
        dec("7.5", dao.queryStockByUid(101L))
        assertEquals(-1, dao.updateStock(999L, BigDecimal.ONE))
    }

    /** With the e-shop on, a category lists its products in sale mode (1) and outside it (3), attribute row or not. */
    @Test
    fun eShopCategoryProducts() {
        ProductDao.getInstance().saveProduct(product(101L, SdkCategory(7L), "Cola", "690001", "3.50", "10"))
        // eShopEnabled is global, so it is put back in finally even when an assertion fails.
        AppSettings.eShopEnabled = true
        try {
            // Modes 1 and 3 must both list product 101, although no attribute row was stored for
            // it.
            assertEquals(listOf(101L), ProductDao.getInstance().queryProductsByCategory(1, false, 7L).map { it.uid })
            assertEquals(listOf(101L), ProductDao.getInstance().queryProductsByCategory(3, false, 7L).map { it.uid })
        } finally {
            AppSettings.eShopEnabled = false
        }
    }

    /** Per-product sale settings, units, tags, attributes and packages are read back from their tables. */
    @Test
    fun productExtras() {
        // The cate row holds product 101's sale settings; printerUids and labelPrinterUids are
        // stored as text and read back unchanged.
        db.execSQL("INSERT INTO cate(userId,productUid,canSelfHelp,printerUids,isWeighing,sellState,labelPrinterUids,isAllowUpdateSaleQuantity,isCounting) VALUES(1,101,1,'[5]',1,0,'[6]',1,1)")
        val cate = CateTable.getInstance().queryCates("productUid=?", arrayOf("101")).single()
        assertEquals("[5]", cate.printerUids)
        assertEquals(1, cate.isWeighing)
        assertEquals(1, CateTable.getInstance().countCates(null, null))

        // orderIndex sets the order: box (1) comes before kg (2), although kg was inserted first.
        db.execSQL("INSERT INTO productUnit(userId,uid,name,enable,orderIndex) VALUES(1,11,'kg',1,2),(1,12,'box',1,1)")
        assertEquals("kg", ProductUnitDao.getInstance().getByUid(11L)!!.name)
        assertEquals(listOf("box", "kg"), ProductUnitDao.getInstance().queryProductUnits(null, null).map { it.name })

        db.execSQL("INSERT INTO producttag(userId,uid,name,orderIndex,groupUid) VALUES(1,21,'Hot',1,30)")
        db.execSQL("INSERT INTO producttagmapping(userId,productUid,productTagUid) VALUES(1,101,21)")
        // getTagName finds product 101's tag within tag group 30, and findProductUidsByTagUids
        // goes from tag 21 back to product 101.
        assertEquals("Hot", ProductTagMappingDao.getInstance().getTagName(101L, 30L))
        assertEquals(listOf(101L), ProductTagMappingDao.getInstance().findProductUidsByTagUids(listOf(21L)))

        val attr = SdkProductAttribute().apply { uid = 41L; attributeGroup = "Sugar"; attributeName = "Less"; attributeValue = "0" }
        // Saving attribute 41 again with a new name updates the row, leaving one row named None.
        ProductAttrDao.getInstance().save(attr)
        attr.attributeName = "None"
        ProductAttrDao.getInstance().save(attr)
        assertEquals(listOf("None"), ProductAttrDao.getInstance().queryAttributes("uid=?", arrayOf("41")).map { it.attributeName })

        // Package 52 is disabled (enable 0), so only Gift box comes back, although both packages
        // map to product 101.
        db.execSQL("INSERT INTO productPackage(userId,uid,name,enable) VALUES(1,51,'Gift box',1),(1,52,'Old box',0)")
        db.execSQL("INSERT INTO productPackageMapping(packageUserId,packageUid,productUid) VALUES(1,51,101),(1,52,101)")
        assertEquals(listOf("Gift box"), ProductPackageDao.findByProductUid(101L).map { it.name })
    }

    /** Batches take stock out; occupation and its details are stored per product (detail keeps its own userId). */
    @Test
    fun stockBatchesAndOccupation() {
        db.execSQL("INSERT INTO productBatch(uid,userId,productUid,stock,batchNo,datetime,currentStock) VALUES(61,1,101,'10','B1','2024-01-01 00:00:00','10')")
        val batch = ProductBatchDao.getInstance().queryBatches("productUid=?", arrayOf("101")).single()
        batch.qty = BigDecimal("2.5")
        // adjustStock with true takes qty off currentStock: 10 − 2.5 = 7.5.
        ProductBatchDao.getInstance().adjustStock(listOf(batch), true)
        dec("7.5", ProductBatchDao.getInstance().queryBatches("productUid=?", arrayOf("101")).single().productBatch.currentStock)

        // The occupation row is stored per product with userId 8 and an occupied quantity of 3.
        ProductStockOccupationTable.insertAll(listOf(ProductStockOccupation(8, 101L, BigDecimal("3"))))
        dec("3", ProductStockOccupationTable.queryWhere("productUid=?", arrayOf("101")).single().occupiedQuantity)

        // The detail carries its own userId 8, uid, batch B1 and order sn; the reads below check
        // that userId, uid, orderSn and stockChangeNum come back unchanged.
        ProductStockOccupationDetailTable.insertAll(listOf(ProductStockOccupationDetail(900001L, 8, 101L, "B1", 1, 2, "SN1", BigDecimal("3"), "2024-01-01 00:00:00", 0)))
        val detail = ProductStockOccupationDetailTable.queryWhere("productUid=?", arrayOf("101")).single()
        assertEquals(8, detail.userId)
        assertEquals(900001L, detail.uid)
        assertEquals("SN1", detail.orderSn)
        assertTrue(detail.stockChangeNum!!.compareTo(BigDecimal("3")) == 0)
    }
}
