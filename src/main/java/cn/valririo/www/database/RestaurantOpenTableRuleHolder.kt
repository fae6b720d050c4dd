/*
 * Creates the open table rule table, holding each rule's ruleType, openTableType and enable flag
 * with its timestamps; uid has no unique constraint.
 */
package cn.valririo.www.database

class RestaurantOpenTableRuleHolder private constructor() {

    private val database by lazy { DatabaseHelper.getDatabase() }
    private val tableName by lazy { "restaurantOpenTableRule" }

    fun createTable(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, uid INTEGER, openTableType SMALLINT(2), ruleType SMALLINT(2), enable SMALLINT(2), createdDateTime DATETIME, updatedDatetime DATETIME);")
        return true
    }

    companion object {
        private var INSTANCE: RestaurantOpenTableRuleHolder? = null

        /**
         * Synchronizing on the companion means concurrent first calls still create only one
         * instance. Because database and tableName are lazy, nothing touches the database until
         * createTable runs.
         */
        fun get() = synchronized(this) { INSTANCE.let { it ?: RestaurantOpenTableRuleHolder().also { i -> INSTANCE = i } } }
    }
}
