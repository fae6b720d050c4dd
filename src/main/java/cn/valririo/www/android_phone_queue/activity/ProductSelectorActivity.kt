/*
 * Lets the user pick the products related to one queue-number-type setting, whose uid arrives in
 * the Key_setting_uid intent extra. A category list drives a cursor-backed product list: choosing
 * a category, or a child in the subcategory popup, closes the previous cursor, queries that
 * category's products, swaps in a new adapter and rebuilds the single footer. Clicking a product
 * adds a relate-product record through RamData, and the adapter's remove callback deletes one.
 * Confirm copies RamData's temp maps into the committed maps and returns RESULT_OK; back
 * overwrites the temp maps from the committed ones and returns RESULT_CANCELED. Refresh events
 * from the bus reload the categories at once if the screen is active, or on the next onResume.
 */
package cn.valririo.www.android_phone_queue.activity

import android.app.Activity
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_queue.ResourceIds.ViewIds
import cn.valririo.www.android_phone_queue.adapter.CategoryAdapter
import cn.valririo.www.android_phone_queue.adapter.ProductCursorAdapter
import cn.valririo.www.android_phone_queue.adapter.ProductCursorAdapterListener
import cn.valririo.www.android_phone_queue.data.RamData
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.fragment.WarningDialogFragment
import cn.valririo.www.android_phone_queue.utils.DensityUtil
import cn.valririo.www.android_phone_queue.view.SubcategoryPopup
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCategoryOption
import com.squareup.otto.Subscribe
import java.util.TreeSet

class ProductSelectorActivity : BaseActivity() {

    /**
     * Built in the init block, before onCreate; its callback only touches views when a child
     * category is picked, by which time the layout is set.
     */
    val subcategoryPopup: SubcategoryPopup
    /**
     * Filled at the end of onCreate with deepCopy results of every value in
     * RamData.tempRelateProductMap at that moment.
     */
    private val relateProducts = ArrayList<SyncQueueNumberTypeSettingRelateProduct>()
    private val categoryDataManager = ProductDao.getInstance()

    /**
     * Uid of the setting that new relate products belong to; 0 when the intent carries no
     * Key_setting_uid extra.
     */
    private var settingUid: Long = 0L
    /**
     * Time of the last accepted product click, used to drop a second click arriving within 30 ms.
     */
    private var lastClickTime: Long = 0L
    /**
     * Set by onRefreshEvent so onResume reloads the categories when the event came while the
     * screen was not active.
     */
    private var pendingRefresh: Boolean = false
    /**
     * Cursor behind the current product adapter; closeProductCursor runs before it is replaced so
     * the old one gets closed.
     */
    private var productCursor: Cursor? = null

    /**
     * Category whose products are shown; loadProductCursor reads it, so it must be assigned first.
     */
    private lateinit var categoryOption: SdkCategoryOption
    private lateinit var backCategoryOption: SdkCategoryOption
    /**
     * Assigned only when a category's products are shown; the product click and remove callbacks
     * call it, and those come from rows of the product list, which gets this adapter in the same
     * step.
     */
    private lateinit var mainProductCursorAdapter: ProductCursorAdapter
    private lateinit var footerView: View
    private lateinit var footViewTv: TextView
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var productCursorAdapterListener: ProductCursorAdapterListener

