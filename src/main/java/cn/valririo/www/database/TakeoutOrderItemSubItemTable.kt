/*
 * Stores takeaway sub-items of product order items in one SQLite table and maps them to and from
 * ProductOrderItemTakeawaySubItem objects. createTable must have run before insert or query.
 * insert writes one object per row and turns each decimal into text with DecimalUtils, while query
 * reads rows back by column position and parses that text into BigDecimal. Both methods therefore
 * depend on the column order in the CREATE statement.
 */
package cn.valririo.www.database

import android.content.ContentValues

import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.util.toBigDecimal
import cn.valririo.www.vo.ProductOrderItemTakeawaySubItem

import com.tencent.wcdb.Cursor

object TakeoutOrderItemSubItemTable : DbTable() {
    init {
        tableName = "takeoutOrderItemTakeawaySubItem"
    }

    override fun createTable(): Boolean {
        // id has no AUTOINCREMENT, and insert always supplies it from the object, so the caller
        // chooses row ids.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            productOrderId INTEGER,
            productOrderItemId INTEGER,
            productName VARCHAR,
            productUid INTEGER,
            productBarcode VARCHAR,
            comment VARCHAR,
            eShopSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productQuantity DECIMAL(10,5),
            manualDiscount DECIMAL(10,5),
            discountTypes VARCHAR
            );
        """.trimIndent()
        )
        return true
    }

    /**
     * Each key matches a column name in createTable, and eShopSellPrice is read through the
     * geteShopSellPrice accessor.
     */
    fun insert(data: ProductOrderItemTakeawaySubItem) {
        val values = ContentValues().apply {
            put("id", data.id)
            put("productOrderId", data.productOrderId)
            put("productOrderItemId", data.productOrderItemId)
            put("productName", data.productName)
            put("productUid", data.productUid)
            put("productBarcode", data.productBarcode)
            put("comment", data.comment)
            put("eShopSellPrice", DecimalUtils.toDbString(data.geteShopSellPrice()))
            put("productEShopSellPrice", DecimalUtils.toDbString(data.productEShopSellPrice))
            put("productBuyPrice", DecimalUtils.toDbString(data.productBuyPrice))
            put("productSellPrice", DecimalUtils.toDbString(data.productSellPrice))
            put("productTotalAmount", DecimalUtils.toDbString(data.productTotalAmount))
            put("productTotalProfit", DecimalUtils.toDbString(data.productTotalProfit))
            put("productQuantity", DecimalUtils.toDbString(data.productQuantity))
            put("manualDiscount", DecimalUtils.toDbString(data.manualDiscount))
            put("discountTypes", data.discountTypes)
        }
        // The row id returned by insert is not passed on, and since id is the primary key, an
        // object whose id is already stored does not add a second row.
        database.insert(tableName, null, values)
    }

    /**
     * where and whereArgs are used as the selection with ? placeholders, so null for both returns
     * every row, and "productOrderId=?" with arrayOf("12") returns the sub-items of order 12.
     */
    fun query(where: String?, whereArgs: Array<String>?) : MutableList<ProductOrderItemTakeawaySubItem> {
        val items = mutableListOf<ProductOrderItemTakeawaySubItem>()
        // A null column list selects all columns in table order, which is what lets the loop read
        // them by fixed index from 0 to 15.
        val cursor: Cursor? = database.query(tableName, null, where, whereArgs, null, null, null)
        cursor?.run {
            // With zero rows or a null cursor, the empty list is returned.
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val data = ProductOrderItemTakeawaySubItem().apply {
                        id = getLong(0)
                        productOrderId = getLong(1)
                        productOrderItemId = getLong(2)
                        productName = getString(3)
                        productUid = getLong(4)
                        productBarcode = getString(5)
                        comment = getString(6)
                        seteShopSellPrice(getString(7).toBigDecimal())
                        productEShopSellPrice = getString(8).toBigDecimal()
                        productBuyPrice = getString(9).toBigDecimal()
                        productSellPrice = getString(10).toBigDecimal()
                        productTotalAmount = getString(11).toBigDecimal()
                        productTotalProfit = getString(12).toBigDecimal()
                        productQuantity = getString(13).toBigDecimal()
                        manualDiscount = getString(14).toBigDecimal()
                        discountTypes = getString(15)
                    }
                    items.add(data)

                    moveToNext()
                }
            }
        }
        cursor?.close()
        return items
    }
}
