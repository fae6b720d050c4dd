/*
 * Prepares a fresh checkout environment for Robolectric tests and seeds rule data through raw SQL.
 * start() must run first in each test. It initialises the application in two phases around
 * recreating all tables, sets signed-in options for user 1 along with their rounding type, and
 * swaps in a new cart. rule, insert and product then build rows and cart lines, and calc runs the
 * discount calculation, which reads whatever rows the test inserted.
 */
package cn.garravan.valririo.checkout

import cn.garravan.valririo.sync.entity.SyncUserOption
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.cart.DiscountCalculator
import cn.valririo.www.cart.ShoppingCart
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/** Start-up as the program runs it, then rule rows written into the local tables the checkout DAOs read. */
object CheckoutDb {
    /**
     * Bounds wide enough that every seeded rule falls inside its start and end window, whatever
     * the clock reads when the test runs.
     */
    const val WINDOW_START = "2000-01-01 00:00:00.0"
    const val WINDOW_END = "2099-12-31 23:59:59.0"

    fun start() {
        // preInit runs before the tables are wiped and postInit after, so the second phase starts
        // on empty, current tables.
        QueueApp.instance.preInit()
        // The database outlives each test's application: wipe and recreate the tables, as the sign-in does.
        DatabaseHelper.dropAllTables()
        DatabaseHelper.upgradeDatabase()
        QueueApp.instance.postInit()
        // userId 1 matches the userId that every helper below writes into its rows.
        RamStatic.userOption = SyncUserOption().apply { userId = 1 }
        RamStatic.updateRoundingType(RamStatic.userOption) // as reloadRamData does with the signed-in options
        RamStatic.sdkData = ShoppingCart() // a fresh cart: statics outlive each test's application
    }

    /**
     * args go on as an Object array that fills the statement's ? placeholders in order.
     */
    fun sql(sql: String, vararg args: Any?) = DatabaseHelper.getDatabase().execSQL(sql, args)

    /** One enabled rule of [type], open all year. */
    fun rule(uid: Long, type: String, extra: Map<String, Any?> = emptyMap()) {
        // linkedMapOf keeps column order, so the keys and values handed to insert stay aligned.
        // Entries in extra replace defaults of the same name; for example, endDatetime set to null
        // removes the end time.
        val cols = linkedMapOf<String, Any?>("uid" to uid, "userId" to 1, "type" to type, "enable" to 1, "name" to "r$uid",
            "startDatetime" to WINDOW_START, "endDatetime" to WINDOW_END)
        cols.putAll(extra)
        insert("promotionrule", cols)
    }

    fun insert(table: String, cols: Map<String, Any?>) =
        sql("insert into $table (${cols.keys.joinToString(",")}) values (${cols.keys.joinToString(",") { "?" }})", *cols.values.toTypedArray())

    /**
     * qty defaults to 1. The price and qty strings are parsed as BigDecimal, so "10.00" keeps
     * scale 2, and the name and barcode are derived from uid.
     */
    fun product(uid: Long, price: String, qty: String = "1") = Product(SdkProduct(uid).apply {
        name = "p$uid"; sellPrice = BigDecimal(price); barcode = "b$uid"
    }, BigDecimal(qty))

    /** The cart's calculation as WebOrderHelper runs it (mode 3). */
    fun calc(products: List<Product>, customer: SdkCustomer? = null) = DiscountCalculator.forMode(3).calculate(products, customer, false)
}