    init {
        subcategoryPopup = object : SubcategoryPopup() {
            override fun onChildCategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
                // Falls back to the category's own name when the display name is blank, e.g. the
                // header reads "Drinks > Tea" from sdkCategory.name if eShopDisplayName is empty.
                var s = childCategoryOption.eShopDisplayName
                if (TextUtil.isBlank(s)) {
                    s = childCategoryOption.sdkCategory.name
                }
                findViewById<TextView>(ViewIds.product_ls_header_tv).text = "$parentCategoryName > $s"
                findViewById<TextView>(ViewIds.product_ls_header_tv).visibility = View.VISIBLE
                // Reloads products for the chosen child and then rebuilds the footer.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        showBackCategory(childCategoryOption)
                        if (findViewById<ListView>(ViewIds.product_ls).visibility == View.VISIBLE) {
                            // Removing first keeps at most one footer; the text then says either
                            // that the category has no products or that the list has ended,
                            // depending on the adapter count.
                            findViewById<ListView>(ViewIds.product_ls).removeFooterView(footerView)
                            if (findViewById<ListView>(ViewIds.product_ls).adapter.count == 0) {
                                footViewTv.setText(R.string.category_no_product)
                                DensityUtil.addFooterView(findViewById<ListView>(ViewIds.product_ls), 60, footerView, false)
                            } else {
                                footViewTv.setText(R.string.list_end)
                                DensityUtil.addFooterView(findViewById<ListView>(ViewIds.product_ls), 60, footerView, true)
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.product_selector)
        registerBus()

        settingUid = getIntent().getLongExtra("Key_setting_uid", 0L)

        val tvTitle = findViewById<TextView>(ViewIds.tv_title)
        tvTitle.text = getString(R.string.related_goods)

        val tvRight = findViewById<TextView>(ViewIds.tv_right)
        tvRight.text = getString(R.string.confirm)

        // Back discards this screen's edits: the temp maps are cleared and refilled from the
        // committed maps, each set copied into a new TreeSet and each relate product passed
        // through deepCopy rather than stored by reference.
        findViewById<LinearLayout>(ViewIds.ll_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                RamData.tempCategoryCountMap.clear()
                RamData.tempRelateProductMap.clear()
                for (l in RamData.categoryCountMap.keys) {
                    val set = RamData.categoryCountMap[l]
                    RamData.tempCategoryCountMap[l] = TreeSet(set)
                }
                for (l in RamData.relateProductMap.keys) {
                    val product = RamData.relateProductMap[l]
                    RamData.tempRelateProductMap[l] = product?.deepCopy()
                }
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        })

        // Mirror of back: the committed maps are replaced with copies of the temp maps, then
        // RESULT_OK is returned.
        findViewById<TextView>(ViewIds.tv_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                RamData.categoryCountMap.clear()
                RamData.relateProductMap.clear()
                for (l in RamData.tempCategoryCountMap.keys) {
                    val set = RamData.tempCategoryCountMap[l]
                    RamData.categoryCountMap[l] = TreeSet(set)
                }
                for (l in RamData.tempRelateProductMap.keys) {
                    val product = RamData.tempRelateProductMap[l]
                    RamData.relateProductMap[l] = product?.deepCopy()
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

        // Inflated once with the product list as layout parent but not attached; the same view is
        // removed and re-added whenever the product list changes.
        val footer = layoutInflater.inflate(R.layout.list_footer, findViewById(ViewIds.product_ls), false)
        footerView = footer
        footViewTv = footer.findViewById(R.id.tv)

        // The database's categories; onConfirmPressed shows the first one's products.
        RamStatic.sdkData.loadCategory()
        categoryAdapter = CategoryAdapter(this, RamStatic.categoryOptions)
        val ctgListView = findViewById<ListView>(ViewIds.ctg_ls)
        ctgListView.adapter = categoryAdapter

        findViewById<ListView>(ViewIds.ctg_ls).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                AppLog.log("ctgLs position = $position")
                // Child categories are looked up in categoryOptionsByCustomer by the parent's uid;
                // with children the popup opens, without them the "parent > child" header is
                // hidden because no child is chosen.
                val option = RamStatic.categoryOptions.get(position)
                val uid = option.sdkCategory.uid
                val list = RamStatic.categoryOptionsByCustomer.get(uid)
                if (ListUtils.isNotEmpty(list)) {
                    AppLog.log("showSubcategoryPop")
                    subcategoryPopup.show(this@ProductSelectorActivity, view, option, list)
                } else {
                    findViewById<TextView>(ViewIds.product_ls_header_tv).visibility = View.GONE
                }
                // The parent's products are shown at once, even when the popup opens; picking a
                // child later replaces them via showBackCategory.
                categoryAdapter.setSelectedPosition(position)
                showCategoryProducts(position)
                if (findViewById<ListView>(ViewIds.product_ls).visibility == View.VISIBLE) {
                    findViewById<ListView>(ViewIds.product_ls).removeFooterView(footerView)
                    if (findViewById<ListView>(ViewIds.product_ls).adapter.count == 0) {
                        footViewTv.setText(R.string.category_no_product)
                        DensityUtil.addFooterView(findViewById<ListView>(ViewIds.product_ls), 60, footerView, false)
                    } else {
                        footViewTv.setText(R.string.list_end)
                        DensityUtil.addFooterView(findViewById<ListView>(ViewIds.product_ls), 60, footerView, true)
                    }
                }
            }
        })

        // The footer is rebuilt only while the product list is visible.
        findViewById<ListView>(ViewIds.product_ls).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (System.currentTimeMillis() - lastClickTime < 30) {
                    return
                }
                lastClickTime = System.currentTimeMillis()
                AppLog.log("productLs onItemClick = $position")
                // id is the row id the cursor adapter reports for the clicked row, looked up as a
                // product uid; a product deleted since the cursor was opened gives null and a
                // toast.
                val product = categoryDataManager.findByUid(id)
                if (product == null) {
                    println("clickAddProduct product not found: $id")
                    showToast(R.string.product_not_found)
                    return
                }

                // Links the product to settingUid under the logged-in user and copies the
                // product's category uid, name and sell price as they are now.
                val relateProduct = SyncQueueNumberTypeSettingRelateProduct()
                val loginAccount = RamStatic.valririoAccount
                relateProduct.userId = loginAccount.userId
                relateProduct.productUid = product.uid
                relateProduct.queueNumberTypeSettingUid = settingUid
                relateProduct.categoryUid = product.categoryUid
                relateProduct.productName = product.name
                relateProduct.sellPrice = product.sellPrice
                RamData.addRelateProduct(relateProduct)
                // Both lists are told to redraw after the change.
                categoryAdapter.notifyDataSetChanged()
                mainProductCursorAdapter.notifyDataSetChanged()
            }
        })

        initProductListener()

        for (product in RamData.tempRelateProductMap.values) {
            relateProducts.add(product.deepCopy())
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing so one pending event causes one reload here.
        if (pendingRefresh) {
            pendingRefresh = false
            refreshAfterUpdate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBus()
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        val type = event.type
        AppLog.log("onRefreshEvent type = $type")
        // Events arriving after finish() are ignored.
        if (isFinishing()) {
            return
        }
        // Only combo, category, product and option changes trigger a reload; other types are
        // logged and ignored.
        if (type == RefreshEvent.TYPE_COMBO || type == RefreshEvent.TYPE_CTG || type == RefreshEvent.TYPE_PRODUCT || type == RefreshEvent.TYPE_PRODUCT_OPTION || type == RefreshEvent.TYPE_CTG_OPTION || type == RefreshEvent.TYPE_USER_OPTION) {
            AppLog.log("onRefreshEvent isActive = $isActive")
            // The flag is set before the isActive check, so an event received while paused is
            // replayed by onResume.
            pendingRefresh = true
            if (isActive) {
                refreshAfterUpdate()
            }
        }
    }

    private fun refreshAfterUpdate() {
        AppLog.log("syncFlusher")
        // Posts to the UI thread so the toast and adapter swap run there whatever thread posted
        // the event.
        runOnUiThread(object : Runnable {
            override fun run() {
                showToast(R.string.main_update_warning)
                reloadCategoryAdapter()
            }
        })
    }

    private fun reloadCategoryAdapter() {
        runOnUiThread(object : Runnable {
            override fun run() {
                // Categories are re-read, a fresh adapter replaces the old one and the first
                // category is clicked, which reloads its products and footer; with no categories
                // the product list keeps its previous adapter.
                RamStatic.sdkData.loadCategory()
                categoryAdapter = CategoryAdapter(this@ProductSelectorActivity, RamStatic.categoryOptions)
                val ctgListView = findViewById<ListView>(ViewIds.ctg_ls)
                ctgListView.adapter = categoryAdapter
                if (categoryAdapter.count > 0) {
                    findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0L)
                }
            }
        })
    }

    private fun initProductListener() {
        productCursorAdapterListener = object : ProductCursorAdapterListener() {
            override fun onRemoveClick(l: Long) {
                // A second tap within DeviceUtil's fast-click window is dropped.
                if (DeviceUtil.isFastClick()) {
                    return
                }
                // l is the uid the adapter reports for the row; if the product no longer exists
                // the user is told it changed and nothing is removed.
                val product = categoryDataManager.findByUid(l)
                if (product == null) {
                    showToast(R.string.product_has_changed)
                } else {
                    // Removal is keyed by both product uid and category uid.
                    RamData.removeRelateProduct(product.uid, product.categoryUid)
                    categoryAdapter.notifyDataSetChanged()
                    mainProductCursorAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onConfirmPressed(): Boolean {
        super.onConfirmPressed()
        // When the base class reports isInitialized, the first-category selection is skipped and
        // false is returned.
        if (isInitialized) {
            return false
        }
        // Otherwise the first category is clicked to show its products, or a one-button warning
        // says there are no products; either way true is returned.
        if (categoryAdapter.count > 0) {
            findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0L)
        } else {
            val fragment = WarningDialogFragment.newInstance(R.string.product_empty_hint)
            fragment.setOneButton(true)
            fragment.show(this)
        }
        return true
    }

    private fun closeProductCursor() {
        val listView = findViewById<ListView>(ViewIds.product_ls)
        // The adapter is detached before closing so the list never draws from a closed cursor.
        listView.adapter = null
        val cursor = productCursor
        // productCursor is set to null only when it was open and is closed here; a null or already
        // closed cursor is left as is.
        if (cursor != null && !cursor.isClosed) {
            cursor.close()
            productCursor = null
        }
    }

    private fun loadProductCursor() {
        val list = ArrayList<Long>()
        // The query covers the chosen category; for a child (parentUid not 0) the uids from
        // collectCategoryUids are added, e.g. category 7 with parentUid 3 queries 7 plus whatever
        // collectCategoryUids(7) returns.
        list.add(categoryOption.sdkCategory.uid)
        if (categoryOption.sdkCategory.parentUid != 0L) {
            list.addAll(categoryDataManager.collectCategoryUids(list[0]))
        }
        productCursor = ProductDao.getInstance().queryByCategoryIds(list)
    }

    private fun showCategoryProducts(position: Int) {
        // Order matters: categoryOption is set before loadProductCursor reads it, and the old
        // cursor is closed before a new one replaces productCursor.
        categoryOption = RamStatic.categoryOptions.get(position)
        closeProductCursor()
        loadProductCursor()
        val cursorAdapter = ProductCursorAdapter(this, productCursor, false)
        mainProductCursorAdapter = cursorAdapter
        cursorAdapter.setListener(productCursorAdapterListener)
        val listView = findViewById<ListView>(ViewIds.product_ls)
        listView.adapter = mainProductCursorAdapter
        val listView1 = findViewById<ListView>(ViewIds.product_ls)
        listView1.visibility = View.VISIBLE
    }

    private fun showBackCategory(option: SdkCategoryOption) {
        val categoryUid = option.categoryUid
        // A null or non-zero categoryUid shows this option's products; categoryUid 0 falls back to
        // the first top-level category by clicking it, which reloads products and footer.
        if (categoryUid == null || categoryUid != 0L) {
            backCategoryOption = option
            categoryOption = option
            closeProductCursor()
            loadProductCursor()
            val cursorAdapter = ProductCursorAdapter(this, productCursor, false)
            mainProductCursorAdapter = cursorAdapter
            cursorAdapter.setListener(productCursorAdapterListener)
            val listView = findViewById<ListView>(ViewIds.product_ls)
            listView.adapter = mainProductCursorAdapter
            val listView1 = findViewById<ListView>(ViewIds.product_ls)
            listView1.visibility = View.VISIBLE
        } else {
            backCategoryOption = RamStatic.categoryOptions.get(0)
            findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0L)
        }
    }

    companion object {
    }
}
