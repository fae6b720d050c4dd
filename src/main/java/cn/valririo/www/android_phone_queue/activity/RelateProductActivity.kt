/*
 * Lets the user review which products are linked to one queue-number type setting, change each
 * product's time value, and save the list to the server. onCreate copies the saved relate data in
 * RamData into working maps and fills relateProducts, which the inner adapter shows and edits in
 * place. The product selector, started with request code 6, works on RamData.relateProductMap, and
 * on return the list is rebuilt from that map. Submitting posts the whole list as a tagged
 * request, and the matching Otto response replaces the local database rows for the setting and
 * closes the screen. Text watchers are attached only while a time field has focus, and they push
 * typed numbers back into the list by adapter position.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration
import cn.valririo.www.android_phone_queue.data.RamData
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.utils.ActivityUtils
import cn.valririo.www.android_phone_queue.utils.DensityUtil
import cn.valririo.www.app.AppConstants
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.QueueNumberTypeSettingRelateProductDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct
import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.util.GsonUtil
import cn.we.swipe.helper.WeSwipe
import cn.we.swipe.helper.WeSwipeHelper
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_relate_project.*
import java.util.TreeSet

/**
 * Implements NumberChangeListener so that edits made in the adapter's time fields reach
 * relateProducts through onNumberChanged.
 */
