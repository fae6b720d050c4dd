/*
 * Gives every DAO test the same connection with a freshly created schema, and offers small helpers
 * that read one text column from a query.
 */
package cn.valririo.www.database

import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.app.AppSettings
import com.tencent.wcdb.database.SQLiteDatabase

/**
 * Starts the database the way the program does (QueueApp.preInit at start-up, then the login's
 * dropAllTables + upgradeDatabase), after dropping what an earlier test left. The connection stays
 * open for the whole run: the DAO singletons keep the handle they were given.
 */
object TestDb {
    fun fresh(): SQLiteDatabase {
        QueueApp.instance.preInit()
        val db = DatabaseHelper.getDatabase()
        for (name in tableNames(db)) {
            // Tables whose names start with sqlite_ are SQLite's own and cannot be dropped, and
            // android_metadata holds the locale that Android keeps with the file.
            if (!name.startsWith("sqlite_") && name != "android_metadata") db.execSQL("DROP TABLE IF EXISTS `$name`")
        }
        // Turned on before the upgrade runs, so the upgrade sees the queue feature as enabled.
        AppSettings.queueNumberEnabled = true
        DatabaseHelper.upgradeDatabase()
        return db
    }

    fun tableNames(db: SQLiteDatabase = DatabaseHelper.getDatabase()): List<String> =
        column(db, "SELECT name FROM sqlite_master WHERE type='table'")

    fun column(db: SQLiteDatabase, sql: String, vararg args: String): List<String> {
        val c = db.rawQuery(sql, arrayOf(*args))
        val out = ArrayList<String>()
        // A NULL cell becomes the text "null", so the returned list never holds a null element.
        while (c.moveToNext()) out.add(c.getString(0) ?: "null")
        c.close()
        return out
    }
}
