/*
 * Creates the open table area table, where UNIQUE(tableUid, ruleUid) allows one row per table and
 * rule. get returns one shared instance, and the database is fetched only when createTable first
 * uses it.
 */
package cn.valririo.www.database

class RestaurantOpenTableAreaHolder private constructor() {

    private val database by lazy { DatabaseHelper.getDatabase() }
    private val tableName by lazy { "restaurantOpenTableArea" }

    fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, ruleUserId INTEGER, ruleUid INTEGER, tableUid INTEGER, UNIQUE(tableUid, ruleUid));")
        return true
    }

    companion object {
        private var INSTANCE: RestaurantOpenTableAreaHolder? = null

        fun get() = synchronized(this) { INSTANCE.let { it ?: RestaurantOpenTableAreaHolder().also { i -> INSTANCE = i } } }
    }
}
