/*
 * Holds one occupied stock quantity per productUid, enforced by UNIQUE(productUid). save works as
 * an upsert: it looks the product up through queryWhere and then calls update or insert. insertAll
 * runs save for each item inside one transaction. occupiedQuantity is stored as text through
 * DecimalUtils.format and read back with DecimalUtils.parse.
 */
package cn.valririo.www.database

import android.content.ContentValues
import com.tencent.wcdb.Cursor
import cn.valririo.www.order.ProductStockOccupation
import cn.valririo.www.util.DecimalUtils

object ProductStockOccupationTable : DbTable() {
    init {
        tableName = "productStockOccupation"
    }

    override fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),productUid INTEGER,occupiedQuantity decimal(10,5) DEFAULT NULL,UNIQUE(productUid));")
        val tempIndexName = "${tableName}ProductUidIdx"
        database.execSQL("CREATE INDEX IF NOT EXISTS $tempIndexName ON $tableName (productUid);")
        return true
    }

    /**
     * 插入一条数据
     */
    fun insert(data: ProductStockOccupation) {
        val cv = ContentValues()
        cv.put("userId", data.userId)
        cv.put("productUid", data.productUid)
        cv.put("occupiedQuantity", DecimalUtils.format(data.occupiedQuantity))

        database.insert(tableName, null, cv)
    }

    /**
     * 更新一条数据
     */
    fun update(data: ProductStockOccupation) {
        val cv = ContentValues()
        cv.put("userId", data.userId)
        cv.put("productUid", data.productUid)
        cv.put("occupiedQuantity", DecimalUtils.format(data.occupiedQuantity))

        // Rows are matched by productUid, so writing productUid again leaves the key unchanged.
        database.update(tableName, cv, "productUid=?", arrayOf(data.productUid.toString()))
    }

    /**
     * 执行查询
     *
     * @param selection 查询条件
     * @param selectArgs 条件占位符
     */
    fun queryWhere(selection: String?, selectArgs: Array<String>?): List<ProductStockOccupation> {
        val list = mutableListOf<ProductStockOccupation>()

        // A null cursor gives an empty list, and the cursor is closed after its rows are read.
        val cursor = database.query(tableName, null, selection, selectArgs, null, null, null, null)
        cursor?.run {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    list.add(cursor.readRow())
                    moveToNext()
                }
            }
            close()
        }

        return list
    }

    /**
     * 保存数据
     */
    fun save(data: ProductStockOccupation) {
        // For productUid 100, an existing row is updated in place and otherwise a new row is
        // inserted, so the UNIQUE(productUid) constraint never sees a second row.
        val result =
            queryWhere("productUid=?", arrayOf(data.productUid.toString()))
        if (result.isNotEmpty()) {
            update(data)
        } else {
            insert(data)
        }
    }

    /**
     * 读取一行数据
     */
    private fun Cursor.readRow(): ProductStockOccupation {
        // Reads columns 1 to 3, skipping the generated id, and passes userId, productUid and
        // occupiedQuantity to the constructor by position, so these indexes must follow
        // createTable order.
        return ProductStockOccupation(
            getInt(1),
            getLong(2),
            DecimalUtils.parse(getString(3))
        )
    }

    /** 事务批量写入 */
    fun insertAll(dateList: List<ProductStockOccupation>?) {
        if (dateList != null) {
            try {
                database.beginTransaction()
                for (data in dateList) {
                    // Because save is used instead of insert, a product listed twice ends with the
                    // later quantity rather than a constraint failure.
                    save(data)
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }
}
