/*
 * Creates the self-service order payment table, where each row records one payment method and
 * amount for an order. With no unique constraint, an order can have several payment rows, and
 * orderNo and userId are required.
 */
package cn.valririo.www.database

object SelfServiceOrderPayInfoTable : DbTable() {
    init {
        tableName = "selfServiceOrderPayInfo"
    }


    override fun createTable(): Boolean {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            productOrderId INTEGER, 
            orderNo VARCHAR NOT NULL,
            datetime DATETIME DEFAULT NULL,
            payMethodCode INTEGER,
            payMethodName VARCHAR,
            payAmount DECIMAL(10,5),
            extendOrderNo VARCHAR,
            state SMALLINT(2)
            );
        """.trimMargin()
        )
        return true
    }
}
