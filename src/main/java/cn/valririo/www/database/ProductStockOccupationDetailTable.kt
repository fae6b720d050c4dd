/*
 * Keeps stock occupation detail records, one per uid, with an index on productUid. insert turns
 * one record into a row, insertAll and updateState run their batches inside one transaction, and
 * queryWhere reads rows back. stockChangeNum is stored as text: it goes in through
 * DecimalUtils.format and comes out through DecimalUtils.parse.
 */
package cn.valririo.www.database

import android.content.ContentValues
import cn.valririo.www.order.ProductStockOccupationDetail
import cn.valririo.www.util.DecimalUtils

object ProductStockOccupationDetailTable : DbTable() {
    init {
        tableName = "productStockOccupationDetail"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) makes the database reject a second row with the same uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INT(10),productUid INTEGER,batchNO VARCHAR DEFAULT NULL,operationType INT,orderType SMALLINT(2),orderSn VARCHAR DEFAULT NULL,stockChangeNum decimal(10,5) DEFAULT NULL,createDatetime DATETIME DEFAULT NULL,state SMALLINT(2),UNIQUE(uid));")
        // The index name is built from the table name, giving
        // productStockOccupationDetailProductUidIdx.
        val tempIndexName = "${tableName}ProductUidIdx"
        database.execSQL("CREATE INDEX IF NOT EXISTS $tempIndexName ON $tableName (productUid);")
        return true
    }

    /**
     * 插入一条数据
     */
    fun insert(data: ProductStockOccupationDetail) {
        // id is not put, so SQLite assigns it.
        val cv = ContentValues()
        cv.put("uid", data.uid)
        cv.put("userId", data.userId)
        cv.put("productUid", data.productUid)
        cv.put("batchNO", data.batchNO)
        cv.put("operationType", data.operationType)
        cv.put("orderType", data.orderType)
        cv.put("orderSn", data.orderSn)
        cv.put("stockChangeNum", DecimalUtils.format(data.stockChangeNum))
        cv.put("createDatetime", data.createDatetime)
        cv.put("state", data.state)
        database.insert(tableName, null, cv)
    }


    /**
     * 执行查询
     *
     * @param selection 查询条件
     * @param selectArgs 条件占位符
     */
    fun queryWhere(selection: String?, selectArgs: Array<String>?): List<ProductStockOccupationDetail> {
        val list = mutableListOf<ProductStockOccupationDetail>()

        // Columns 1 to 10 follow the createTable order from uid to state; column 0, the generated
        // id, is not read. A null cursor gives an empty list, and the cursor is closed after its
        // rows are read.
        val cursor = database.query(tableName, null, selection, selectArgs, null, null, null, null)
        cursor?.run {
            if (count > 0) {
                moveToFirst()
                while (!isAfterLast) {
                    val obj = ProductStockOccupationDetail(
                        uid = getLong(1),
                        userId = getInt(2),
                        productUid = getLong(3),
                        batchNO = getString(4),
                        operationType = getInt(5),
                        orderType = getInt(6),
                        orderSn = getString(7),
                        stockChangeNum = DecimalUtils.parse(getString(8)),
                        createDatetime = getString(9),
                        state = getInt(10)
                    )
                    list.add(obj)
                    moveToNext()
                }
            }
            close()
        }

        return list
    }

    /** 事务批量写入 */
    fun insertAll(dateList: List<ProductStockOccupationDetail>?) {
        // A null list does nothing, while an empty list commits an empty transaction.
        if (dateList != null) {
            try {
                database.beginTransaction()
                for (data in dateList) {
                    insert(data)
                }
                // This line is reached only when every insert returned without throwing; otherwise
                // endTransaction rolls the whole batch back.
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

    /**
     * 批量更新数据
     * 根据dataList 的uid 字段更新
     */
    fun updateState(dataList: List<ProductStockOccupationDetail>?, state: Int) {
        // Every listed record gets the same state, matched by uid. For uids 5 and 8 with state 2,
        // two UPDATE statements set state to 2 on those rows; a uid with no row changes nothing,
        // and the record's other fields are ignored.
        if (dataList != null) {
            try {
                database.beginTransaction()
                for (data in dataList) {
                    val cv = ContentValues()
                    cv.put("state", state)
                    database.update(tableName, cv, "uid=?", arrayOf(data.uid.toString()))
                }
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        }
    }

}
