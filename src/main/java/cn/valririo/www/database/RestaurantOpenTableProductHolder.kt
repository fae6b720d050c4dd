/*
 * Creates the open table product table, linking a rule, given by ruleUserId and ruleUid, to a
 * productUid; no uniqueness is enforced.
 */
package cn.valririo.www.database

class RestaurantOpenTableProductHolder private constructor() {

    private val database by lazy { DatabaseHelper.getDatabase() }
    private val tableName by lazy { "restaurantOpenTableProduct" }

    fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, ruleUserId INTEGER, ruleUid INTEGER, productUid INTEGER);")
        return true
    }

    companion object {
        private var INSTANCE: RestaurantOpenTableProductHolder? = null

        /**
         * The lock on the companion means the first caller creates the instance and later callers
         * get that same one.
         */
        fun get() = synchronized(this) { INSTANCE.let { it ?: RestaurantOpenTableProductHolder().also { i -> INSTANCE = i } } }
    }
}
