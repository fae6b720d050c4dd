/*
 * Keeps takeout order items in one SQLite table and maps each row to and from an Item. insert and
 * update share toContentValues, which turns decimals into text through DecimalUtils and the
 * attribute list into JSON with Gson. query reads every column back by position, parses the text
 * into BigDecimal and decodes the JSON. Because reading goes by index, the column order in
 * createTable, the keys in toContentValues and the indexes in query have to stay in step, and
 * createTable must run before the other methods.
 */
package cn.valririo.www.database

import android.content.ContentValues

import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.toBigDecimal
import cn.valririo.www.vo.Item
import cn.valririo.www.vo.ItemAttribute

import com.google.gson.reflect.TypeToken
import com.tencent.wcdb.Cursor

object TakeoutOrderItemTable : DbTable() {
    init {
        tableName = "takeoutorderItem"
    }

    override fun createTable(): Boolean {
        // id has no AUTOINCREMENT and always comes from the item, and update uses it to find the
        // row; the empty-array default for orderItemAttributes applies only when an insert leaves
        // that column out, which toContentValues never does.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            orderId INTEGER,
            productUid INTEGER,
            productName VARCHAR,
            productBarcode VARCHAR,
            productQuantity DECIMAL(10,5),
            productPrice DECIMAL(10,5),
            eShopSellPrice DECIMAL(10,5), 
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            isCustomerDiscount INT(2) DEFAULT 0,
            customerDiscount DECIMAL(10,5),
            customerPrice DECIMAL(10,5),
            promotionRuleUid INTEGER,
            isCustomerPoint INT(2) DEFAULT 0,
            comment VARCHAR,
            boxNum INTEGER,
            boxPrice DECIMAL(10,5),
            unit VARCHAR,
            manualDiscount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            orderItemAttributes TEXT DEFAULT '[]',
            packageNo VARCHAR,
            appliedCustomerPassProductUid INTEGER,
            isNeedPackage INT(2),
            sceneMarketingRule VARCHAR,
            state INT(2),
            packageComboGroupUid INTEGER,
            packageCount DECIMAL(10,5),
            packageUid INTEGER,
            cartId INTEGER
            );
        """.trimIndent()
        )
        return true
    }

    /**
     * Writes a new row, but the row id from insert is not passed on, and an item whose id already
     * exists does not add a second row, so update is the call for changing a stored item.
     */
    fun insert(data: Item) {
        val values = toContentValues(data)
        database.insert(tableName, null, values)
    }

    /**
     * Replaces every column of the row whose id equals data.id and returns true when at least one
     * row changed; false means no stored row has that id, and nothing is inserted in that case.
     */
    fun update(data: Item): Boolean {
        val values = toContentValues(data)
        return database.update(tableName, values, "id=?", arrayOf(data.id.toString())) > 0
    }

    /**
     * Builds the one column map that both insert and update write, covering all 35 columns from id
     * to cartId.
     */
    private fun toContentValues(item: Item) = ContentValues().apply {
        put("id", item.id)
        put("orderId", item.orderId)
        put("productUid", item.productUid)
        put("productName", item.productName)
        put("productBarcode", item.productBarcode)
        put("productQuantity", DecimalUtils.toDbString(item.productQuantity))
        put("productPrice", DecimalUtils.toDbString(item.productPrice))
        put("eShopSellPrice", DecimalUtils.toDbString(item.eshopSellPrice))
        put("productBuyPrice", DecimalUtils.toDbString(item.productBuyPrice))
        put("productSellPrice", DecimalUtils.toDbString(item.productSellPrice))
        put("productEShopSellPrice", DecimalUtils.toDbString(item.productEShopSellPrice))
        put("isCustomerDiscount", item.isCustomerDiscount)
        put("customerDiscount", DecimalUtils.toDbString(item.customerDiscount))
        put("customerPrice", DecimalUtils.toDbString(item.customerPrice))
        put("promotionRuleUid", item.promotionRuleUid)
        // The item's customerPoint flag goes into the column isCustomerPoint, and query reads it
        // back into customerPoint from index 15.
        put("isCustomerPoint", item.customerPoint)
        put("comment", item.comment)
        put("boxNum", item.boxNum)
        put("boxPrice", DecimalUtils.toDbString(item.boxPrice))
        put("unit", item.unit)
        put("manualDiscount", DecimalUtils.toDbString(item.manualDiscount))
        put("productTotalProfit", DecimalUtils.toDbString(item.productTotalProfit))
        put("productTotalAmount", DecimalUtils.toDbString(item.productTotalAmount))
        put("productDiscount", DecimalUtils.toDbString(item.productDiscount))
        put("discountTypes", item.discountTypes)
        // The attribute list is stored as one JSON array in a TEXT column, and query decodes it
        // with a TypeToken for List<ItemAttribute>.
        put("orderItemAttributes", GsonUtil.gson().toJson(item.attributes))
        put("packageNo", item.packageNo)
        put("appliedCustomerPassProductUid", item.appliedCustomerPassProductUid)
        put("isNeedPackage", item.isNeedPackage)
        put("sceneMarketingRule", item.sceneMarketingRule)
        put("state", item.state)
        put("packageComboGroupUid", item.packageComboGroupUid)
        put("packageCount", DecimalUtils.toDbString(item.packageCount))
        put("packageUid", item.packageUid)
        put("cartId", item.cartId)
    }

    /**
     * where and whereArgs form the selection with ? placeholders, so null for both returns every
     * item, and "orderId=?" with arrayOf("7") returns the items of order 7.
     */
    fun query(where: String?, whereArgs: Array<String>?): MutableList<Item> {
        val items = mutableListOf<Item>()
        // All columns are selected in table order, so index n below is column n of createTable,
        // from id at 0 to cartId at 34.
        val cursor: Cursor? = database.query(tableName, null, where, whereArgs, null, null, null)
        cursor?.run {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val data = Item()
                    data.id = getLong(0)
                    data.orderId = getLong(1)
                    data.productUid = getLong(2)
                    data.productName = getString(3)
                    data.productBarcode = getString(4)
                    data.productQuantity = getString(5).toBigDecimal()
                    data.productPrice = getString(6).toBigDecimal()
                    data.eshopSellPrice = getString(7).toBigDecimal()
                    data.productBuyPrice = getString(8).toBigDecimal()
                    data.productSellPrice = getString(9).toBigDecimal()
                    data.productEShopSellPrice = getString(10).toBigDecimal()
                    // A flag reads as true only when the stored integer is exactly 1, so 0 or any
                    // other value reads as false.
                    data.isCustomerDiscount = getInt(11) == 1
                    data.customerDiscount = getString(12).toBigDecimal()
                    data.customerPrice = getString(13).toBigDecimal()
                    data.promotionRuleUid = getLong(14)
                    data.customerPoint = getInt(15) == 1
                    data.comment = getString(16)
                    data.boxNum = getInt(17)
                    data.boxPrice = getString(18).toBigDecimal()
                    data.unit = getString(19)
                    data.manualDiscount = getString(20).toBigDecimal()
                    data.productTotalProfit = getString(21).toBigDecimal()
                    data.productTotalAmount = getString(22).toBigDecimal()
                    data.productDiscount = getString(23).toBigDecimal()
                    data.discountTypes = getString(24)
                    // The TypeToken keeps the list's element type, which Gson needs in order to
                    // build ItemAttribute objects rather than generic maps.
                    val type = object : TypeToken<List<ItemAttribute>>() {}.type
                    data.attributes = GsonUtil.gson().fromJson(getString(25), type)
                    // The loop is skipped when decoding gave null or an empty list. Otherwise each
                    // attribute whose uid is 0 takes productAttributeUid, so an attribute stored
                    // with uid 0 and productAttributeUid 42 comes back with uid 42.
                    if (data.attributes.isNullOrEmpty().not()) {
                        for (attribute in data.attributes) {
                            if (attribute.uid == 0L) {
                                attribute.uid = attribute.productAttributeUid
                            }
                        }
                    }
                    data.packageNo = getString(26)
                    data.appliedCustomerPassProductUid = getLong(27)
                    data.isNeedPackage = getInt(28)
                    data.sceneMarketingRule = getString(29)
                    data.state = getInt(30)
                    data.packageComboGroupUid = getLong(31)
                    // packageCount is parsed with DecimalUtils.fromDbString instead of the
                    // toBigDecimal extension used for the other decimal columns.
                    data.packageCount = DecimalUtils.fromDbString(getString(32))
                    data.packageUid = getLong(33)
                    data.cartId = getInt(34)
                    items.add(data)
                    moveToNext()
                }
            }
        }
        // The cursor is closed after all rows are copied, so the returned list does not depend on
        // it.
        cursor?.close()
        return items
    }
}
