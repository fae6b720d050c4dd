/*
 * Stores which table an appointment is bound to in a WCDB SQLite table, looked up in practice by
 * appointmentUid. A synchronized singleton holds a lazily fetched database handle, and createTable
 * must run before the other calls touch the table. save looks up rows for the appointment and
 * routes to insert or update, markCompleted sets only the isCompleted flag, and queryList maps
 * rows back to AppointmentTableStatus by column position.
 */
package cn.valririo.www.database

import android.content.ContentValues

import cn.valririo.www.log.AppLog
import cn.valririo.www.vo.AppointmentTableStatus

import com.tencent.wcdb.database.SQLiteDatabase

/**
 * 预约台状态表
 */
class AppointmentTableStatusDao private constructor() {

    companion object {
        private var INSTANCE: AppointmentTableStatusDao? = null

        /**
         * Synchronized so two threads calling this at the same moment cannot both see null and
         * build two instances.
         */
        @Synchronized
        fun getInstance(): AppointmentTableStatusDao {
            if (INSTANCE == null) {
                INSTANCE = AppointmentTableStatusDao()
            }
            return INSTANCE!!
        }
    }

    /**
     * Constructing the singleton does not call DatabaseHelper; the handle is requested when a
     * method first touches the table.
     */
    private val database: SQLiteDatabase by lazy { DatabaseHelper.getDatabase() }

    fun createTable() {
        // isCompleted starts at 0 and markCompleted sets it to 1; nothing in this schema makes
        // appointmentUid unique.
        val sql = "CREATE TABLE IF NOT EXISTS AppointmentTableStatus (id INTEGER PRIMARY KEY AUTOINCREMENT, tableUid INTEGER, appointmentUid INTEGER, appointmentTime TEXT, isCompleted SMALLINT(1) DEFAULT 0);"
        database.execSQL(sql)
    }

    fun insert(appointmentTableStatus: AppointmentTableStatus) {
        val sdb = database
        val values = ContentValues()
        values.put("tableUid", appointmentTableStatus.tableUid)
        values.put("appointmentUid", appointmentTableStatus.appointmentUid)
        values.put("appointmentTime", appointmentTableStatus.appointmentTime)
        values.put("isCompleted", appointmentTableStatus.isCompleted)
        // insert returns the new row id, or -1 when the insert fails; the value is only logged.
        val id = sdb.insert("AppointmentTableStatus", null, values)
        AppLog.print("chlll, appoint table insert>>>", id)
    }

    fun update(appointmentTableStatus: AppointmentTableStatus) {
        val sdb = database
        val values = ContentValues()
        values.put("tableUid", appointmentTableStatus.tableUid)
        values.put("appointmentUid", appointmentTableStatus.appointmentUid)
        values.put("appointmentTime", appointmentTableStatus.appointmentTime)
        // Every row with this appointmentUid is rewritten, and isCompleted keeps its stored value
        // because it is not in the values.
        val selection = "appointmentUid=?"
        val selectionArgs = arrayOf(appointmentTableStatus.appointmentUid.toString())
        val rows = sdb.update("AppointmentTableStatus", values, selection, selectionArgs)
        AppLog.print("chlll, appoint table  update>>>", rows)
    }

    fun save(appointmentTableStatus: AppointmentTableStatus) {
        // With no unique constraint on appointmentUid, this lookup decides the path: zero rows
        // inserts a new one, and one or more rows are all rewritten by update.
        val list = queryList("appointmentUid=?", arrayOf(appointmentTableStatus.appointmentUid.toString()))
        if (list.isEmpty()) {
            insert(appointmentTableStatus)
        } else {
            update(appointmentTableStatus)
        }
    }

    fun deleteByAppointmentUid(appointmentUid: Long) {
        val sdb = database
        val whereClause = "appointmentUid=?"
        val whereArgs = arrayOf(appointmentUid.toString())
        sdb.delete("AppointmentTableStatus", whereClause, whereArgs)
    }

    fun markCompleted(appointmentUid: Long) {
        val sdb = database
        val values = ContentValues()
        values.put("isCompleted", 1)
        val selection = "appointmentUid=?"
        val selectionArgs = arrayOf(appointmentUid.toString())
        val rows = sdb.update("AppointmentTableStatus", values, selection, selectionArgs)
        AppLog.print("chlll, appointmentCompleted  update>>>", rows)
    }

    fun queryList(selection: String?, selectionArgs: Array<String>?): List<AppointmentTableStatus> {
        val appointmentTableStatusList = mutableListOf<AppointmentTableStatus>()
        val sdb = database
        // A null column list returns all columns in table order, which the fixed indexes below
        // rely on.
        val cursor = sdb.query("AppointmentTableStatus", null, selection, selectionArgs, null, null, null)

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    // Index 0 is id and is skipped, so a row (7, 3, 42, t, 1) yields tableUid 3,
                    // appointmentUid 42 and isCompleted 1.
                    val tableUid = cursor.getLong(1)
                    val appointmentUid = cursor.getLong(2)
                    val appointmentTime = cursor.getString(3)
                    val isCompleted = cursor.getInt(4)

                    val appointmentTableStatus = AppointmentTableStatus(
                        tableUid,
                        appointmentUid,
                        appointmentTime,
                        isCompleted
                    )
                    appointmentTableStatusList.add(appointmentTableStatus)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return appointmentTableStatusList
    }
}
