/*
 * Keeps BLE device records per target in a bleDeviceExt table, where each pair of targetUid and
 * macAddress may appear once. createTable assigns the database handle inherited from DbTable, and
 * queryList reads rows through it, mapping columns by position into BleDeviceExt.
 */
package cn.valririo.www.database

import android.database.Cursor

import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.BleDeviceExt

object BleDeviceExtDao : DbTable() {
    init {
        tableName = "bleDeviceExt"
    }

    override fun createTable(): Boolean {
        database = DatabaseHelper.getDatabase()
        val sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "targetUid INTEGER," +
                "name VARCHAR(64)," +
                "macAddress VARCHAR(17) NOT NULL," +
                "deviceType INT(2)," +
                "UNIQUE(targetUid, macAddress)" +
                ");"
        database.execSQL(sql)
        return true
    }

    fun queryList(searchKeywords: String?, values: Array<String>?): ArrayList<BleDeviceExt> {
        val list = ArrayList<BleDeviceExt>()
        AppLog.verbose(
            "GGG database = $database, tbname = $tableName, searchKeywords = $searchKeywords, values = $values"
        )
        // A null cursor returns the empty list at once; otherwise column 0 is id and columns 1 to
        // 4 follow the create order.
        val c: Cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
            ?: return list
        if (c.count > 0) {
            c.moveToFirst()
            while (!c.isAfterLast) {
                val targetUid = c.getLong(1)
                val name = c.getString(2)
                val macAddress = c.getString(3)
                val deviceType = c.getInt(4)
                AppLog.verbose("deviceType = $deviceType")
                // The argument order differs from the column order: name and macAddress come first
                // and targetUid comes last.
                list.add(BleDeviceExt(name, macAddress, deviceType, targetUid))
                c.moveToNext()
            }
        }
        c.close()
        return list
    }
}
