/*
 * Checks the products related to a queue project and the product picker that adds to them. The
 * project (uid 41) is passed only as an "ENTITY" extra, and its one stored relation links product
 * 101 with a time of 30. The relate screen starts the picker for a result with the setting uid as
 * an extra; the test builds the picker from that same intent, taps product 102 and confirms. The
 * result is then fed back to the relate screen. A time of 45 is typed for the new row, and save
 * must send the setting uid and store both relations with their times. tearDown clears
 * AppStatic.categoryOptions and stops the server.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_queue.CloudStandIn
import cn.valririo.www.android_phone_queue.screenshot
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.CategoryDao
import cn.valririo.www.database.ProductDao
import cn.valririo.www.database.QueueNumberTypeSettingRelateProductDao
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkSupplier
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** The products related to a queue project (RelateProductActivity) and the product picker (ProductSelectorActivity). */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class RelateProductActivityTest {
    private val cloud = CloudStandIn.start()

    @After
    fun tearDown() {
        // Category choices kept in AppStatic would otherwise carry into the next test.
        AppStatic.categoryOptions.clear()
        CloudStandIn.stop(cloud)
    }

    /**
     * Every product falls in category 7 and gets barcode "B" followed by its uid.
     */
    private fun product(uid: Long, name: String) = SdkProduct(uid, SdkCategory(7L), SdkSupplier(0), null, name, "B$uid",
            BigDecimal.ONE, BigDecimal("20"), BigDecimal.TEN, BigDecimal.TEN, BigDecimal.ZERO, "", BigDecimal("20"),
            BigDecimal("20"), null, 0, null, null, null, null, 1, 1, 0, "", 1, "2024-01-01 00:00:00", "2024-01-01 00:00:00")

    @Test
    fun pickedProductsAreAddedTimedAndSavedForTheProject() {
        cloud.reply("/pos/v1/queueNumber/coverSaveQueueNumberTypeSettingRelateProducts", "null")
        QueueApp.instance.preInit()
        CloudStandIn.createEveryDaoTable()
        AppStatic.valririoAccount = ValririoAccount("shop01", "secret", true).apply { userId = 5 }
        ProductDao.getInstance().saveProduct(product(101L, "Swim"))
        ProductDao.getInstance().saveProduct(product(102L, "Dive"))
        // Removes relations left for uid 41, so the only stored one is the 101/30 row inserted
        // next.
        QueueNumberTypeSettingRelateProductDao.getInstance().deleteByQueueNumberTypeSettingUid(41L)
        QueueNumberTypeSettingRelateProductDao.getInstance().insert(SyncQueueNumberTypeSettingRelateProduct().apply {
            userId = 5; queueNumberTypeSettingUid = 41L; productUid = 101L; projectTime = 30
        })
        CategoryDao.getInstance().saveCategory(SdkCategory(7L).apply { name = "Sport"; enable = 1 })
        // The setting is never stored; the screen receives it only through the intent.
        val setting = SyncQueueNumberTypeSetting().apply { uid = 41L; type = 4; projectName = "Kids"; tablePrefix = "A" }

        val relate = Robolectric.buildActivity(RelateProductActivity::class.java, Intent().putExtra("ENTITY", setting)).setup().get()
        // Idles so the list loads its rows before row 0 is read.
        shadowOf(Looper.getMainLooper()).idle()
        val rows = relate.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals("Swim", rows.getChildAt(0).findViewById<TextView>(R.id.relateProductTv).text.toString())
        screenshot(relate, "relate_product")

        relate.findViewById<View>(R.id.relateProductBtn).performClick()
        val pick = shadowOf(relate).nextStartedActivityForResult
        assertEquals(6, pick.requestCode)
        // The picker is started under request code 6 and told which setting it picks for through
        // "Key_setting_uid".
        assertEquals(41L, pick.intent.getLongExtra("Key_setting_uid", 0L))

        // The picker opens on the database's first category; a tap on Dive picks it, confirm hands it back.
        val selector = Robolectric.buildActivity(ProductSelectorActivity::class.java, pick.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val categories = selector.findViewById<ListView>(R.id.ctg_ls)
        // The first category row is asserted to read "Sport (1)".
        assertEquals("Sport (1)", (categories.adapter.getView(0, null, categories) as TextView).text.toString())
        val products = selector.findViewById<ListView>(R.id.product_ls)
        // Finds Dive by item id 102 instead of assuming its position in the list.
        val dive = (0 until products.adapter.count).first { products.adapter.getItemId(it) == 102L }
        products.performItemClick(null, dive, 102L)
        screenshot(selector, "product_selector")
        selector.findViewById<View>(R.id.tv_right).performClick()
        // Confirming sets RESULT_OK on the picker.
        assertEquals(Activity.RESULT_OK, shadowOf(selector).resultCode)
        // The result is delivered with no data, so the relate screen's new row does not come from
        // the result intent.
        shadowOf(relate).receiveResult(pick.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The picked product joins Swim, giving two rows.
        assertEquals(2, rows.adapter!!.itemCount)

        // Row 1 is the newly added Dive; its time field gets 45 while focused.
        val time = rows.getChildAt(1).findViewById<EditText>(R.id.timeEt)
        time.requestFocus()
        time.setText("45")
        relate.findViewById<View>(R.id.tv_right).performClick()
        CloudStandIn.awaitMain { relate.isFinishing }
        assertEquals(relate.getString(R.string.save_success), ShadowToast.getTextOfLatestToast())
        // The request carries setting uid 41, and afterwards 101 keeps 30 while 102 is stored with
        // 45.
        assertTrue(cloud.requests[0].contains("\"queueNumberTypeSettingUid\":41"))
        assertEquals(mapOf(101L to 30, 102L to 45),
                ProductDao.getInstance().queryRelateProducts(41L).associate { it.productUid to it.projectTime })
    }
}