class RelateProductActivity : BaseActivity(), NumberChangeListener {
    private lateinit var adapter: RelateProductAdapter
    private lateinit var setting: SyncQueueNumberTypeSetting
    /**
     * Working list that backs the adapter. Its order is that of RamData.relateProductMap.values
     * when the screen loads or when the selector returns.
     */
    private val relateProducts: ArrayList<SyncQueueNumberTypeSettingRelateProduct> = ArrayList()
    /**
     * Suffix added to the activity's base tag, so onHttpResponse can pick out the response to this
     * screen's save request.
     */
    private val relateTag = "relate-product"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relate_project)
        initBaseView()
        // The cast throws if the "ENTITY" extra is missing or holds another type.
        setting = intent.getSerializableExtra("ENTITY") as SyncQueueNumberTypeSetting

        tv_title.text = getString(R.string.product_setting)
        tv_right.setOnClickListener { submitRelateProducts() }
        ll_back.setOnClickListener { finish() }
        relateProductBtn.setOnClickListener {
            val intent = Intent(context, ProductSelectorActivity::class.java)
            intent.putExtra("Key_setting_uid", setting.uid)
            startActivityForResult(intent, 6)
        }

        RamData.loadRelateData(setting.uid)
        // The working maps are cleared and then refilled from the saved maps, so edits on this
        // screen stay apart from the saved state until they are submitted.
        RamData.categoryCountMap.clear()
        RamData.relateProductMap.clear()
        RamData.categoryCountMap.putAll(RamData.savedCategoryCountMap)
        // putAll above shares the saved sets. This loop replaces each one with a new TreeSet, so
        // adding to or removing from a working set leaves the saved set unchanged.
        for (category in RamData.savedCategoryCountMap.keys){
            val set = RamData.savedCategoryCountMap[category]
            RamData.categoryCountMap[category] = TreeSet(set)
        }
        for (productUid in RamData.savedRelateProductMap.keys){
            // A deep copy of each product, so a change to projectTime here does not touch the
            // saved entry.
            RamData.relateProductMap[productUid] = RamData.savedRelateProductMap[productUid]?.deepCopy()
        }
        val relateProductList = RamData.relateProductMap.values
        // The list holds the same objects as relateProductMap, so setting projectTime through the
        // list also changes the map's entries.
        relateProducts.addAll(relateProductList)

        recyclerview.layoutManager = LinearLayoutManager(this)
        adapter = RelateProductAdapter()
        recyclerview.adapter = adapter
        adapter.listener = this
        // Adds swipe support to the list. ProductHolder supplies the views and the swipe width
        // through WeSwipeHelper.SwipeLayoutTypeCallBack.
        WeSwipe.attach(recyclerview)
        recyclerview.addItemDecoration(ContentItemDecoration(
            1, DensityUtil.dp2px(20F).toInt(), DensityUtil.dp2px(20F).toInt()))


        // Shows the empty placeholder in place of the list when no product is linked.
        // onActivityResult repeats this check after a reload.
        if (relateProducts.size == 0) {
            emptyLl.visibility = View.VISIBLE
            recyclerview.visibility = View.GONE
        } else {
            emptyLl.visibility = View.GONE
            recyclerview.visibility = View.VISIBLE
        }
    }

    private fun submitRelateProducts() {
        val urlPartial =  "pos/v1/queueNumber/coverSaveQueueNumberTypeSettingRelateProducts"
        val url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, urlPartial)
        // Copies the shared default parameters, so the keys added below do not change
        // ApiConfig.sharedCache.
        val param = HashMap<String, Any?>(ApiConfig.sharedCache)  // 复制默认参数

        // The full current list is sent, not only the rows that changed.
        param["relateProducts"] = relateProducts
        param["queueNumberTypeSettingUid"] = setting.uid
        AppLog.log("map======" + GsonUtil.getGson().toJson(param))

        // This local tag shadows the activity's tag property, and its value is that property
        // followed by "relate-product".
        val tag = tag + relateTag
        val request = ApiJsonRequest<Any>(url, param, null, tag)
        ManagerApp.getRequestQueue().add(request)
        // Registering the tag lets onHttpResponse accept this request's response.
        addRequestTag(tag)
        showLoading()
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<Any?>) {
        val tag: String = data.tag
        if (requestTags.contains(tag)) {
            if (tag.contains(relateTag)) {
                hideLoading()
                if (data.isSuccess) {
                    val dao = QueueNumberTypeSettingRelateProductDao.getInstance()
                    // Deleting first and then inserting each submitted row leaves the local table
                    // holding exactly the list that was sent for this setting.
                    dao.deleteByQueueNumberTypeSettingUid(setting.uid)
                    for (relate in relateProducts) {
                        QueueNumberTypeSettingRelateProductDao.getInstance().insert(relate)
                    }
                    finish()
                    showToast(R.string.save_success)
                } else {
                    showHttpError(data)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 6 matches the request made by relateProductBtn. A canceled selector leaves the list
        // as it is.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            relateProducts.clear()
            relateProducts.addAll(RamData.relateProductMap.values)
            adapter.notifyDataSetChanged()
            if (relateProducts.size == 0) {
                emptyLl.visibility = View.VISIBLE
                recyclerview.visibility = View.GONE
            } else {
                emptyLl.visibility = View.GONE
                recyclerview.visibility = View.VISIBLE
            }
        }
    }

    override fun onNumberChanged(number: String, position: Int) {
        // Empty text is ignored, so clearing a field keeps the old value. toInt throws for text
        // that is not a valid Int, for example "99999999999".
        if (!number.isNullOrEmpty()) {
            relateProducts[position].projectTime = number.toInt()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    inner class RelateProductAdapter: RecyclerView.Adapter<ProductHolder>() {
        /**
         * Set by the activity right after the adapter is created.
         */
        var listener: NumberChangeListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_relate_product, parent, false)
            return ProductHolder(view)
        }

        override fun getItemCount(): Int {
            return relateProducts.size
        }

        override fun onBindViewHolder(holder: ProductHolder, position: Int) {
            holder.itemView.tag = holder.adapterPosition
            val relateProduct = relateProducts[holder.adapterPosition]
            holder.productNameView.text = relateProduct.productName
            holder.sellPriceView.text = AppConstants.currencySymbol + DecimalUtils.format(relateProduct.sellPrice)
            // Watchers are added only when the field gains focus, so this setText on a field
            // without focus does not trigger onNumberChanged.
            holder.timeEditText.setText(relateProduct.projectTime.toString())

            // A new watcher and focus listener are made on each bind, which replaces the ones left
            // from the holder's earlier position.
            val watcher = ProductTimeWatcher(this, holder)
            holder.timeEditText.onFocusChangeListener = ProductFocusListener(holder, watcher)

            // The click looks up the row's index again instead of using the bound position, since
            // earlier removals shift positions. If the row is no longer found, nothing is
            // notified.
            holder.deleteView.setOnClickListener {
                RamData.removeRelateProduct(relateProduct.productUid, relateProduct.categoryUid)
                val removedPosition = relateProducts.indexOf(relateProduct)
                relateProducts.remove(relateProduct)
                if (removedPosition >= 0) {
                    notifyItemRemoved(removedPosition)
                }
            }
        }

        /**
         * Reports the text with the holder's current position. For example, typing "15" in the
         * third row sets relateProducts[2].projectTime to 15.
         */
        inner class ProductTimeWatcher(val adapter: RelateProductAdapter, val holder: ProductHolder) : TextWatcher {
            override fun beforeTextChanged(cs: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                adapter.listener?.onNumberChanged(s.toString(), holder.adapterPosition)
            }
        }

        /**
         * Adds the watcher when the field gains focus and removes it when focus is lost, so only
         * the field being edited reports changes.
         */
        inner class ProductFocusListener(val holder: ProductHolder, val watcher: ProductTimeWatcher): View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    holder.timeEditText.addTextChangedListener(watcher)
                } else {
                    holder.timeEditText.removeTextChangedListener(watcher)
                }
            }
        }
    }

    /**
     * Holds one row's views and gives the swipe helper its layouts and width.
     */
    class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView), WeSwipeHelper.SwipeLayoutTypeCallBack {
        private val slideRl: RelativeLayout = itemView.findViewById(R.id.slideRl)
        private val normalLl: LinearLayout = itemView.findViewById(R.id.normalLl)
        val productNameView: TextView = itemView.findViewById(R.id.relateProductTv)
        val sellPriceView: TextView = itemView.findViewById(R.id.sellPriceTv)
        val timeEditText: EditText = itemView.findViewById(R.id.timeEt)
        val deleteView: ImageView = itemView.findViewById(R.id.ivDelete)

        override fun getSwipeWidth(): Float {
            // The swipe width is the delete icon's width plus 20dp.
            return (deleteView.width + DensityUtil.dp2px(20F)).toFloat()
        }

        /**
         * normalLl and slideRl are the two row views given to WeSwipeHelper through this callback.
         */
        override fun needSwipeLayout(): View {
            return normalLl
        }

        override fun onScreenView(): View {
            return slideRl
        }
    }

    companion object

}
